package com.rallato.client.webview

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.hardware.SensorManager
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.util.requestSdcardPermission
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.bs.R
import com.rallato.clientapp.bs.openCustomerH5
import com.rallato.clientapp.sensors.AnalyticsEvent
import com.rallato.clientapp.statistics.base.StatisticsManager
import com.rallato.clientapp.widget.share.LocalShareData
import com.rallato.clientapp.widget.webview.bean.H5ImageBean
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem
import com.rallato.photopicker.PhotoPickerBuilder
import com.rallato.photopicker.PickMode
import com.rallato.readfile.startReadFileActivity
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.WebView
import app.share.ShareChannel
import io.reactivex.disposables.Disposable
import java.net.URLDecoder
import app.util4.JsonUtils
import app.util4.LogUtils
import app.util4.ClickGuard
import app.util4.StringUtils
import app.util4.StringHelper
import app.util4.ToastUtils
import app.util4.removeExtension
import app.menu.MenuItem
import org.json.JSONObject
import app.debug.UrlConfig
import imageshare.ImageBean
import imageshare.ImagePreviewBuilder
import app.meta.AppMetaData
import app.map.LocationHelper
import app.media.picker.PhotoPickerResult
import app.msgqueue.ActivityContextWrapper
import app.msgqueue.WebViewActionHandler
import app.share4.ShareCallback
import app.share4.ShareManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.ArrayMap
import androidx.core.content.res.ResourcesCompat
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import app.analytics.route.openCompanyAuth
import com.rallato.clientapp.common.openSearchPage
import com.rallato.clientapp.sensors.SensorsTracker
import io.reactivex.functions.Consumer
import app.media.picker.MediaType
import permission.ui.requestLocationWithRationale
import location.LocationService
import unnamed.Router
import app.util.requestCameraPermission
import android.hardware.Sensor
import android.view.View
import androidx.core.net.toUri
import app.route.RouteBuilder
import unnamed.navigate
import unnamed.navigateWithTag
import unnamed.route
import unnamed.routeForResult
import app.router3.ResultCode
import com.rallato.clientapp.bs.openShareDialog
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.common.common.RouteUrls
import com.rallato.clientapp.common.saveBitmap
import com.rallato.clientapp.widget.screenshot.startScreenShotShare
import com.rallato.clientapp.widget.webview.bean.CookieBean
import com.rallato.clientapp.widget.webview.bean.H5JSLocationBean
import com.rallato.library.BaseApplication
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import com.tencent.mars.xlog.Log
import java.util.LinkedHashMap
import android.app.Activity
import android.content.ClipData
import android.location.LocationManager
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import constants.IntentKeys
import account.UserPermission
import recorder.RecordFile
import com.rallato.clientapp.api.CommonNetData
import com.rallato.clientapp.bs.WebPageLauncher
import app.util4.parseIntOrZero
import com.rallato.clientapp.common.common.api.upload.CommonFileUploadModel
import com.rallato.clientapp.vendor.citypicker.bean.RegionBean
import com.rallato.clientapp.widget.location.AddressChooseActivity
import com.rallato.clientapp.widget.webview.bean.AreaBean
import com.rallato.clientapp.widget.webview.bean.UploadRecordBean
import com.rallato.greendao.auth.CompanyNewAuthModel
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import app.config.LoginProvider
import java.io.File
import network2.HttpClient
import app.util4.orDefault
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.util4.SoftKeyboardObserver
import com.rallato.clientapp.widget.webview.bean.JsLocationBean
import com.rallato.clientapp.widget.webview.bean.RightNavButtonItems
import com.rallato.clientapp.widget.webview.dialog.CompanyCustomConfigBean
import com.rallato.clientapp.widget.webview.dialog.CompanySearchDialog
import com.gardelia.hcanyz.qzdlibrary.helper.rx.bindLifecycle
import app.util.DensityUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import notification.NotificationHelper
import org.json.JSONArray
import permission.ui.requestPermission
import app.media.picker.MediaItem
import app.upload.UploadHelper
import android.graphics.Color
import app.audio.RecordControl
import com.google.gson.JsonArray
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.sensors.parseJson as parseJsonElement
import com.rallato.clientapp.upload.UploadResult
import com.gardelia.hcanyz.qzdlibrary.helper.rx.bindTo
import com.tencent.smtt.sdk.CookieManager
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import logging.ErrorLog
import app.util.hasLocationPermissions
import app.util.requestLocationPermission
import tracking.EventMarker
import app.util4.KeyboardUtils
import permission.ui.requestPermissionWithRationale
import video.VideoPreview
import webbridge.RecordPhoneStateListener
import android.graphics.BitmapFactory
import android.util.Base64
import com.rallato.client.webview.visible.JsVisibleFragment
import com.rallato.clientapp.common.isNotificationEnabled
import com.rallato.clientapp.common.openLogin
import com.rallato.clientapp.common.saveBase64ToFile
import com.rallato.clientapp.common.saveBase64ToGallery
import com.rallato.clientapp.common.common.AppDispatchRouter
import com.rallato.clientapp.container.webold.AlwaysHorizontalScreenWebViewActivity
import com.rallato.clientapp.container.webold.BaseWebViewActivity
import com.rallato.clientapp.container.webold.HorizontalScreenWebViewActivity
import com.rallato.clientapp.container.webold.bean.JsCallbackContent
import com.rallato.clientapp.container.webold.bean.JsCallbackData
import com.rallato.clientapp.widget.webview.bean.ButtomItem
import com.rallato.clientapp.widget.webview.bean.PreviewBean
import com.rallato.clientapp.widget.webview.bean.TitleSearchState
import app.filepicker.pickFiles
import java.util.ArrayList
import java.util.HashMap
import app.map.GuideMapDialog
import app.menu.EmptyMenuItemCallBack
import app.menu.MenuDialog
import app.menu.TextMenuItem
import app.ui4.QzdContext
import trace.TraceHelper
import app.util4.getFileExtension
import app.util4.isOtherType
import app.util4.openAppSettings
import android.webkit.JavascriptInterface
import app.msgqueue.FavoriteCollector
import com.ixvavik.h5.cache.ContentCacheManager
import com.rallato.clientapp.widget.webview.bean.H5GetData
import com.rallato.greendao.curd.GreenDaoHelper
import com.rallato.greendao.greendao.PondDataDao
import app.util.ImageSaveUtils
import java.net.URLEncoder
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.rallato.clientapp.widget.imagepreview.PreviewImageController
import router.RouterResponse
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import audio.AudioRecorder
import com.rallato.greendao.common.PondData

/**
 * Generic over the host container (CONTAINER, a WebViewActions) and the web view type, which must
 * be both an X5 WebView and a JsExecutor so that execJs can call page functions on it.
 * canActivityFinish decides whether QZDAPP_closeAction may finish the activity. One instance
 * serves one web view and is also the WebViewActionHandler that receives the container's clicks,
 * search, back and lifecycle callbacks.
 */
open class OptimizeBaseJavascriptInterfaceObj<CONTAINER : WebViewActions, WEBVIEW>(
    context: ActivityContextWrapper<CONTAINER>,
    webView: WEBVIEW,
    private val canActivityFinish: Boolean
) : WebViewActionHandler where WEBVIEW : WebView, WEBVIEW : JsExecutor {
    //region 属性值
    private var sensorManager: SensorManager? = null
    /**
     * The single LiveEventBus observer for page-to-page events. registerEventListener creates it
     * on the first subscription and binds it to the activity lifecycle, so it is never registered
     * twice for one bridge.
     */
    private var eventObserver: Observer<Pair<*, *>>? = null
    /**
     * Read and written only through getPendingCallback and setPendingCallback.
     */
    private var pendingCallback: String? = null
    /**
     * The LocationHelper currently running, if any. startLocation sets it, and
     * releaseShareListener stops it and sets it back to null.
     */
    private var channelHelper: LocationHelper? = null
    /**
     * Callback for the card share dialog. shareCard builds it and performShare hands it to
     * openShareDialog.
     */
    private var shareCallback: ShareCallback? = null
    /**
     * Card share content prepared by shareCard. performShare does nothing while it is null, so a
     * page must call QZDAPP_shareContent before the share button has any effect.
     */
    private var shareData: LocalShareData? = null
    /**
     * Default share channels for the card dialog. shareCard sets it to null when the page hides
     * the default icons.
     */
    private var shareChannels: List<ShareChannelItem>? = null
    /**
     * Tracking properties for the share button. shareCard stores them and performShare enqueues
     * them each time the dialog opens.
     */
    private var jsonParams: JsonElement? = null
    /**
     * Id of the last resource that QZDAPP_dataLoad found in ContentCacheManager.
     */
    private var cachedParams: String? = null
    /**
     * Page type of the last resource that QZDAPP_dataLoad found in ContentCacheManager.
     */
    private var cachedCallback: String? = null
    /**
     * Set from shareCard's needLogin flag ("1" gives true). onViewClick reads it to decide between
     * sharing at once and asking for login first.
     */
    private var isFinished = false
    /**
     * Tri-state result of the last QZDAPP_dataLoad: null before any load, true when cached content
     * was encoded and returned, false otherwise.
     */
    private var dataLoaded: Boolean? = null
    private var isListening = false
    /**
     * Call-state listener registered while recording. It is kept here so
     * unregisterPhoneStateListener can remove exactly this instance.
     */
    private var phoneStateListener: PhoneStateListener? = null
    /**
     * The max-duration timer of the current recording. It is disposed whenever recording stops by
     * hand, is interrupted, or is restarted.
     */
    private var disposable: Disposable? = null
    private var requestParam: String? = null

    /**
     * Pending JsHandlers keyed by name. A LinkedHashMap, so iteration keeps insertion order and a
     * new put replaces the handler for the same key.
     */
    private val channelMapLazy = lazy { createLinkedMap() }
    /**
     * Created lazily, so the whole bridge shares one UserPermission for login, company and ticket
     * state.
     */
    private val permissionHelperLazy = lazy { getDefaultConfig() }
    private val compositeDisposableLazy = lazy { newCompositeDisposable() }

    /**
     * Registration is deferred through runOrDefer. It only happens when the base context is a
     * FragmentActivity, and each observer is bound to that activity's lifecycle, so the observers
     * stop when the activity is destroyed.
     */
    init {
        // 监听登录及企业认证状态
        context.runOrDefer {
            val activity = context.baseContext as? FragmentActivity
            if (activity != null) {
                // Each observer forwards to a handler that runs and then removes the channelMap
                // entry registered by the request that opened the matching screen.
                LiveEventBus.get<Any>("login_state").observe(activity) { onLoginStateChanged(this, activity, it) }
                LiveEventBus.get<Any>("com.action.joni.company.success")
                    .observe(activity) { onCompanyRelationResult(this, activity, it) }
                LiveEventBus.get<Any>("com.action.bind.company.submit.success")
                    .observe(activity) { onBindCompanyRelation(activity, it) }
                LiveEventBus.get<Any>("com.action.person.sign.success")
                    .observe(activity) { onPersonSignAuthResult(this, activity, it) }
            }
        }
    }

    /**
     * Weak, so the bridge does not keep a closed page's container alive. get() returns null once
     * it is collected, and every caller must handle that.
     */
    private val containerRefLazy = lazy { createWeakReference(context) }
    private val webViewRefLazy = lazy { createWeakViewReference(webView) }
    private var isFirstLoad = true
    private var pageTitle = ""
    private var pageUrl = ""
    private val disposablesLazy2 = lazy { newTaskHandler(this) }
    private var shareItems: List<ShareChannelItem> = ArrayList()
    private var shareUrl = ""
    private val extraParams: MutableMap<String, String> = LinkedHashMap()
    private val disposablesLazy = lazy { createJsInterface(this) }
    //endregion 属性值

    private fun getContainerRef() = containerRefLazy.value

    /**
     * Null once the container wrapper has been collected.
     */
    private fun getContainer() = getContainerRef().get()

    private fun getChannelMap() = channelMapLazy.value

    /**
     * The fragment hosting the web view, or null when the page is hosted directly in an activity
     * or the container is gone.
     */
    fun getFragment(): Fragment? = getContainer()?.fragment

    /**
     * Reads the weak reference declared at the end of the class, so it returns null after the web
     * view is collected.
     */
    fun getWebView(): WEBVIEW? = webViewRef.get()

    /**
     * Both this and the container2 property go through getWebContainer, so they return the same
     * WebViewActions or null.
     */
    internal fun getContainer2(): CONTAINER? = getWebContainer()

    private val container2: CONTAINER? get() = getWebContainer()

    private fun getPermissionHelper() = permissionHelperLazy.value

    /**
     * Null when the text is not JSON or the key is absent (optString with a null fallback).
     */
    fun getJsonString(json: String?, key: String): String? = json.getJsonString(key)

    /**
     * Null for null or malformed text; the extension catches the parse error.
     */
    fun parseJson(json: String?): JSONObject? = json.parseJson()

    /**
     * Lets code outside this class mark the recorder as running or stopped. onDestroyView uses
     * enabled2 to decide whether the recorder must be stopped.
     */
    internal fun setRecording(recording: Boolean) {
        enabled2 = recording
    }

    /**
     * Used when recording ends abnormally: the max-duration timer is disposed so it cannot call
     * stopRecord later, and the recorder is marked as not running.
     */
    internal fun onRecordInterrupted() {
        disposable?.dispose()
        enabled2 = false
    }

    /**
     * Does nothing when no listener is registered. LISTEN_NONE tells the TelephonyManager to stop
     * delivering call-state changes to that listener.
     */
    private fun unregisterPhoneStateListener() {
        val listener = phoneStateListener ?: return
        (getActivity()?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.listen(listener, PhoneStateListener.LISTEN_NONE)
        phoneStateListener = null
    }

    internal fun getChannelHelper(): LocationHelper? = channelHelper

    internal fun getPendingCallback(): String? = pendingCallback

    internal fun setPendingCallback(callback: String?) {
        pendingCallback = callback
    }

    /**
     * Returns the JavaScript method name stored by registerSensorListener, so the sensor listener
     * knows which page function to call.
     */
    internal fun getSensorCallback(): String? = cachedParam

    /**
     * Lets outside listeners feed a Baidu location into the same path as the bridge's own
     * listener.
     */
    internal fun onLocationReceived(location: BDLocation) {
        handleLocationUpdate(location)
    }

    //region 小程序
    /**
     * 微信小程序
     */
    private fun openWechatMiniProgram(param: String?) {
        // Without a live activity nothing happens. The WeChat app id is read from the manifest
        // meta-data key com.wechat.app_id.
        val context = getActivity() ?: return
        val wxapi = WXAPIFactory.createWXAPI(
            context,
            AppMetaData.getMetaData(context, "com.wechat.app_id")
        )
        val userName = getJsonString(param, "programId")
        val path = getJsonString(param, "path") ?: ""
        // Missing or non-numeric programType falls back to 0.
        val miniProgramType = getJsonString(param, "programType")?.toIntOrNull() ?: 0
        val req = WXLaunchMiniProgram.Req().apply {
            this.userName = userName // 填小程序原始id
            this.path = path // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
            this.miniprogramType = miniProgramType // 可选打开 开发版，体验版和正式版
        }
        // sendReq returns false when WeChat cannot take the request, which is shown to the user as
        // a toast.
        if (wxapi.sendReq(req).not()) {
            ToastUtils.showShortToast(context, "未安装微信或微信版过低，无法打开小程序")
        }
    }

    /**
     * 支付宝小程序
     */
    private fun openAlipayMiniProgram(param: String?) {
        val context = getActivity() ?: return
        val appId = getJsonString(param, "appId")
        val pagePath = getJsonString(param, "pagePath")
        val query = getJsonString(param, "query")
        // Both appId and pagePath are required; the optional query is only added when present.
        if (appId.isNullOrEmpty() || pagePath.isNullOrEmpty()) {
            ToastUtils.showShortToast(context, "参数异常")
            return
        }
        val uriBuilder = Uri.parse("alipays://platformapi/startapp").buildUpon()
            .appendQueryParameter("appId", appId)
            .appendQueryParameter("page", pagePath)
        if (!query.isNullOrEmpty()) {
            // The query is decoded first because appendQueryParameter encodes it again. For
            // example "a%3D1" becomes "a=1" and ends up in the URI as "a%3D1", not "a%253D1".
            uriBuilder.appendQueryParameter("query", Uri.decode(query))
        }
        val uri = uriBuilder.build()
        // startActivity throws when no installed app handles the alipays scheme. The error is
        // logged, passed to HttpClient.handleError and shown as a toast.
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            context.startActivity(intent)
        } catch (e: Exception) {
            LogUtils.log("BaseJS", "支付宝调用失败%s", e.localizedMessage)
            HttpClient.handleError(e)
            ToastUtils.showShortToast(context, "未安装支付宝或支付宝版本过低，无法打开小程序")
        }
    }
    //endregion 小程序


    //region 分享
    /**
     * 分享
     */
    private fun showShareDialog(param: String?) {
        // Rapid repeated taps are dropped before any parsing.
        if (ClickGuard.isFastClick()) return
        val title = getJsonString(param, "title")
        val text = getJsonString(param, "text")
        val companyH5Url = getJsonString(param, "url")
        val periods = getJsonString(param, "icon")
        val shareType = getJsonString(param, "shareType")
        val businessType = getJsonString(param, "businessType")
        val callbackMethod = getJsonString(param, "callBackMethod")
        val shareItems = getJsonString(param, "shareItems")
        // A missing hiddenDefaultIcon, or a parameter that is not JSON, counts as 0, so the
        // default icons are shown.
        val paramJson = parseJson(param)
        val hiddenDefaultIcon = paramJson?.optInt("hiddenDefaultIcon") ?: 0
        val tabItems = ArrayList<ShareChannelItem>()
        // shareItems is a JSON array of custom channels. They become the dialog's tab items, and
        // any item with a red dot turns on the container's "more" red point.
        if (shareItems != null) {
            val type = object : TypeToken<ArrayList<ShareChannelItem>>() {}.type
            JsonUtils.fromJsonGeneric<ArrayList<ShareChannelItem>>(shareItems, type)?.also {
                tabItems.addAll(it.toList())
                updateShareRedDot(it)
            }
        }
        //自定义的只有自定义的不让显示默认的
        if (hiddenDefaultIcon == 1 && tabItems.isEmpty()) {
            return
        }
        // The tracking payload is the page's whole parameter object plus the share event name.
        // track_sign and requirement_id are filled only when the page did not send them.
        var eventParams: JsonObject? = null
        if (param != null) {
            eventParams = JsonUtils.fromJson(param, JsonObject::class.java)?.apply {
                addProperty("event", AnalyticsEvent.SC_EVENT_00079.eventName)
                if (this@OptimizeBaseJavascriptInterfaceObj.parseJson(param)?.optString("track_sign").isNullOrEmpty()) {
                    addProperty("track_sign", "ageneral.b1705.c1706.click.SC_EVENT_00079")
                }
                if (this@OptimizeBaseJavascriptInterfaceObj.parseJson(param)?.optString("requirement_id").isNullOrEmpty()) {
                    addProperty("requirement_id", "257")
                }
            }
        }
        getActivity()?.also {
            val list = arrayListOf<ShareChannelItem>()

            // The default channels, in order: WeChat, Moments, DingDing, QQ, the in-app channel,
            // and other. For ORDER_TYPE the Moments and QQ entries are left out, so an order share
            // shows WeChat, DingDing, optionally the in-app channel, then other.
            ShareChannelItem().apply {
                item = ShareChannel.SHARE_WECHAT.key
                list.add(this)
            }
            //订单分享非限制渠道
            if (businessType != "ORDER_TYPE") {
                ShareChannelItem().apply {
                    item = ShareChannel.SHARE_WECHAT_CIRCLE_FRIEND.key
                    list.add(this)
                }
            }
            //订单分享非限制渠道
            ShareChannelItem().apply {
                item = ShareChannel.SHARE_Ding_Ding.key
                list.add(this)
            }
            //订单分享非限制渠道
            if (businessType != "ORDER_TYPE") {
                ShareChannelItem().apply {
                    item = ShareChannel.SHARE_QQ.key
                    list.add(this)
                }
            }
            // The in-app channel appears only when UserPermission allows sharing to it.
            if (getPermissionHelper().canShareToQzd()) {
                ShareChannelItem().apply {
                    item = ShareChannel.SHARE_QZD.key
                    list.add(this)
                }
            }
            ShareChannelItem().apply {
                item = ShareChannel.SHARE_OTHER.key
                list.add(this)
            }
            val data = LocalShareData().apply {
                imageUrl = periods
                this.title = title
                this.text = text
                url = companyH5Url
                this.shareType = shareType
                // isNeedMergerUrl is set for this dialog; direct platform shares in
                // shareToPlatform leave it unset.
                isNeedMergerUrl = true
            }
            // The default list is passed only when hiddenDefaultIcon is 0; otherwise null, so only
            // the custom tab items are shown.
            it.openShareDialog(
                data,
                if (hiddenDefaultIcon == 0) list else null,
                tabItems,
                ShareResultCallback(this, eventParams, callbackMethod, companyH5Url ?: "")
            )
        }
    }
    //endregion 分享

    //region 拍照
    /**
     * 源生调用拍照
     */
    private fun openCamera(fragment: Fragment?, activity: FragmentActivity, type: Boolean) {
        // The fragment's context is preferred so the picker belongs to the fragment when there is
        // one. Only a single captured media item is uploaded.
        PhotoPickerBuilder()
            .context(fragment?.requireContext() ?: activity)
            .pickMode(PickMode.CAMERA)
            .show {
                onCameraResult(type, it)
            }
    }

    /**
     * 拍照结果回调
     */
    private fun onCameraResult(type: Boolean, result: PhotoPickerResult) {

        // A cancelled capture has no singleMedia and nothing is uploaded. type is forwarded as
        // doUploadMedias' isNew flag.
        result.singleMedia?.also {
            doUploadMedias(listOf(it), type)
        }
    }

    //endregion 拍照


    //region 传递给js的方法

    /**
     * 回调企业状态
     */
    private fun callCompanyState(param: String?) {
        // Stops when there is no live activity; the activity itself is not otherwise needed.
        getActivity() ?: return
        val callBack = getJsonString(param, "callBackMethod")
        var companyName = getPermissionHelper().getCompanyName()
        // State codes sent to the page: 0 not logged in, 1 bound to an enabled company, 2 logged
        // in without a company, 3 bound but disabled.
        val state: Int
        if (getPermissionHelper().isNotLogin()) {
            state = 0
        }
        // 登录了
        else {
            // 绑定了
            if (getPermissionHelper().isBindCompany()) {
                // A non-empty disabled tip marks the bound company as disabled; the disabled
                // company name then replaces the current one in the reply.
                if (getPermissionHelper().getDisabledTip().isEmpty().not()) {
                    // 停用了
                    companyName = getPermissionHelper().getDisabledCompanyName()
                    state = 3
                } else {
                    // 绑定了
                    state = 1
                }
            } else {
                state = 2
            }
        }

        // Both values are sent as strings, e.g. {"state":"2","companyName":"..."} for a logged-in
        // user without a company.
        val result = JSONObject()
        result.put("state", state.toString())
        result.put("companyName", companyName.toString())
        callJsCallback(
            callBack,
            result.toString()
        )
    }
    //endregion 传递给js的方法

    //region 打开H5界面
    /**
     * 打开h5界面
     */
    private fun openNativePage(paramJson: String?) {
        UrlConfig.isTrackingDisabled()
        getActivity()?.also {
            // The raw JSON is handed to WebPageLauncher.open, which reads the page options itself.
            WebPageLauncher.open(it, paramJson)
        }
    }
    //endregion 打开H5界面

    //region 文件预览
    /**
     * 文件预览
     */
    private fun previewFile(param: String?) {
        val json = parseJson(param) ?: return
        val url = json.optString("url")
        val name = json.optString("name")
        val format = json.optString("format")
        // An empty or missing shareType counts as "0", which later means no email sharing.
        val shareType = StringUtils.defaultIfEmpty(json.optString("shareType"), "0")
        val shareContent = json.optString("shareContent")
        // autoOpen and closeCurrent default to 0 when absent.
        val autoOpen = json.optInt("autoOpen", 0)
        val closeCurrent = json.optInt("closeCurrent", 0)
        val reportBtnText = json.optString("reportBtnText")
        val reportBtnUrl = json.optString("reportBtnUrl")
        val fileType = json.optString("file_type")
        // Outside release builds the raw file url is copied to the clipboard.
        if (!UrlConfig.isRelease()) {
            (getActivity()?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text = url
        }
        // An empty url does nothing.
        if (url.isNotEmpty()) {
            // A url that cannot be decoded is used as it is.
            val decodedUrl = try {
                URLDecoder.decode(url, "utf-8")
            } catch (e: Exception) {
                url
            }
            // 文件名缺少后缀时补上链接中的后缀
            val fileName = name?.takeIf { it.isNotEmpty() }?.let {
                val extension = url.getFileExtension()
                if (!it.endsWith(extension, true) && !url.isOtherType()) "$it.$extension" else it
            }
            // The viewer title is the name without its extension, or the fixed file-preview text
            // when no name was sent.
            val title = if (!name.isNullOrEmpty()) name.removeExtension(name) else "文件预览"
            getActivity()?.also { activity ->
                startReadFileActivity(
                    activity, decodedUrl, title, title, fileName, fileName, true,
                    isSharedToEmail = shareType != "0",
                    format = format,
                    shareContent = shareContent,
                    autoOpen = autoOpen,
                    file_type = fileType,
                    reportBtnText = reportBtnText,
                    reportBtnUrl = reportBtnUrl
                )
                // closeCurrent 1 finishes the calling page after the viewer has been started.
                if (closeCurrent == 1) {
                    activity.finish()
                }
            }
        }
    }
    //endregion 文件预览

    //region 埋点
    /**
     * 批量上报埋点
     */
    private fun reportStatistics(param: String?) {
        // Needs a live activity and a JSON parameter whose "list" field holds a JSON array string
        // of records.
        if (getActivity() == null) return
        val json = parseJson(param) ?: return
        val list = json.optString("list")
        if (list.isNotEmpty()) {
            val type = object : TypeToken<List<HashMap<String, Any>>>() {}.type
            // Gson reads untyped numbers as Double, which is why opType is cast to Double. opType
            // 0 gives true as the second addRecord argument; any other value, or a missing one
            // (treated as -1), gives false.
            JsonUtils.fromJsonGeneric<List<HashMap<String, Any>>>(list, type)?.forEach { map ->
                StatisticsManager.addRecord(map, ((map["opType"] as? Double)?.toInt() ?: -1) == 0)
            }
        }
    }
    //endregion 埋点

    //region 图片预览
    /**
     * 打开h5图片预览
     */
    private fun previewImages(param: String?) {
        // Gson returns null for null input, which the isNull check catches together with an empty
        // url list.
        val activity = getActivity() ?: return
        val imageList = Gson().fromJson(param, H5ImageBean::class.java)

        if (StringHelper.isNull(imageList) || StringHelper.isEmpty(imageList.getImagesUrl())) {
            return
        }

        // A single menu item, the save-image entry, is attached to the previewer.
        val menuItemList = ArrayList<MenuItem<ImageBean, PreviewImageController>>()
        menuItemList.add(
            MenuItem(
                activity.resources.getString(R.string.btn_save_image_str),
                ImagePreviewCallback()
            )
        )

        val imageBeanList = ArrayList<ImageBean>()

        // Null urls become empty ImageBeans, so positions still match the page's list.
        imageList.getImagesUrl()?.forEach {
            imageBeanList.add(ImageBean(it ?: ""))
        }
        // A start index past the end resets to the first image: three urls with index 5 open at 0.
        if (imageList.getIndex() >= imageBeanList.size) {
            imageList.setIndex(0)
        }

        ImagePreviewBuilder
            .setCurrentPosition(imageList.getIndex())
            .setImageBeans(imageBeanList)
            .setMenuBeans(menuItemList)
            .setShowPhotoSearchBtn(imageList.canDisplayPhotoSearchButton())
            .startFromActivity(activity)
    }

    //endregion 图片预览

    //region 运行时权限
    /**
     * 选择图片
     */
    private fun pickPhotos(
        activity: FragmentActivity,
        fragment: Fragment?,
        photosNum: Int,
        maxSize: Int,
        enableTypes: ArrayList<String>,
        isNew: Boolean
    ) {
        //保存图片和访问权限
        requestSdcardPermission(activity) {
            // The picker opens only after the storage permission callback runs. maxSize is in
            // megabytes: 5 becomes 5 * 1024 * 1024 = 5,242,880 bytes per file.
            PhotoPickerBuilder()
                .context(fragment?.requireContext() ?: activity)
                .pickMode(PickMode.ALBUM)
                .singleMode(false)
                .maxPickSize(photosNum)
                .enableTypes(enableTypes)
                .singleFileMaxSize(maxSize * 1024 * 1024)
                .show {
                    // isNew selects which upload service doUploadMedias uses.
                    onMediaPicked(isNew, it)
                }
        }

    }

    /**
     * 播放视频
     */
    private fun runDeferred(
        it: String?
    ) {
        // 权限申请成功
        getActivity()?.let { activity ->
            requestSdcardPermission(activity) {
                // Video playback starts only after the storage permission callback.
                handlePlayVideo(this@OptimizeBaseJavascriptInterfaceObj, it)
            }
        }
    }

    /**
     * 修改web是否拦截事件
     */
    private fun setInterpretEnabled(paramJson: String?) {
        // Only a DispatchTouchX5WebView is affected. The exact string "true" enables interception
        // and any other value disables it.
        UrlConfig.isTrackingDisabled()
        (getWebView() as? DispatchTouchX5WebView)?.setInterpert(paramJson == "true")
    }
    //endregion 运行时权限

    //region 分享
    /**
     * 分享到特定的平台
     */
    private fun shareToPlatform(param: String?) {
        // Every field falls back to "" so the share data never holds null text.
        val title = StringUtils.defaultIfEmpty(getJsonString(param, "title"), "")
        val text = StringUtils.defaultIfEmpty(getJsonString(param, "text"), "")
        val companyH5Url = StringUtils.defaultIfEmpty(getJsonString(param, "url"), "")
        val periods = StringUtils.defaultIfEmpty(getJsonString(param, "icon"), "")
        val shareType = StringUtils.defaultIfEmpty(getJsonString(param, "sharePlatform"), "")
        var jsonObject: JsonObject? = null
        val callbackMethod = getJsonString(param, "callBackMethod")
        // The tracking payload copies the page's parameters and adds the share event name only
        // when the page gave none.
        if (param != null) {
            jsonObject = JsonUtils.fromJson(param, JsonObject::class.java)?.apply {
                val eventName = this@OptimizeBaseJavascriptInterfaceObj.parseJson(param)?.optString("event")
                if (eventName.isNullOrEmpty()) {
                    addProperty("event", AnalyticsEvent.SC_EVENT_00079.eventName)
                }
            }
        }
        val data = LocalShareData()
        data.apply {
            imageUrl = periods
            this.title = title
            this.text = text
            url = companyH5Url
        }
        getActivity()?.also {
            val shareManager = ShareManager(it)
            // Supported values are platform_wechat, platform_wechat_timeline, platform_qq and
            // platform_sms; any other sharePlatform does nothing.
            when (shareType) {
                "platform_wechat" -> {
                    shareManager.shareToWeChat(
                        data,
                        itemInterface = createShareCallback(callbackMethod, jsonObject)
                    )
                }

                "platform_wechat_timeline" -> {
                    shareManager.shareToMoments(
                        data,
                        itemInterface = createShareCallback(callbackMethod, jsonObject)
                    )
                }
                "platform_qq" -> {
                    shareManager.shareToQq(
                        data,
                        itemInterface = createShareCallback(callbackMethod, jsonObject)
                    )
                }

                "platform_sms" -> {
                    //发送短信
                    sendSms(it, text, companyH5Url, callbackMethod)
                }
                else -> {}
            }
        }
    }
    //endregion 分享

    private val jsInterface: SensorListener by lazy {
        // One lazily built listener, so the instance registered with the SensorManager is the same
        // one onDestroyView unregisters.
        SensorListener(this)
    }

    /**
     * Resource id of the current share card. performShare uses it to read the latest collect state
     * from callbackRegistry.
     */
    private var collectResourceId: String? = null

    /**
     * Callback name for requests whose result arrives later: file, photo and video uploads, area
     * choice and location. Each such request overwrites it, so only the most recent pending
     * request is answered.
     */
    private var callBackMethod: String? = null

    /**
     * Set by saveCallbackMethod and read by notifyJs.
     */
    private var jsMethodName: String? = null

    private var locationStarted = false

    private var moreShareChannels: List<ShareChannelItem>? = null

    private var extraParam: String? = null

    private var extraValue: String? = null

    /**
     * A property view of the same lazy UserPermission. The JvmName keeps its getter from clashing
     * with getPermissionHelper().
     */
    private val permissionHelper: UserPermission
        @JvmName("permissionHelperValue") get() = getPermissionHelper()

    /**
     * Lazy so the same instance is added in startLocation and removed in releaseShareListener.
     */
    private val locationListener: BDAbstractLocationListener by lazy {
        object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation) {
                handleLocationUpdate(location)
            }
        }
    }

    private fun handleBack(paramJson: String?) {
        // A missing type counts as "1". The number is passed to the container's handleBack.
        val type = getJsonString(paramJson, "type") ?: "1"
        container2?.handleBack(type.toInt())
    }

    private fun handleSensorClick(paramJson: String?) {
        try {
            // sensorParam is itself a JSON string of tracking properties. It is parsed separately
            // and completed before the search is started.
            JSONObject(paramJson ?: "").run {
                val state = optInt("state")
                val searchName = optString("searchKey")
                val channelCode = optString("channelCode")
                val sensorParam = optString("sensorParam")
                val sensorJson = JsonUtils.fromJson(sensorParam, JsonObject::class.java)
                if (sensorJson != null) {
                    // The event and pageName tracking properties are filled only when missing;
                    // pageName falls back to the host activity's class name.
                    val event = parseJson(sensorParam)?.optString("event")
                    if (event.isNullOrEmpty()) {
                        sensorJson.addProperty("event", AnalyticsEvent.SC_EVENT_00079.eventName)
                    }
                    val pageStr = parseJson(sensorParam)?.optString("pageName")
                    if (pageStr.isNullOrEmpty()) {
                        sensorJson.addProperty("pageName", activity?.javaClass?.name)
                    }
                }
                // The tracking object is null when sensorParam is not a JSON object; the search
                // still runs.
                container2?.handleSearch(state, searchName, channelCode, sensorJson)
            }
        } catch (e: Throwable) {
            throw e
        }
    }

    private fun shareImage(paramJson: String?) {
        // The inner return leaves shareImage when the parameter is not JSON.
        activity?.let { fragmentActivity ->
            val jsonObject = parseJson(paramJson) ?: return
            val imageData = jsonObject.optString("imageData")
            val shareType = jsonObject.optString("shareType", "")
            // Only the direct platform shares ("1" WeChat, "2" Moments, "4" QQ) decode the base64
            // image into a bitmap; other types use the raw base64 string.
            val bitmap = when (shareType) {
                "1", "2", "4" -> {
                    getBitmapFromBase64(imageData)
                }

                else -> null
            }

            val shareData = LocalShareData().apply {
                this.shareType = "IMAGE_TYPE"
                title = ""
                text = ""
                this.imageData = bitmap
            }
            ShareManager(fragmentActivity).run {
                when (shareType) {
                    "1" -> shareToWeChat(shareData)

                    "2" -> shareToMoments(shareData)

                    "4" -> shareToQq(shareData)

                    "3" -> {
                        // Type "3" writes the base64 data to a file off the main thread, then
                        // shares the local path. An empty path or an error shares nothing.
                        requestSdcardPermission(fragmentActivity) {
                            saveBase64Image(fragmentActivity, imageData).subscribe(
                                    Consumer { path ->
                                        if (path.isNotEmpty()) {
                                            shareData.imagePath = path
                                            shareLocalImage(shareData)
                                        }
                                    },
                                    Consumer {}
                            )
                        }

                        Unit
                    }

                    else -> requestSdcardPermission(fragmentActivity) {
                        saveImageFromData(fragmentActivity, imageData)
                    }
                }
            }
        }
    }

    private fun onMediaPicked(isNew: Boolean, result: PhotoPickerResult) {
        // A cancelled pick has no multiMediaList and nothing is uploaded.
        result.multiMediaList?.let { list ->
            doUploadMedias(list, isNew)
        }
    }

    private fun showCompanyInfoResult() {
        activity?.let {
            Router.openWithParams(Uri.parse("qzd://app/identification/createCompanyResult"), it,
                    "resultType" to "CHECK_COMPANY_INFO_FRAGMENT")
        }
    }

    /**
     * photosNum is how many items the page already has; the picker allows the rest of a nine-item
     * limit, e.g. 3 existing leaves up to 6 videos. The picked files are uploaded through the
     * UploadHelper path.
     */
    private fun pickVideos(activity: FragmentActivity, fragment: Fragment?, photosNum: Int) {
        requestSdcardPermission(activity) {
            PhotoPickerBuilder()
                    .context(fragment?.requireContext() ?: activity)
                    .singleMode(false)
                    .maxPickSize(9 - photosNum)
                    .mediaType(MediaType.VIDEO)
                    .show { result: PhotoPickerResult ->
                        result.multiMediaList?.let { list ->
                            doUploadMedias(list)
                        }
                    }
        }
    }

    /**
     * Answers the page with {"state":1} when the location permission is granted. The first two
     * callbacks answer {"state":0} (the second only when granted is false), and every outcome is
     * reported to SensorsTracker.
     */
    private fun checkLocationPermission(paramJson: String?) {
        activity?.let { fragmentActivity ->
            val callbackName = getJsonString(paramJson, "callBackMethod")
            fragmentActivity.requestLocationWithRationale({
                SensorsTracker.reportAppPermissions(fragmentActivity, "APP\u5185\u5d4cH5\u9875\u9762", false)
                callJsCallback(callbackName, "{\"state\":0}")
            }, { granted: Boolean ->
                if (!granted) {
                    SensorsTracker.reportAppPermissions(fragmentActivity, "APP\u5185\u5d4cH5\u9875\u9762", false)
                    callJsCallback(callbackName, "{\"state\":0}")
                }
            }, {
                SensorsTracker.reportAppPermissions(fragmentActivity, "APP\u5185\u5d4cH5\u9875\u9762", true)
                callJsCallback(callbackName, "{\"state\":1}")
            })
        }
    }

    /**
     * onShareFinished reports the final result (shareResult 1). onShareClicked sends the first
     * notice (shareResult 0) and records the channel click with its title. Items without a type
     * send nothing to the page.
     */
    private fun createShareCallback(callbackMethod: String?, reportParams: JsonElement?): ShareCallback {
        return object : ShareCallback {
            override fun onShareFinished(item: ShareChannelItem, isSuccess: Boolean) {
                item.type?.let {
                    shareCallBack(callbackMethod, it, isSuccess)
                }
            }

            override fun onShareClicked(item: ShareChannelItem) {
                item.type?.let {
                    shareCallBack(callbackMethod, it, isSuccess = true, isFirst = true)
                }
                reportShareChannelClick(item.localTitle ?: "", reportParams)
            }
        }
    }

    /**
     * Any failure, or a drawable that is not a BitmapDrawable, returns null.
     */
    private fun getMiniProgramLogo(context: Context): Bitmap? {
        try {
            val drawable = ResourcesCompat.getDrawable(context.resources,
                    R.drawable.icon_wechat_min_default_logo, null)
            (drawable as? BitmapDrawable)?.let {
                return it.bitmap
            }
        } catch (e: Exception) {
        }
        return null
    }

    private fun updateShareRedDot(list: List<ShareChannelItem>) {
        // The container's "more" red point is on when at least one custom item asks for a red dot.
        container2?.showMoreRedPoint(list.any { it.showRedDot() })
    }

    /**
     * Needs both a live activity and a web view. The city delivered by LocationService is
     * serialised to JSON and handed to ResultStringCallback with the page's callback name.
     */
    private fun getLocation(paramJson: String?) {
        if (activity != null) {
            webView?.let { view ->
                val callbackName = getJsonString(paramJson, "callBackMethod")
                val context: Context = activity ?: return
                val callback = ResultStringCallback(this, view, callbackName)
                LocationService.start(context, true).listen { city -> callback.handle(context, JsonUtils.toJson(city)) }
            }
        }
    }

    // shareResult is 1 for the share result, 0 for the first notification when a channel is clicked
    internal fun shareCallBack(callbackMethod: String? = null, type: Int, isSuccess: Boolean, isFirst: Boolean = false) {
        // Nothing is sent without a callback name. A click on a type-2 channel sends
        // {"success":1,"type":2,"shareResult":0}.
        if (callbackMethod != null) {
            val json = JSONObject().put("success", if (isSuccess) 1 else 0).put("type", type)
                    .put("shareResult", if (!isFirst) 1 else 0).toString()
            callJsCallback(callbackMethod, json)
        }
    }

    private fun openCompanySearch(searchType: Int, companyName: String) {
        // Opens the search page for one search type, using the company name as keyword, search
        // name and title.
        val url = RouteUrls.buildSearchResultUrl(searchType, companyName, companyName,
                "search_in_company_by_title", null, companyName, null, true, false)
        activity?.openSearchPage(url, "", false, false)
    }

    private fun handleBackHook(paramJson: String?) {
        val fragmentActivity = activity
        val view = webView
        if (fragmentActivity != null && view != null) {
            val jsonObject = parseJson(paramJson) ?: return
            val callbackName = jsonObject.optString("callBackMethod")
            // isOpen "1" installs the back hook; any other value removes it. While the hook is
            // present, onBackIntercepted runs it and consumes the back press.
            if (jsonObject.optString("isOpen") == "1") {
                channelMap["BACK_HOOK"] = KeyCallback(this, view, callbackName)
            } else {
                channelMap.remove("BACK_HOOK")
            }
        }
    }

    private fun notifyJs(msg: String?) {
        webView?.let {
            // Does nothing while no web view exists or saveCallbackMethod has not stored a name.
            execJs(it, jsMethodName, msg)
        }
    }

    /**
     * resourceId to collect state ("1" collected). shareCard, toggleFavorite and
     * shareItemClickAction write it, and performShare reads it, so a share dialog opened after a
     * toggle shows the new state.
     */
    private val callbackRegistry = mutableMapOf<String, String>()

    /**
     * Keys in use: LOGIN_IN, BACK_HOOK, WEB_SEARCH_CALLBACK, WEB_SEARCH_CLEAR_DATA_CALLBACK,
     * HANDLER_COMPANY_RELATION, HANDLER_BIND_COMPANY_RELATION, HANDLER_PERSON_SIGN_AUTH and the
     * _QZD_EVENT_CHANNEL_PREFIX_ keys.
     */
    private val channelMap: MutableMap<String, JsHandler> @JvmName("channelMapValue") get() = getChannelMap()

    // 传感器回调时使用的方法名
    private var cachedParam: String? = null

    internal fun shareItemClickAction(
        shareChannelItem: ShareChannelItem,
        paramsJson: JsonElement?,
        callbackMethod: String?,
        shareUrl: String? = null,
        resourceId: String? = null
    ) {
        // The page first receives {"item":<key>}. When the item has a type, the same callback then
        // gets the shareResult 0 notice, so one tap can produce two calls.
        callbackMethod?.let {
            val params = JSONObject().put("item", shareChannelItem.item).toString()
            callJsCallback(it, params)
        }
        // 刷新当前页面
        when (shareChannelItem.item) {
            // The refresh item reloads the shared url with loadType=1 appended, e.g. ".../a?x=1"
            // becomes ".../a?x=1&loadType=1".
            ShareChannel.SHARE_REFRESH_VIEW.key -> {
                val uriBuilder = Uri.parse(shareUrl)
                    .buildUpon()
                    .appendQueryParameter("loadType", "1")
                container2?.openPage(uriBuilder.toString())
            }

            ShareChannel.SHARE_COLLECTION.key -> {//收藏
                resourceId?.let {
                    // The collect item flips the state: a title other than the collected text
                    // means the user is collecting now (1), otherwise un-collecting (0). The state
                    // is cached and pushed to QZDJS_articleCollectState.
                    val currentStatus = if (shareChannelItem.localTitle != "已收藏") 1 else 0
                    callbackRegistry[it] = currentStatus.toString()
                    val json = "{\"state\":$currentStatus}"
                    webView?.let { view -> execJs(view, "QZDJS_articleCollectState", json) }
                }

            }
        }

        shareChannelItem.type?.let {
            shareCallBack(callbackMethod, it.toInt(), true, true)
        }
        // For the collect item the tracked button name describes the action taken (un-collect or
        // collect) rather than the item's own title.
        reportShareChannelClick(
            if (shareChannelItem.item == ShareChannel.SHARE_COLLECTION.key) {
                if (shareChannelItem.localTitle == ShareChannel.SHARE_COLLECTED.title) "取消收藏" else "收藏"
            } else {
                shareChannelItem.localTitle ?: ""
            }, paramsJson
        )
    }

    private fun sendSms(context: Context, content: String, shareUrl: String, callbackMethod: String?) {
        // Reports the SMS click as type 5 before leaving the app, because the SMS app gives no
        // result back.
        shareCallBack(callbackMethod, 5, true, true)
        // "smsto:" with no number lets the user choose the recipient; the body is the text, a
        // newline, then the url.
        val smsUri = Uri.parse("smsto:")
        val formatText = "$content\n$shareUrl"
        val intent = Intent(Intent.ACTION_SENDTO, smsUri)
        intent.putExtra("sms_body", formatText)
        context.startActivity(intent)
    }


    private fun startLocation() {
        // Any earlier location request is stopped first, so only one helper delivers to
        // locationListener at a time.
        releaseShareListener()
        // Uses the application context, so the helper does not hold the activity.
        LocationHelper(BaseApplication.mContext).apply {
            addLocationListener(locationListener)
            requestLocation()
            channelHelper = this
        }
    }

    private fun sendEmptyLocation() {
        // positionType 0 tells the page there is no position. Nothing is sent while callBackMethod
        // is null.
        callBackMethod?.let {
            val location = H5JSLocationBean()
            location.positionType = 0
            webView?.run {
                // The script is passed to both JSHookAop.loadUrl and the web view's loadUrl.
                val callbackUrl = "javascript:$it('${JsonUtils.toJson(location)}')"
                JSHookAop.loadUrl(this, callbackUrl)
                loadUrl(callbackUrl)
            }
        }
    }

    /**
     * Runs when the container's share button is clicked, using the state that shareCard stored;
     * without a prior shareCard call nothing opens.
     */
    private fun performShare() {
        activity?.let { act ->
            shareData?.let { data ->
                jsonParams?.let { SensorsTracker.enqueue(it) }
                // The collect flag is re-read from callbackRegistry so the dialog shows any toggle
                // made after the card was set up.
                if (!StringHelper.isBlank(collectResourceId)) {
                    data.isCollect = "1" == callbackRegistry[collectResourceId].toString()
                }
                // shareChannels2 holds the page's custom items and becomes the dialog's tab list.
                act.openShareDialog(data, shareChannels, shareChannels2, shareCallback)
            }
        }
    }

    /**
     * A null location or a missing web view falls back to sendEmptyLocation.
     */
    private fun handleLocationUpdate(bdLocation: BDLocation?) {
        bdLocation?.let { loc ->
            val locationBean = H5JSLocationBean().apply {
                address = loc.addrStr
                bd_longitude = loc.longitude.toString()
                bd_latitude = loc.latitude.toString()
                province = loc.province
                // Province and city codes are derived from the district adCode. For adCode
                // "330106" this gives provinceCode "330000" and cityCode "330100"; a code of two
                // characters or fewer sets neither.
                loc.adCode?.takeIf { it.length > 2 }?.let { provinceCode = "${it.substring(0, 2)}0000" }
                city = loc.city
                loc.adCode?.takeIf { it.length > 4 }?.let { cityCode = "${it.substring(0, 4)}00" }
                country = loc.country
                countryCode = loc.adCode
                // positionType 1 marks a real fix, as opposed to the 0 sent by sendEmptyLocation.
                positionType = 1
            }
            webView?.run {
                val script = "javascript:$callBackMethod('${JsonUtils.toJson(locationBean)}')"
                JSHookAop.loadUrl(this, script)
                loadUrl(script)
            } ?: sendEmptyLocation()
        } ?: sendEmptyLocation()

    }

    /**
     * Last isShow value handled by handleNavVisibility.
     */
    private var isReady = false

    private fun handleNavVisibility(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, jsonObject: String) {
        // isShow is read with toBoolean, so "true" in any case shows the container's search bar,
        // any other text hides it, and a missing value shows it.
        obj.isReady = obj.getJsonString(jsonObject, "isShow")?.let { it.toBoolean() } ?: true
        if (obj.isReady) {
            obj.container2?.setSearchBarVisible(true)
            return
        } else { // 是否导航栏
            obj.container2?.setSearchBarVisible(false)
        }
    }

    /**
     * Both handlers replace earlier ones. onSearch runs the search one with the typed key, and
     * onPause runs the clear-data one.
     */
    private fun registerSearchCallbacks(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, jsonObject: String) {
        if (obj.activity == null) return
        val view = obj.webView ?: return

        val searchCallback = obj.getJsonString(jsonObject, "callBackMethod")

        val clearCallback = obj.getJsonString(jsonObject, "clearDataCallBackMethod")

        obj.channelMap["WEB_SEARCH_CALLBACK"] = SearchKeyCallback(obj, view, searchCallback)

        obj.channelMap["WEB_SEARCH_CLEAR_DATA_CALLBACK"] = EmptyCallback(obj, view, clearCallback)

    }

    /**
     * LiveEventBus login_state observer; values that are not a LoginState are ignored.
     */
    fun onLoginStateChanged(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, activity: FragmentActivity?, it: Any?) {
        when (it as? LoginState) {
            LoginState.LOGIN -> {
                // A handler parked under LOGIN_IN (by onViewClick, handleNativeCode or
                // handleCompanyIdentification) runs once after login and is then removed.
                activity?.let { obj.channelMap["LOGIN_IN"]?.handle(it) }
                obj.channelMap.remove("LOGIN_IN")

                obj.webView?.let { view ->
                    val oldToken = obj.permissionHelper.getToken()
                    val oldPhone = obj.permissionHelper.getPhone()
                    view.execJsAsync("userInfoUpdateNotification", null) { result ->
                        obj.notifyUserInfoUpdate(view, oldToken, oldPhone, result)
                    }
                }

            }

            LoginState.LOGIN_OUT -> {
                obj.webView?.let { view ->
                    obj.execJs(view, "userInfoUpdateNotification", JsonUtils.toJson(CookieBean()))
                }
            }

            else -> {}
        }
    }

    private fun registerSensorListener(methodName: String) {
        if (sensorManager == null) {
            // The SensorManager is looked up only once and then reused.
            sensorManager = activity?.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        }
        // Stores the page function that the sensor listener later calls.
        cachedParam = methodName
        sensorManager?.registerListener(jsInterface, sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
    }

    /**
     * True while a recording started through this bridge is running. startRecordWithTimeout sets
     * it, and stop, interruption, the timer and onDestroyView clear it.
     */
    private var enabled2: Boolean = false

    /**
     * 处理 H5 调用的原生方法
     */
    private fun handleNativeMethod(
        method: String?,
        paramJson: String,
        obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>,
        jsonObject: JSONObject,
        callbackId: String?
    ) {
        when (method) {
            "syncAISessionStatus" -> {
                Uri.parse("qzd://app/voice/session/state").route(obj.activity, params = "paramStr" to paramJson)
            }

            "configNavTitleSwitchButtons" -> {
                val type = jsonObject.optString("type")
                // optString returns "" rather than null, so callbackId is never null here.
                obj.container2?.showNavigator(type, callbackId!!, paramJson)
            }

            "callNativeSpeechRecognitionBottomToolBar" -> {
                // The route's result comes back through onSpeechRecognitionResult.
                Uri.parse("qzd://app/voice/input").routeForResult(
                    obj.activity,
                    params = "paramStr" to paramJson,
                    onResult = { onSpeechRecognitionResult(obj, callbackId, it) }
                )
            }

            "callNativeOpenFilingAlert" -> {
                Uri.parse("qzd://vendor/dialog/chatGptStandardDialog").route(obj.activity)
            }

            "callNativeShareImage" -> {
                val activity = obj.activity ?: return
                // Returns when there is no image data, the data is not a decodable image, or the
                // bitmap cannot be saved to a file.
                val json = JSONObject(paramJson)
                val base64 = json.optString("shareImageBase64").takeIf { it.isNotEmpty() } ?: return
                val bitmap = obj.getBitmapFromBase64(base64) ?: return
                val file = saveBitmap(bitmap, activity) ?: return
                // 文件名去掉扩展名
                val fileName = json.optString("filename").takeUnless { it.isNullOrBlank() }?.let { name ->
                    val dotIndex = name.indexOfFirst { it == '.' }
                    if (dotIndex != -1) name.substring(0, dotIndex) else name
                }
                // The event name contains the activity's hash code, so results from another
                // activity's share are not delivered here.
                val eventName = "event_callNativeShareImage_" + activity.hashCode()
                Log.d("BaseJS", "callNativeShareImage file.path:$file eventName:$eventName")
                activity.startScreenShotShare(file.absolutePath, fileName, eventName, callbackId)
                val contentView = activity.findViewById<View>(android.R.id.content)
                val observerTagId = R.id.id_share_img_observer
                // 同一页面只注册一次分享结果监听
                if (contentView.getTag(observerTagId) == null) {
                    LiveEventBus.get<Any>(eventName).observeSticky(activity) { onShareImageResult(obj, it) }
                    contentView.setTag(observerTagId, eventName)
                }
            }

            "addQuickDesktopApp" -> {
                val json = JSONObject(paramJson)
                // Passes the page's title and link to the quick-start route.
                Uri.parse("qzd://app/quickStart").route(
                    obj.activity,
                    params = *arrayOf("title" to json.optString("title"), "link" to json.optString("link"))
                )
            }

            "callNativeSpeechRecognition" -> {
                // With isOpen 1 the voice dialog is started for a result that is returned to the
                // page; otherwise the route is started without a callback.
                val isOpen = JSONObject(paramJson).optInt("isOpen") == 1
                val builder = RouteBuilder("qzd://app/voice/recognition/voiceDialog").setContext(obj.activity)
                    .putExtra("showDialog", isOpen).putExtra("isVoiceSearch", false)
                if (isOpen) {
                    builder.startWithCallback { onVoiceDialogResult(obj, callbackId, it) }
                } else {
                    builder.start()
                }
            }

            "configNavTitleBoard" -> {
                val board = JSONObject(paramJson)
                obj.container2?.showEnterpriseFilter(board)
            }
        }
    }

    private fun onVoiceDialogResult(
        obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>,
        callbackId: String?,
        respond: RouterResponse
    ) {
        // Only SUCCESS answers the page; any other code sends nothing. Success without data is
        // sent as code 100 with empty data.
        if (respond.code == ResultCode.SUCCESS) {
            if (respond.data == null) {
                obj.execCommonJs(callbackId!!, "", 100)
                return
            }
            obj.execCommonJs(callbackId!!, respond.data)
        }
    }

    private fun onSpeechRecognitionResult(
        obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>,
        callbackId: String?,
        result: Any?
    ) {
        // A null result means nothing was recognised and is sent as code 100; otherwise the result
        // is sent with code 0.
        if (result == null) {
            obj.execCommonJs(callbackId!!, "", 100)
        } else {
            obj.execCommonJs(callbackId!!, result)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun onShareImageResult(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, value: Any?) {
        // The event value must be a Pair of callback id and platform name. A null platform means
        // no platform was chosen and is answered with code 100.
        val (callbackId, platformName) = value as Pair<String, String?>
        if (platformName != null) {
            obj.execCommonJs(callbackId, mapOf("sharePlatformName" to platformName))
            return
        }
        obj.execCommonJs(callbackId, "", 100)
    }

    /**
     * 打开缓存管理
     */
    private fun openCacheResource(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, paramJson: String) {
        obj.activity?.let { context ->
            // 获取目标Fragment（优先当前Fragment，再取Activity）

            val lifecycle = obj.fragment?.lifecycle ?: obj.activity?.lifecycle

            "qzd://app/rallato/cacheResource".toUri().navigate(
                context,
                "json" to paramJson,
                "lifecycle" to lifecycle

            )
        }
    }

    /**
     * 打开公司搜索
     */
    private fun openCompanySearch(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, jsonObject: String) {
        obj.activity?.let { context ->
            val companyName = obj.getJsonString(jsonObject, "companyName") ?: ""
            val searchKey = obj.getJsonString(jsonObject, "searchKey") ?: ""
            val companyId = obj.getJsonString(jsonObject, "eid") ?: ""
            var type: Int? = null
            obj.getJsonString(jsonObject, "ipsType")?.let {
                when (it) {
                    "1" -> type = 2
                    "2" -> type = 3
                    "3" -> {
                        //知识产权
                        val copyrightType = obj.getJsonString(jsonObject, "copyrightType") ?: "0"
                        val uri = "qzd://app/rallato/navigation".toUri().buildUpon()
                            .appendQueryParameter("companyName", companyName)
                            .appendQueryParameter("eid", companyId)
                            .appendQueryParameter("type", copyrightType).build()
                        uri.navigateWithTag(context, "copyrightSearch")
                    }
                    "4" -> {
                    }
                    "5" -> type = 17
                    "6" -> type = 18
                    "7" -> type = 19
                }
            }
            // Only the mapped types reach openSearchPage, with companyId as the last url argument.
            type?.let {
                context.openSearchPage(
                    RouteUrls.buildSimpleSearchUrl(it, companyName, companyName, "search_in_company_by_title", null, companyId),
                    searchKey,
                    false,
                    false,
                    0,
                    false,
                    containerPath = "/search/CommonSearch"
                )
            }
        }
    }

    // 发起搜索
    private fun openBossSearch(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, jsonObject: String) {
        obj.activity?.let { context ->
            var type = obj.getJsonString(jsonObject, "type")
            var paramStr = obj.getJsonString(jsonObject, "searchKey")

            // Only the QZDAPP_SEARCH_BOSS type opens a search; other types do nothing.
            if (type == "QZDAPP_SEARCH_BOSS") {
                context.openSearchPage(
                    "qzd://app/container/search/getIndustry",
                    "", true,
                    containerPath = "/search/CommonSearchWithLoadMoreFragment",
                    paramStr = paramStr ?: "",
                    paramKey = "QZDAPP_SEARCH_BOSS"
                )
            }
        }

    }

    /**
     * Custom share items for the card dialog. shareCard replaces it on each call and performShare
     * passes it as the tab list.
     */
    private var shareChannels2: MutableList<ShareChannelItem> = ArrayList()
    private var hasPendingAction = false

    private fun putLoginHandler(handler: JsHandler) {
        // Replaces any earlier LOGIN_IN handler; onLoginStateChanged runs and removes it on the
        // next login.
        getChannelMap().put("LOGIN_IN", handler)
    }

    private fun isGpsEnabled(context: Context): Boolean {
        // Checks only the GPS provider; network location is not considered.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    private fun startToAssociatedActivity(activity: FragmentActivity, reportParameterMap: ArrayMap<String, String?>? = null) {
        // The report map is passed on as a route extra; callers without tracking data pass null.
        Router.open(Uri.parse("qzd://app/login/associatedCompany"), activity, "reportParameterMap" to reportParameterMap)
    }

    internal fun checkCompanyAuth(activity: FragmentActivity) {
        // Does nothing when not logged in. Both the result and the error are handed to companion
        // functions bound to this bridge and the given activity.
        if (getPermissionHelper().isLogin()) {
            CommonNetData.fetchLastAuthInfo()
                    .subscribe({ onCompanyAuthResult(this, activity, it) }) { onCompanyAuthError(this, activity, it) }
        }
    }

    private fun releaseShareListener() {
        // Removes the listener before stopping, so a late fix cannot reach handleLocationUpdate.
        channelHelper?.apply {
            removeLocationListener(locationListener)
            stop()
        }
        channelHelper = null
    }

    /**
     * Moves the recording upload onto the main thread; without a live activity the recording is
     * not uploaded.
     */
    internal fun invokeOnUiThread(instance: RecordFile, methodName: String?) {
        getActivity()?.apply {
            runOnUiThread {
                uploadFileAndCallback(this@OptimizeBaseJavascriptInterfaceObj, this, methodName, instance)
            }
        }
    }

    internal fun openMonitorList(context: Context, type: Int) {
        // Type 1 opens the attention-project list; any other value opens the trademark monitor
        // list.
        val businessType = if (type == 1) "COMPANY_ATTENTION_PROJECT_TYPE" else "TRADEMARK_MONITOR_TYPE"
        WebPageLauncher.openWebPage(
                context,
                RouteUrls.buildSimpleSearchUrl(16, null, null, null, businessType),
                null,
                false,
                true,
                0,
                extras = null
        )
    }

    private fun onRegionPicked(requestCode: Int, resultCode: Int, intent: Intent) {
        // Only request code 912 with RESULT_OK is handled here. An empty result or a missing
        // callback is only logged by sendToJs and never reaches the page.
        if (requestCode == 912 && resultCode == Activity.RESULT_OK) {
            val obj = intent.getSerializableExtra(IntentKeys.REGION_BEAN) as? RegionBean
            if (obj != null) {
                val h1 = callBackMethod
                if (h1 != null) {
                    val view = getWebView()
                    if (view != null) {
                        // The chosen region is converted to an AreaBean and sent to the name
                        // stored by openAddressChooser.
                        view.execJs(h1, JsonUtils.toJson(AreaBean(obj)))
                        return
                    }
                }
                sendToJs("callBackMethod == null")
                return
            }
            sendToJs("chosos Area Data == null")
        }
    }

    private var locationHelper: LocationHelper? = null
    private var paramElement: JsonElement? = null
    private var isRecording: Boolean = false
    private var recordCallbackMethod: String? = null
    private val compositeDisposable by lazy { CompositeDisposable() }


    private fun updateRightNavButtons(paramJson: String?) {
        // A missing parameter parses as "", which the container receives as whatever fromJson
        // returns for it.
        getContainer2()?.setRightNavItems(JsonUtils.fromJson(paramJson ?: "", RightNavButtonItems::class.java))
    }

    private fun showCompanySearchDialog(paramJson: String?) {
        val activity = getActivity()
        if (activity != null && paramJson != null) {
            val bean = JsonUtils.fromJson(paramJson, CompanyCustomConfigBean::class.java)
            val dialog = CompanySearchDialog.create(bean)
            // The selection callback receives both the bridge and the config the dialog was built
            // from.
            dialog.setItemClickListener(CompanySearchSelectCallback(this, bean))
            dialog.show(activity.supportFragmentManager, "CompanySearchDialog")
        }
    }

    /**
     * Runs the pending company relation handler once a result arrives.
     */
    fun onBindCompanyRelation(activity: FragmentActivity, result: Any?) {
        // The entry is removed after running, so a later event of the same kind does not repeat
        // it.
        if (result != null) {
            getChannelMap()["HANDLER_BIND_COMPANY_RELATION"]?.handle(activity)
            getChannelMap().remove("HANDLER_BIND_COMPANY_RELATION")
        }
    }

    private fun notifyPermissionChanged() {
        val activity = getActivity()
        if (activity != null) {
            // A local broadcast, so only receivers inside the app learn that permissions changed.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("com.permission.change.action"))
        }
    }

    private fun loadOriginalPage(paramJson: String?) {
        val container = getContainer2()
        if (container != null && paramJson != null) {
            val oriUrl = getJsonString(paramJson, "oriUrl")
            getJsonString(paramJson, "title")
            // A missing oriUrl opens "" in the container.
            container.openNativePage(StringUtils.nullToDefault(oriUrl, ""), null)
        }
    }

    /**
     * Reports a recording error to the page.
     */
    private fun onRecordFailed(webView: WEBVIEW, callBackMethod: String?, error: Throwable) {
        execJs(webView, callBackMethod, "{\"state\":1}")
    }

    private fun postEvent(paramJson: String?) {
        if (getActivity() != null) {
            val eventName = getJsonString(paramJson, "eventName")
            val argsStr = getJsonString(paramJson, "argsStr")
            // Posts (eventName, argsStr) on the shared event channel. registerEventListener's
            // observer in each bridge that subscribed delivers the arguments to that page's
            // handler for the name.
            LiveEventBus.get("_QZD_EVENT_CHANNEL_PREFIX_", Pair::class.java).post(eventName to argsStr)
        }
    }

    private fun showAppBackIcon(paramJson: String?) {
        val url = getJsonString(paramJson, "url")
        // Posts the calling activity's class name with the url, so receivers can tell which page
        // asked.
        LiveEventBus.get<Pair<String?, String?>>("SHOW_APP_BACK_ICO")
            .post(Pair(getActivity()?.javaClass?.name, url))
    }

    /**
     * Uploads the existing local files and returns name, url and size of each to the page.
     */
    private fun uploadLocalFiles(fileList: List<String>) {
        // The fragment's lifecycle is preferred; the upload is bound to it so it ends with the
        // page.
        val fragment = getFragment()
        val activity = getActivity() ?: return
        val container = getContainer2() ?: return
        val lifecycle = fragment?.lifecycle ?: activity.lifecycle ?: return
        container.showProgressDialog()
        val files = ArrayList<File>()
        // Paths that do not exist are skipped silently.
        for (path in fileList) {
            val file = File(path)
            if (file.exists()) {
                files.add(file)
            }
        }
        // The progress dialog closes in doFinally on both success and failure.
        network2.uploadFiles(files)
            .doFinally { container.closeProgressDialog() }
            .subscribe({ map ->
                val webView = getWebView()
                val callBackMethod = callBackMethod
                if (webView != null && !TextUtils.isEmpty(callBackMethod) && callBackMethod != null) {
                    val array = JSONArray()
                    // The result map is keyed by name, and each entry becomes
                    // {"name","url","fileSize"} in the array sent to callBackMethod.
                    for ((name, model) in map) {
                        val item = JSONObject()
                        item.put("name", name)
                        item.put("url", model.downloadLocation)
                        item.put("fileSize", model.size)
                        array.put(item)
                    }
                    webView.execJs(callBackMethod, array.toString())
                }
            }, {
                // The failure is shown as a toast and logged; the page gets no call.
                ToastUtils.showShortToast(activity, "上传失败,请检查网络情况")
                sendToJs("上传失败,请检查网络情况")
            })
            .bindLifecycle(lifecycle)
    }

    /**
     * Subscribes the page to a global event ("isOff" = "0") or unsubscribes it.
     */
    private fun registerEventListener(paramJson: String?) {
        val activity = getActivity() ?: return
        val webView = getWebView() ?: return
        val eventName = getJsonString(paramJson, "eventName")
        val callBackMethod = getJsonString(paramJson, "callBackMethod")
        // Only isOff "0" with a callback name subscribes; anything else removes the handler for
        // that event name. Subscribing again with the same name replaces the callback.
        if (getJsonString(paramJson, "isOff") == "0" && !callBackMethod.isNullOrEmpty()) {
            getChannelMap()["_QZD_EVENT_CHANNEL_PREFIX_$eventName"] = object : JsHandler {
                override fun handle(activity: Context, data: Any?) {
                    execJs(webView, callBackMethod, data as? String)
                }
            }
            // The bus observer is created once per bridge and looks up the handler by name at
            // delivery time, so later subscriptions need no new observer.
            if (eventObserver == null) {
                eventObserver = Observer<Pair<*, *>> { event ->
                    val name = event.first as? String
                    val args = event.second as? String
                    getChannelMap()["_QZD_EVENT_CHANNEL_PREFIX_$name"]?.handle(activity, args)
                }
                LiveEventBus.get("_QZD_EVENT_CHANNEL_PREFIX_", Pair::class.java)
                    .observe(activity, eventObserver!!)
            }
        } else {
            getChannelMap().remove("_QZD_EVENT_CHANNEL_PREFIX_$eventName")
        }
    }

    private fun showSystemNotiAlert(tip: String?) {
        val activity = getActivity()
        // Nothing happens when notifications are already enabled. The parameter text is used as
        // the dialog tip.
        if (activity != null && !NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            NotificationHelper.showOpenNotificationDialog(activity, tip ?: "")
            // Waits for the page to pause (the user leaves, e.g. for settings) and then resume. It
            // removes itself on that resume and broadcasts only if notifications are now on.
            // Without a pause in between it stays registered.
            getActivity()?.lifecycle?.addObserver(object : LifecycleEventObserver {
                private var leftPage = false

                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_PAUSE) {
                        leftPage = true
                    } else if (event == Lifecycle.Event.ON_RESUME && leftPage) {
                        source.lifecycle.removeObserver(this)
                        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                            notifyPermissionChanged()
                        }
                    }
                }
            })
        }
    }

    private fun sendTicket(webView: WEBVIEW, methondName: String?, cookie: String?) {
        // The page receives {"ticket": <value>}.
        val json = JSONObject()
        json.put("ticket", cookie)
        execJs(webView, methondName, json.toString())
    }

    private fun authPersonSign(paramJson: String?) {
        val activity = getActivity() ?: return
        // Fields stay null when the parameter is not JSON; type null selects account type 2.
        var callBackMethod: String? = null
        val json = parseJson(paramJson)
        val type: String?
        if (json != null) {
            type = json.optString("type")
            callBackMethod = json.optString("callBackMethod")
        } else {
            type = null
        }
        // The parked handler forwards the sign-result data to the page's callback (as "" when it
        // is not a string). onPersonSignAuthResult runs it and removes it when the sign-success
        // event arrives.
        getChannelMap()["HANDLER_PERSON_SIGN_AUTH"] = object : JsHandler {
            override fun handle(activity: Context, data: Any?) {
                callJsCallback(callBackMethod, data as? String ?: "")
            }
        }
        Router.openRoute(
            Uri.parse("qzd://app/identification/notAuthElectronic"),
            activity,
            "fromFaDaDa" to true,
            "accountType" to if (type == "1") 1 else 2
        )
    }

    /**
     * Uploads picked images and videos (with video covers) and hands the results to the page.
     */
    private fun doUploadMedias(result: List<MediaItem>, isNew: Boolean = false) {
        // An empty list does nothing, not even showing the progress dialog.
        if (result.isNotEmpty()) {
            val fragment = getFragment()
            val activity = getActivity() ?: return
            val container = getContainer2() ?: return
            val lifecycle = fragment?.lifecycle ?: activity.lifecycle
            val files = ArrayList<File>()
            val mediaJsonList = ArrayList<JSONObject>()
            for (item in result) {
                files.add(File(item.path))
                val json = JSONObject()
                // Each item becomes a JSON entry with type "1" for an image or "2" for a video.
                // Videos add their duration, their local path and, when a thumbnail can be made, a
                // cover image that is uploaded as an extra file.
                if (item.mediaType == MediaType.IMAGE) {
                    json.put("type", "1")
                } else if (item.mediaType == MediaType.VIDEO) {
                    json.put("type", "2")
                    json.put("videoTime", item.duration)
                    json.put("videoLocalPath", item.path)
                    val coverImg = item.createThumbnail(activity)
                    if (!coverImg.isNullOrEmpty()) {
                        json.put("coverImg", coverImg)
                        files.add(File(coverImg))
                    }
                }
                json.put("localPath", item.path)
                mediaJsonList.add(json)
            }
            container.showProgressDialog()
            // isNew selects the network2 upload (a map keyed by name, matched in
            // onModelsUploaded). Otherwise UploadHelper is used (a list of UploadResult, matched
            // in onFilesUploaded).
            if (isNew) {
                network2.uploadFiles(files)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally { container.closeProgressDialog() }
                    .subscribe({ onModelsUploaded(this, mediaJsonList, it) }, { onModelUploadFailed(activity, it) })
                    .bindLifecycle(lifecycle)
                return
            }
            UploadHelper.uploadFiles(files)
                .doFinally { container.closeProgressDialog() }
                .subscribe({ onFilesUploaded(this, mediaJsonList, it) }, { onFileUploadFailed(activity, it) })
                .bindLifecycle(lifecycle)
        }
    }

    /**
     * Gets the location directly ("locationType" = "1") or opens the map page to pick one.
     */
    private fun requestLocation(paramJson: String?) {
        val json = parseJson(paramJson)
        if (json != null) {
            // The callback name is stored for the later result from the location fix or the map
            // page.
            callBackMethod = json.optString("callBackMethod")
            val locationType = json.optString("locationType")
            // isForced 1 asks for permission even when none has been granted yet.
            val isForced = json.optInt("isForced") == 1
            if (locationType == "1") {
                requestLocation(isForced)
            } else {
                val fragment = getFragment()
                val context: Context? = getActivity()
                if (fragment != null) {
                    // The map page is opened with request code 913; onLocationResult picks up its
                    // result.
                    Router.openRoute(
                        Uri.parse("qzd://app/map/location"),
                        fragment.requireActivity(),
                        "requestCode" to 913,
                        "title" to fragment.requireContext().resources.getString(R.string.common_confirm)
                    )
                } else if (context != null) {
                    Router.openRoute(
                        Uri.parse("qzd://app/map/location"),
                        context,
                        "requestCode" to 913,
                        "title" to context.resources.getString(R.string.common_confirm)
                    )
                } else {
                    // With neither fragment nor activity left, the situation is only logged.
                    sendToJs("页面已回收，无法处理")
                }
            }
        }
    }

    private fun startRecordWithPermission(paramJson: String?) {
        val activity = getActivity() ?: return
        val webView = getWebView() ?: return
        val maxTime = getJsonString(paramJson, "maxTime")
        // maxTime is in seconds and defaults to 60 when missing.
        val maxSeconds = (maxTime ?: "60").toLong()
        val callBackMethod = getJsonString(paramJson, "callBackMethod")
        // Both refusal paths answer {"state":1}; a grant starts recording, which answers state 2
        // or 1 itself.
        activity.requestPermissionWithRationale(
            "android.permission.RECORD_AUDIO",
            { execJs(webView, callBackMethod, "{\"state\":1}") },
            { _ -> execJs(webView, callBackMethod, "{\"state\":1}") },
            { startRecord(webView, callBackMethod, activity, maxSeconds) }
        )
    }

    /**
     * Reports the keyboard height and the screen width to the page whenever the height changes.
     */
    private fun observeKeyboardHeight(paramJson: String?) {
        val activity = getActivity() ?: return
        val callBackMethod = getJsonString(paramJson, "callBackMethod")
        // The height is sent as a string and the width as a number, e.g.
        // {"height":"640","deviceWidth":1080}. On hide the height reported by the observer is
        // sent.
        val report = { height: Int ->
            val json = JSONObject().put("height", height.toString())
                .put("deviceWidth", DensityUtils.getScreenWidth(activity))
                .toString()
            callJsCallback(callBackMethod, json)
        }
        SoftKeyboardObserver.observe(activity, object : SoftKeyboardObserver.KeyboardListener {
            override fun onKeyboardShown(keyboardHeight: Int) = report(keyboardHeight)
            override fun onKeyboardHidden(keyboardHeight: Int) = report(keyboardHeight)
        })
    }

    private fun onLocationResult(requestCode: Int, resultCode: Int, data: Intent) {
        // Only request code 913 with result code -1 (RESULT_OK) is handled. A missing latitude or
        // longitude extra becomes 0.0.
        if (requestCode == 913 && resultCode == -1) {
            val address = data.getStringExtra("address")
            val name = data.getStringExtra("name")
            val latitude = data.getDoubleExtra("latitude", 0.0)
            val longitude = data.getDoubleExtra("longitude", 0.0)
            callBackMethod?.let { method ->
                getWebView()?.let { webView ->
                    webView.execJs(method, JsonUtils.toJson(JsLocationBean(address + name, latitude, longitude)))
                    Unit
                }
            } ?: sendToJs("callBackMethod == null")
        }
    }

    /**
     * Not read or written by any method in this class.
     */
    private var extraData: String? = null

    /**
     * 文件上传完成后，把文件地址回传给网页
     */
    private fun onFilesUploaded(
        obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>,
        list: ArrayList<JSONObject>,
        results: List<UploadResult>
    ) {
        val view = obj.getWebView()
        val callBackMethod = obj.callBackMethod
        if (view != null && !TextUtils.isEmpty(callBackMethod) && callBackMethod != null) {
            val array = JSONArray()
            // For each uploaded file, the first entry whose cover path contains the file name gets
            // the remote cover url. Otherwise the first entry whose local path contains it gets
            // "url" and is added to the reply. A result without a file name becomes "", which
            // every path contains, so it matches the first entry.
            for (result in results) {
                val fileName = result.fileName ?: ""
                for (item in list) {
                    if (item.optString("coverImg", "").contains(fileName)) {
                        item.put("coverImg", result.fileUrl)
                        break
                    }
                    if (item.getString("localPath").contains(fileName)) {
                        item.put("url", result.fileUrl)
                        array.put(item)
                        break
                    }
                }
            }
            // The array holds references to the entries, so a cover matched after its video was
            // added still shows in the reply.
            view.execJs(callBackMethod, array.toString())
        }
    }

    /**
     * 选择视频返回
     */
    private fun onVideoPicked(requestCode: Int, data: Intent) {
        // Only request code 500 is handled; a missing path uploads a MediaItem with "".
        if (requestCode == 500) {
            val videoPath = data.getStringExtra("videoPath") ?: ""
            val videoList = mutableListOf(MediaItem(videoPath))
            doUploadMedias(videoList)
        }
    }

    /**
     * 获取指定域名的Cookie
     */
    private fun getCookie(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, paramJson: String) {
        // Falls back to the portal.example domain when none is given.
        val domain = obj.getJsonString(paramJson, "domain") ?: "portal.example"
        val callBackMethod = obj.getJsonString(paramJson, "callBackMethod")
        // The raw cookie string is passed as the argument, not wrapped in JSON.
        val cookie = obj.getPermissionHelper().getCookie(domain)
        obj.getWebView()?.let { view ->
            obj.execJs(view, callBackMethod, cookie)
        }
    }

    /**
     * 开始录制，并加上超时时间
     */
    private fun startRecordWithTimeout(
        wrapper: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>,
        view: WEBVIEW,
        callBackMethod: String?,
        activity: FragmentActivity,
        maxDuration: Long
    ) {
        // 1000 is the recorder state checked to confirm that recording started; the page then gets
        // {"state":2}, otherwise {"state":1}.
        if (AudioRecorder.getInstance().getState() == 1000) {
            wrapper.enabled2 = true
            wrapper.execJs(view, callBackMethod, "{\"state\":2}")
            // Listens for call-state changes while recording, so RecordPhoneStateListener can
            // react to them.
            val tm = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val listener = RecordPhoneStateListener(wrapper)
            wrapper.phoneStateListener = listener//开始状态监听，如果出现状态异常就关闭录制
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE)
            // An earlier timer is disposed so only the newest recording can be stopped by it.
            wrapper.disposable?.dispose()
            // The timer fires five seconds after the limit: maxTime 60 stops the recorder after 65
            // seconds.
            val disposable = Observable.just(0).delay(maxDuration + 5, TimeUnit.SECONDS)
                .subscribe(Consumer { _ ->
                    LogUtils.printFallback("BaseJS", "stop Record by max time ")
                    wrapper.enabled2 = false
                    AudioRecorder.getInstance().stopRecord()
                }, Consumer { t ->
                    ErrorLog.report(t)
                })
            wrapper.disposable = disposable
            // The timer is also tied to the activity lifecycle, so it cannot fire after the page
            // is gone.
            disposable?.bindTo(activity.lifecycle)
        } else {
            wrapper.execJs(view, callBackMethod, "{\"state\":1}")
        }
    }

    /**
     * 上报分享渠道点击
     */
    private fun reportShareChannelClick(channelName: String?, reportParamsJson: JsonElement?) {
        // Only a JsonObject payload is reported. buttonName is written into that same object, so
        // every later click overwrites it before enqueueing.
        val reportParams = reportParamsJson as? JsonObject
        if (reportParams != null) {
            reportParams.addProperty("buttonName", channelName)
            SensorsTracker.enqueue(reportParams)
        }
    }

    /**
     * 解析路由协议并跳转
     */
    private fun openRouterScheme(paramJson: String, wrapper: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>) {
        val url = paramJson
        EventMarker.onRouteJump()
        wrapper.getActivity()?.let {
            // An empty string opens nothing. The url is matched against the router schemes with
            // defaults and an operating context targeting this activity.
            if (url.isNotEmpty()) {
                val builder = QZDRouterSchemeParser.OperatingExt(QzdContext.createBuilder().setTarget(it).build())
                QZDRouterSchemeParser.matchWithDefaults(it, url, builder)
            }
        }
    }

    /**
     * 上传文件失败
     */
    private fun onFileUploadFailed(activity: FragmentActivity, e: Throwable) {
        ToastUtils.showShortToast(activity, "上传失败,请检查网络情况")
    }

    /**
     * 申请定位权限并开始定位
     */
    private fun requestLocation(isFore: Boolean) {
        val activity = getActivity()
        if (activity != null) {
            val hasPermission = hasLocationPermissions(activity)
            // Unless forced, a missing permission answers at once with an empty location and no
            // prompt.
            if (!isFore && !hasPermission) {
                sendEmptyLocation()
                return
            }
            // The three callbacks handle refusal, the page's choice in the permission alert, and a
            // grant.
            activity.requestLocationPermission(
                { onLocationPermissionDenied(this) },
                { confirmed: Boolean -> onLocationAlertResult(this, confirmed) },
                { onLocationPermissionGranted(this, activity) }
            )
        }
    }

    /**
     * 隐藏软键盘
     */
    private fun hideKeyboard(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>) {
        // The fragment's activity is preferred, then the container's.
        val activity = obj.getFragment()?.requireActivity() ?: obj.getActivity()
        if (activity != null) {
            KeyboardUtils.hideSoftInput(activity)
        }
    }

    /**
     * 定位权限被拒绝，通知网页
     */
    private fun onLocationPermissionDenied(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>) {
        val callBackMethod = obj.callBackMethod
        if (callBackMethod != null) {
            val bean = H5JSLocationBean()
            // alertAction 2 tells the page that permission was refused.
            bean.alertAction = 2
            obj.getWebView()?.let { view ->
                val js = "javascript:" + callBackMethod + "('" + JsonUtils.toJson(bean) + "')"
                view.loadUrl(js)
            }
        }
    }

    /**
     * 个人认证
     */
    fun onPersonSignAuthResult(
        wrapper: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>,
        activity: FragmentActivity,
        info: Any?
    ) {
        // A null event value is ignored; otherwise the sign handler runs once and is removed.
        if (info != null) {
            wrapper.getChannelMap()["HANDLER_PERSON_SIGN_AUTH"]?.handle(activity)
            wrapper.getChannelMap().remove("HANDLER_PERSON_SIGN_AUTH")
        }
    }

    /**
     * 横竖屏切换
     */
    private fun setScreenOrientation(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, paramJson: String) {
        val activity = obj.getActivity()
        if (activity != null) {
            val params = obj.parseJson(paramJson)
            if (params != null) {
                val orientationType = params.optString("orientationType")
                val hideCloseBtn = params.optString("hideCloseBtn")
                // The orientation type, the hide-close flag and the activity are posted as a
                // Triple on QZDAPP_horizontalScreenCommand for whoever handles orientation.
                LiveEventBus.get<Any>("QZDAPP_horizontalScreenCommand")
                    .post(Triple(orientationType, hideCloseBtn, activity))
            }
        }
    }

    /**
     * 关闭加载框
     */
    private fun closeProgress(container: WebViewActions) {
        container.closeProgressDialog()
    }

    /**
     * 回传定位弹窗的选择结果
     */
    private fun onLocationAlertResult(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, confirmed: Boolean) {
        val callBackMethod = obj.callBackMethod
        if (callBackMethod != null) {
            val bean = H5JSLocationBean()
            // 1 means the user accepted the alert, 2 that they refused.
            bean.alertAction = if (confirmed) 1 else 2
            obj.getWebView()?.let { view ->
                val js = "javascript:" + callBackMethod + "('" + JsonUtils.toJson(bean) + "')"
                view.loadUrl(js)
            }
        }
    }

    /**
     * 检索上传图片
     */
    private fun openPhotoSearch(req2: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, paramJson: String) {
        val activity = req2.getActivity() ?: return
        val type = req2.getJsonString(paramJson, "type")
        // imageUrl is sent only for the "scan" type; other types pass "".
        val imageUrl = if (type == "scan") req2.getJsonString(paramJson, "imageUrl") else ""
        val loadStatus = req2.getJsonString(paramJson, "loadStatus")
        val callBackMethod = req2.getJsonString(paramJson, "callBackMethod")
        val statement = req2.getJsonString(paramJson, "statement")
        RouteBuilder("qzd://app/search/photo").setContext(activity)
            .putExtra("type", type)
            .putExtra("imageUrl", imageUrl)
            .putExtra("loadStatus", loadStatus)
            .putExtra("callBackMethod", callBackMethod)
            .putExtra("statement", statement)
            .start()
    }

    /**
     * 上传完成后，把下载地址回传给网页
     */
    private fun onModelsUploaded(
        obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>,
        list: ArrayList<JSONObject>,
        models: Map<String, CommonFileUploadModel>
    ) {
        val view = obj.getWebView()
        val callBackMethod = obj.callBackMethod
        if (view != null && !TextUtils.isEmpty(callBackMethod) && callBackMethod != null) {
            val array = JSONArray()
            // Same matching as onFilesUploaded, but against the map's keys and downloadLocation
            // values.
            for ((key, value) in models) {
                for (item in list) {
                    if (item.optString("coverImg", "").contains(key)) {
                        item.put("coverImg", value.downloadLocation)
                        break
                    }
                    if (item.getString("localPath").contains(key)) {
                        item.put("url", value.downloadLocation)
                        array.put(item)
                        break
                    }
                }
            }
            view.execJs(callBackMethod, array.toString())
        }
    }

    /**
     * 已授予定位权限，GPS未打开时提示
     */
    private fun onLocationPermissionGranted(
        obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>,
        activity: FragmentActivity
    ) {
        // With GPS off the user gets a hint and the page an empty location; no location request
        // starts.
        if (!obj.isGpsEnabled(activity)) {
            ToastUtils.showShortToast(activity, "为了提高定位准确度，请打开手机GPS定位")
            obj.sendEmptyLocation()
            return
        }
        obj.startLocation()
    }

    /**
     * 设置网页是否拦截触摸事件
     */
    private fun setTouchIntercept(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, paramJson: String) {
        // state 0, or a missing or non-numeric value, turns the switch on; any other number turns
        // it off.
        val state = StringHelper.toIntOrZero(obj.getJsonString(paramJson, "state"))
        val view = obj.getWebView() as? DispatchTouchX5WebView
        view?.setInterpertSwitch(state == 0)
    }

    /**
     * 订阅关注状态变化
     */
    private fun addClickLikeChangeListener(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, paramJson: String) {
        val callBackMethod = obj.getJsonString(paramJson, "callBackMethod")
        if (obj.getWebView() != null) {
            // Registers the accelerometer listener, which calls the page's callBackMethod.
            callBackMethod?.let { obj.registerSensorListener(it) }
        }

    }

    /**
     * 企业认证
     */
    fun onCompanyRelationResult(
        wrapper: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>,
        activity: FragmentActivity,
        info: Any?
    ) {
        // A null value is ignored; otherwise the company handler runs once and is removed.
        if (info != null) {
            wrapper.getChannelMap()["HANDLER_COMPANY_RELATION"]?.handle(activity)
            wrapper.getChannelMap().remove("HANDLER_COMPANY_RELATION")
        }
    }

    /**
     * 把网页传来的类型和状态交给容器
     */
    private fun updateContainerState(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, paramJson: String) {
        if (obj.getActivity() != null) {
            val params = obj.parseJson(paramJson)
            if (params != null) {
                // Missing type or state fields become 0.
                val type = params.optInt("type")
                val state = params.optInt("state")
                obj.getContainer2()?.setTitleBarState(type, state)
            }
        }
    }

    /**
     * 设置状态栏颜色与样式
     */
    private fun setStatusBar(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, paramJson: String) {
        if (obj.getActivity() != null) {
            val statusBarState = StringHelper.toIntOrZero(obj.getJsonString(paramJson, "statusBarState"))
            // The colour comes without "#": "FF0000" gives red. A missing or invalid value is
            // reported and falls back to white.
            val color = try {
                Color.parseColor("#" + obj.getJsonString(paramJson, "statusBarBGColor"))
            } catch (e: Exception) {
                ErrorLog.report(e)
                Color.parseColor("#FFFFFF")
            }
            // statusBarState 0, or a missing value, passes true as the second argument.
            obj.getContainer2()?.setStatusBarStyle(color, statusBarState == 0)
        }
    }

    /**
     * 上传失败
     */
    private fun onModelUploadFailed(activity: FragmentActivity, e: Throwable) {
        ToastUtils.showShortToast(activity, "上传失败,请检查网络情况")
    }

    /**
     * 在主线程执行
     */
    private fun runOnUiThread(wrapper: ActivityContextWrapper<*>, action: () -> Unit) {
        // Posts through Activity.runOnUiThread; without an activity the action is dropped.
        val activity = wrapper.activity
        activity?.runOnUiThread { action() }
    }

    /**
     * 通知关注状态变化
     */
    private fun notifyClickLikeChanged() {
        LiveEventBus.get<Any>("ClickLike_state_change_action").post(true)
    }

    /**
     * 停止录音并保存文件
     */
    private fun stopRecordAndSave(paramJson: String, wrapper: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>) {
        LogUtils.printFallback("BaseJS", "QZDAPP_stopRecord:" + paramJson)
        if (wrapper.getActivity() == null || wrapper.getWebView() == null) {
            return
        }
        val callBackMethod = wrapper.getJsonString(paramJson, "callBackMethod")
        val isCancel = wrapper.getJsonString(paramJson, "isCancel")
        val recordControl = AudioRecorder.getInstance()
        // Only an active recording is stopped. isCancel "1" removes the stop listener so nothing
        // is uploaded; otherwise UploadRecordListener handles the file when recording stops.
        if (recordControl.isRecording()) {
            if (isCancel == "1") {
                recordControl.setOnStopListener(null)
                wrapper.unregisterPhoneStateListener()
            } else {
                recordControl.setOnStopListener(UploadRecordListener(wrapper, recordControl, callBackMethod))
            }
            // The timer is disposed and the flag cleared before stopRecord, so the timer cannot
            // stop the recorder a second time.
            wrapper.disposable?.dispose()
            LogUtils.printFallback("BaseJS", "QZDAPP_stopRecord: stopRecordAndFile")
            wrapper.enabled2 = false
            recordControl.stopRecord()
        }
    }

    private fun startRecord(webView: WEBVIEW, callBackMethod: String?, activity: FragmentActivity, maxSeconds: Long) {
        // The recorder is started first, because startRecordWithTimeout reads its state to decide
        // between state 2 and 1.
        AudioRecorder.getInstance().startRecord(activity)
        startRecordWithTimeout(this, webView, callBackMethod, activity, maxSeconds)
    }

    /**
     * 录音到达最长时长自动停止时，回调网页
     */
    private fun stopRecord(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, paramJson: String?) {
        val view = obj.getWebView() ?: return
        val callBackMethod = obj.getJsonString(paramJson, "callBackMethod") ?: return
        // Installs the listener that answers the page when the recording stops on its own, e.g.
        // through the max-duration timer.
        AudioRecorder.getInstance().setOnStopListener(AutoStopRecordListener(obj, view, callBackMethod))
    }

    /**
     * 选择视频并上传，num 为页面已有的数量
     */
    private fun openPhotoPicker(paramJson: String?) {
        val jsonObject = parseJson(paramJson) ?: return
        val activity = getActivity() ?: return
        // num is how many items the page already has; pickVideos allows the rest of the nine-item
        // limit.
        callBackMethod = jsonObject.optString("callBackMethod")
        pickVideos(activity, getFragment(), jsonObject.optInt("num"))
    }

    /**
     * 电子签章认证
     */
    private fun applyElectronicSignature(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>) {
        val activity = obj.getActivity() ?: return
        // The activity lifecycle is passed so the signature page can bind to it.
        Router.open(Uri.parse("qzd://app/identification/authElectronicSignature"), activity, "lifecycle" to activity.lifecycle)
    }

    /**
     * 登录：已有票据时直接回传给网页，否则跳转登录
     */
    private fun requestLogin(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, paramJson: String) {
        val activity = obj.getActivity()
        val view = obj.getWebView()
        if (activity != null && view != null) {
            val params = obj.parseJson(paramJson)
            if (params != null) {
                val callBackMethod = params.optString("callBackMethod")
                val projectSource = params.optString("projectSource")
                val ticket: CharSequence? = obj.getPermissionHelper().getTicket()
                // An unexpired, non-empty ticket is sent at once. All X5 cookies are removed
                // first.
                if (!obj.getPermissionHelper().isTicketExpired() && !ticket.isNullOrEmpty()) {
                    val cookieManager = CookieManager.getInstance()
                    cookieManager.setAcceptCookie(true)
                    cookieManager.removeAllCookies(null)
                    obj.sendTicket(view, callBackMethod, obj.getPermissionHelper().getTicket() ?: "")
                } else {
                    val businessSource = params.optString("businessSource")
                    val commonParam = params.optString("commonParam")
                    val registerPage = params.optString("registerPage")
                    val url = params.optString("url")
                    EventMarker.onLoginJump()
                    // Without a valid ticket the login page opens with these values. A blank url
                    // is replaced with the web view's current url, and the ticket is sent after
                    // login finishes.
                    val map = ArrayMap<String, String>()
                    map["businessSource"] = businessSource
                    map["commonParam"] = commonParam
                    map["registerPage"] = registerPage
                    map["_qzd_policy_project"] = projectSource
                    map["url"] = if (url.isNullOrBlank()) view.url ?: "" else url
                    LoginProvider.requireLogin(activity, map) { onLoginFinished(obj, view, callBackMethod) }
                }
            }
        }
    }

    /**
     * 上报神策埋点数据
     */
    private fun reportSensorData(it: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, paramJson: String) {
        it.getActivity() ?: return
        val params = it.parseJson(paramJson) ?: return
        val listJson: String = params.optString("list")
        // A non-empty "list" may hold one event object or an array of events, each enqueued on its
        // own; without it the whole parameter is enqueued as one event.
        if (listJson.length > 0) {
            val jsonElement = parseJsonElement(listJson)
            if (jsonElement != null) {
                if (jsonElement is JsonObject) {
                    SensorsTracker.enqueue(jsonElement)
                } else if (jsonElement is JsonArray) {
                    jsonElement.map { element -> SensorsTracker.enqueue(element) }
                }
            }
        } else {
            val properties = parseJsonElement(paramJson)
            if (properties != null) {
                SensorsTracker.enqueue(properties)
            }
        }
    }

    /**
     * 播放视频
     */
    private fun showVideo(activity: FragmentActivity, videoPath: String, isShowScreenFull: Boolean) {
        ArrayList<MenuItem<Unit, Unit>>()
            .add(MenuItem("保存视频", VideoFileCallback(activity, videoPath)))
        // Plays the path full screen when isShowScreenFull is true.
        VideoPreview.builder().path(videoPath).fullScreen(isShowScreenFull).show(activity)
    }

    /**
     * 保存图片
     */
    private fun saveImageFromData(context: Context, base64: String) {
        // The base64 data is decoded and saved on the IO thread and the result handled on the main
        // thread. The subscription is added to disposables, which releaseOnDestroy clears.
        val disposable = Observable.just(base64)
            .map { imageData -> saveImagePathToGallery(context, imageData) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { uri -> onImageSaved(uri) }, Consumer { t -> onImageSaveFailed(t) })
        disposable.addTo(getDisposables())
    }



    /**
     * 有 cookie 时同步给 H5
     */
    private fun syncUserCookie(webView: WEBVIEW, callBackMethod: String?) {
        // Sends the companyId value through sendTicket when it is non-null.
        permissionHelper.companyId()?.also {
            sendTicket(webView, callBackMethod, it)
        }
    }

    /**
     * type 0 查询通知权限状态，type 1 打开系统设置
     */
    private fun handleLoginState(json: String?) {
        activity?.also { ctx ->
            val jsonObject = parseJson(json) ?: return@also
            val callbackMethod = jsonObject.optString("callBackMethod")

            when (jsonObject.optInt("type")) {
                // Type 0 answers {"state":1} when notifications are enabled, else {"state":0}.
                // Other types besides 1 do nothing.
                0 -> {
                    val params = HashMap<String, Int>()
                    params["state"] = if (isNotificationEnabled(ctx)) 1 else 0
                    callJsCallback(
                        callback = callbackMethod,
                        payload = JsonUtils.toJson(params)
                    )
                }

                1 -> {
                    ctx.openAppSettings()
                }
            }
        }
    }

    /**
     * Only writes to the log; despite the name, nothing reaches the page.
     */
    private fun sendToJs(message: String) {
        LogUtils.log("BaseJS", "%s", message)
    }

    private fun execJs(script: String) {
        // Runs a full script through evaluateJavascript and ignores its result.
        getWebView()?.evaluateJavascript(script, null)
    }

    private fun execJs(methondName: String?, paramJson: String?) {
        getWebView()?.let { execJs(it, methondName, paramJson) }
    }

    private fun execJs(webView: WEBVIEW, methondName: String?, paramJson: String?) {
        // A null method name sends nothing. Every call is logged with the host context class.
        if (methondName != null) {
            LogUtils.logI(
                "BaseJS",
                "execJs:$methondName($paramJson) \n${webView.context.javaClass.name}"
            )
            webView.execJs(methondName, paramJson)
        }
    }

    private fun saveImagePathToGallery(context: Context, imageData: String): Uri {
        // A null result throws here, inside the Rx map, so it arrives in onImageSaveFailed instead
        // of onImageSaved.
        return context.saveBase64ToGallery(imageData, true)!!
    }

    /**
     * 打开地图导航弹窗
     */
    private fun openMapNavigation(json: String?) {
        activity?.also {
            val latitude = getJsonString(json, "latitude")
            val longitude = getJsonString(json, "longitude")
            val desc = getJsonString(json, "desc")
            val title = getJsonString(json, "title")
            // Coordinates that are missing or not numbers become 0.0.
            GuideMapDialog(it, StringHelper.toDoubleOrZero(latitude), StringHelper.toDoubleOrZero(longitude), title, desc).show()
        }
    }

    /**
     * 文件预览
     */
    private fun openTbsBrowser(json: String?) {
        // fileUrl must be present; the same extension completion as in previewFile is applied to
        // fileName.
        val bean = Gson().fromJson(json, PreviewBean::class.java)
        val fileUrl = bean.fileUrl
        if (fileUrl != null) {
            val decodedUrl = try {
                URLDecoder.decode(fileUrl, "utf-8")
            } catch (e: Exception) {
                fileUrl
            }
            val fileName = bean.fileName
            // 文件名没有后缀时补上链接里的后缀
            val displayName = if (fileName != null) {
                val extension = fileUrl.getFileExtension()
                if (!fileName.endsWith(extension, true) && !fileUrl.isOtherType()) "$fileName.$extension" else fileName
            } else {
                null
            }
            activity?.also {
                startReadFileActivity(
                    it,
                    decodedUrl!!,
                    "文件预览",
                    "文件预览",
                    displayName,
                    displayName,
                    true,
                    isSharedToEmail = false,
                    file_type = bean.file_type
                )
            }
        }
    }

    private fun <T> execCommonJs(callbackId: String, data: T, code: Int = 0) {
        // Wraps the data and code with the callback id and calls the page's
        // QZDJS_handleMessageFromNative dispatcher. Code 0 is the default; the callers here use
        // 100 for an empty or cancelled result.
        val content = JsCallbackContent(JsCallbackData(data, code), callbackId)
        callJsCallback("QZDJS_handleMessageFromNative", JsonUtils.toJson(content) ?: "")
    }

    /**
     * 状态为 "1" 时通知 H5 用户信息已更新
     */
    fun notifyUserInfoUpdate(webView: WEBVIEW, cookie: String?, ticket: String?, loginState: String?) {
        // Only the page result "1" triggers the update. The fourth CookieBean value is 1 when a
        // login user exists, else 0.
        if (loginState == "1") {
            execJs(
                webView,
                "userInfoUpdateNotification",
                JsonUtils.toJson(CookieBean(cookie ?: "", ticket ?: "", cookie ?: "", if (permissionHelper.getLoginUser() == null) 0 else 1))
            )
        }
    }

    private fun handleNativeCode(json: String?) {
        activity?.run {
            // caseType "0" or missing becomes 1, anything else 2; openMonitorList uses it to
            // choose the list.
            val caseType = if (StringUtils.defaultIfNull(
                    getJsonString(json, "caseType"),
                    "0"
                ) == "0"
            ) 1 else 2
            when (getJsonString(json, "type")) {
                "0" -> {
                }

                "1" -> {
                }

                "2" -> {
                    // For type "2", when isVipUser is true, the list opens only after login
                    // through a LOGIN_IN handler; otherwise it opens at once. Types "0" and "1" do
                    // nothing.
                    if (permissionHelper.isVipUser()) {
                        // 登录成功后再打开
                        putLoginHandler(object : JsHandler {
                            override fun handle(context: Context, payload: Any?) {
                                activity?.let { openMonitorList(it, caseType) }
                            }
                        })
                        openLogin()
                    } else {
                        openMonitorList(this, caseType)
                    }
                }

                "3" -> {
                    ToastUtils.showShortToastIfNotEmpty(this, "原生代码已删除")
                }
            }
        }
    }

    private fun updateTitleSearch(json: String?) {
        if (activity != null) {
            // Nothing is passed to the container when the JSON does not parse into a
            // TitleSearchState.
            val state = JsonUtils.fromJson(json ?: "", TitleSearchState::class.java)
            if (state != null) {
                container2?.setTitleSearchState(state)
            }
        }
    }

    private fun saveCallbackMethod(json: String?) {
        parseJson(json)?.also {
            // Stores the page function used later by notifyJs.
            jsMethodName = it.optString("callBackMethod")
        }
    }

    private fun updateBottomItem(json: String?) {
        container2?.setBottomButton(JsonUtils.fromJson(json ?: "", ButtomItem::class.java))
    }

    /**
     * postLiveEvent
     */
    private fun postLiveEvent(json: String?) {
        if (activity != null) {
            // Each known event name is re-posted on its own LiveEventBus key, mostly with true.
            // FOLLOW_COMPANY posts a Pair of id and state (defaults "" and 0), and MONITOR_READED
            // posts the raw JSON. Unknown names are ignored.
            when (getJsonString(json, "eventName")) {
                "FAVORITE_RISK" -> {
                    // 风险监控-收藏
                    LiveEventBus.get<Any>("FAVORITE_RISK").post(true)
                }

                "FAVORITE_PATENT" -> {
                    LiveEventBus.get<Any>("FAVORITE_PATENT").post(true)
                }

                "FOLLOW_CONTENT" -> {
                    LiveEventBus.get<Any>("FOLLOW_CONTENT").post(true)
                }

                "FOLLOW_COMPANY" -> {
                    LiveEventBus.get<Any>("EVENT_BUS_ATTENTION_UPDATE")
                        .post(Pair(parseJson(json)?.optString("id", ""), parseJson(json)?.optInt("state", 0)))
                }

                "PROJECT_MATCH" -> {
                    LiveEventBus.get<Any>("policy_match_h5_succeed").post(true)
                }

                "REFRESH_HOMEPAGE" -> {
                    LiveEventBus.get<Any>("event_homepage_tab_home_refresh").post(true)
                }

                "FAVORITE_TRADEMARK" -> {
                    LiveEventBus.get<Any>("EVENT_BUS_TRADEMARK_UPDATE").post(true)
                }

                "FAVORITE_TENDER" -> {
                    LiveEventBus.get<Any>("FAVORITE_TENDER").post(true)
                }

                "FAVORITE_PROJECT" -> {
                    LiveEventBus.get<Any>("COLLECTION_PROJECT").post(true)
                }

                "FAVORITE_STANDARD" -> {
                    LiveEventBus.get<Any>("FAVORITE_STANDARD").post(true)
                }

                "FAVORITE_BRINONO" -> {
                    LiveEventBus.get<Any>("FAVORITE_BRINONO").post(true)
                }

                "FAVORITE_RESEARCHREPORT" -> {
                    LiveEventBus.get<Any>("FAVORITE_RESEARCHREPORT").post(true)
                }

                "FAVORITE_ACHIEVEMENTS" -> {
                    LiveEventBus.get<Any>("FAVORITE_ACHIEVEMENTS").post(true)
                }

                "FOLLOW_PROJECT" -> {
                    LiveEventBus.get<Any>("FOLLOW_PROJECT").post(true)
                }

                "FAVORITE_GOODS" -> {
                    LiveEventBus.get<Any>("EVENT_BUS_GOODS_UPDATE").post(true)
                }

                "MONITOR_COMPANYTECH" -> {
                    // 公司技术成果
                    LiveEventBus.get<Any>("MONITOR_COMPANY_TECH").post(true)
                }
                "MONITOR_READED" -> {
                    // 监控标记已读
                    LiveEventBus.get<Any>("EVENT_USER_MONITOR_READ").post(json)
                }
            }
        }
    }

    /**
     * 先申请权限，再选择文件
     */
    private fun requestChooseFile(json: String?) {
        // The storage permission is requested before the file picker opens.
        requestSdcardPermission(activity!!) {
            chooseFile(json)
        }
    }

    /**
     * 按应用编码组装路由并跳转
     */
    private fun dispatchPageRouter(json: String?) {
        activity?.also {
            try {
                // Any parse or routing error is reported and shown as a parameter-error toast.
                val jsonObject = JSONObject(json)
                val applicationCode = jsonObject.optString("applicationCode") ?: ""
                val extMsg = jsonObject.optString("extMsg") ?: ""
                val hasMidF = jsonObject.optBoolean("hasMidF", false)
                val hasPermission = jsonObject.optInt("hasPermission", 0)
                val applicationName = jsonObject.optString("applicationName") ?: ""
                // The scheme is built from applicationCode, extMsg, hasMidF (default false),
                // hasPermission (default 0) and applicationName.
                QZDRouterSchemeParser.openScheme(
                    it,
                    AppDispatchRouter.buildScheme(applicationCode, extMsg, hasMidF, hasPermission, applicationName),
                    QZDRouterSchemeParser.OperatingExt(QzdContext.createBuilder().setTarget(it).build())
                )
            } catch (e: Exception) {
                ErrorLog.report(e)
                ToastUtils.showShortToast(it, "参数异常")
            }
        }
    }

    /**
     * # 选择文件
     * 唤起文件选择器，选择结果交给上传处理
     */
    private fun chooseFile(json: String?) {
        val jsonObject = parseJson(json) ?: return
        val method = jsonObject.optString("callBackMethod")
        val fragment = this.fragment
        val activity = this.activity
        // Stored so uploadLocalFiles can answer the right page function after the picker returns.
        callBackMethod = method
        if (fragment != null) {
            // The fragment's activity hosts the picker when the page is in a fragment.
            fragment.requireActivity().pickFiles {
                onFilesChosenFragment(it)
            }
        } else if (activity != null) {
            activity.pickFiles {
                onFilesChosenActivity(it)
            }
        }
    }

    private fun getBitmapFromBase64(imgStr: String): Bitmap? = try {
        // 去掉 "data:image/...;base64," 前缀
        var base64String = imgStr
        // Data-URL input is cut after its first comma, so "data:image/png;base64,AAAA" decodes
        // "AAAA". Invalid base64 throws and is reported; bytes that are not an image make
        // decodeByteArray return null.
        var commaIndex = imgStr.indexOf(",")
        if (commaIndex != -1) {
            commaIndex++
            base64String = imgStr.substring(commaIndex)
        }
        val base64Array = Base64.decode(base64String, Base64.DEFAULT)
        BitmapFactory.decodeByteArray(base64Array, 0, base64Array.size)
    } catch (e: Exception) {
        ErrorLog.report(e)
        null
    }

    /**
     * 打开新的页面
     */
    private fun openNewView(json: String?) {
        // Marks a trace point before the page is opened.
        TraceHelper.mark()
        val activity = activity ?: return
        val jsonObject = parseJson(json) ?: return
        val url = jsonObject.optString("url")
        val closeCurrent = jsonObject.optString("closeCurrent")
        val extendParam = jsonObject.optJSONObject("extendParam")
        val horizontalScreen = StringUtils.defaultIfNull(jsonObject.optString("horizontalScreen"), "0")
        val horizontalStyle = StringUtils.defaultIfNull(jsonObject.optString("horizontalStyle"), "0")
        val orientationType = jsonObject.optString("orientationType")
        val linkType = jsonObject.optString("linkType")
        // closeCurrent "1" finishes this activity 200 ms later, giving the new page time to start.
        if ("1" == closeCurrent) {
            webView?.postDelayed({ activity.finish() }, 200L)
        }
        // horizontalScreen "1" opens a landscape web page: orientationType "1" selects
        // HorizontalScreenWebViewActivity, anything else the always-landscape one. This branch
        // returns before the visibility fragment is added.
        if (horizontalScreen == "1") {
            if (orientationType == "1") {
                HorizontalScreenWebViewActivity.start(activity, url!!, horizontalStyle, orientationType, linkType)
            } else {
                AlwaysHorizontalScreenWebViewActivity.start(activity, url!!, horizontalStyle, orientationType, linkType)
            }
            return
        }
        // With extendParam the whole JSON goes to the navigation route. Otherwise a non-empty url
        // is matched against app schemes and opened as a plain web page when no scheme handles it.
        if (extendParam != null) {
            Router.openUri(
                Uri.parse("qzd://app/rallato/navigation/openNewView"),
                activity,
                "srcUrl" to url,
                "paramJson" to json,
                "qzdContext" to QzdContext.createBuilder().setTarget(activity).build()
            )
        } else if (url != null) {
            val targetUrl = url.takeIf { it.isNotEmpty() }
            if (targetUrl != null) {
                QZDRouterSchemeParser.parseScheme(
                    activity,
                    targetUrl,
                    QZDRouterSchemeParser.OperatingExt(QzdContext.createBuilder().setTarget(activity).build()),
                    false
                ) { handled: Boolean ->
                    // 路由未处理时用网页打开
                    if (!handled) {
                        BaseWebViewActivity.startWithAvoidTop(activity, targetUrl, linkType)
                    }
                }
            }
        }
        // JsVisibleFragment is added once per activity, found again by its tag.
        if (activity.supportFragmentManager.findFragmentByTag("JsVisibleFragment") == null) {
            activity.supportFragmentManager.beginTransaction()
                .add(JsVisibleFragment.createFragment(), "JsVisibleFragment").commitNowAllowingStateLoss()
        }
    }

    private fun onFilesChosenFragment(it: List<String>) {
        uploadLocalFiles(it)
    }

    /**
     * Writes the base64 data to a file on the IO thread and emits its absolute path on the main
     * thread.
     */
    private fun saveBase64Image(context: Context, imageData: String): Observable<String> =
        Observable.just(imageData).map {
            context.saveBase64ToFile(imageData)
        }.map {
            it.absolutePath
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    private fun onFilesChosenActivity(it: List<String>) {
        uploadLocalFiles(it)
    }

    private fun queryContent(context: Context, type: Int, content: String) {
        // Asks for the first page with Int.MAX_VALUE as the size, so one request returns all
        // matches. Errors are ignored, and results open the search detail.
        CommonNetData.fetchBiList(
            getDisposables(),
            type,
            content,
            { count, list -> openSearchDetail(type, content, context, count, list) },
            { e -> ignoreError(e) },
            1,
            Int.MAX_VALUE
        )
    }

    /**
     * 弹出 拍照/相册 菜单
     */
    private fun pickPhotos(json: String?) {
        val jsonObject = parseJson(json) ?: return
        val enableCount = jsonObject.optInt("enableCount")
        val maxSize = jsonObject.optInt("maxSize")
        val method = jsonObject.optString("callBackMethod")
        val enableTypes = ArrayList<String>()
        // enableTypes is an optional JSON array of file types for the album picker.
        val array = jsonObject.optJSONArray("enableTypes")
        if (array != null) {
            val length = array.length()
            for (i in 0 until length) {
                enableTypes.add(array.getString(i))
            }
        }
        // optString never returns null, so an empty string is the only case that stops here.
        if (method!!.isNotEmpty()) {
            val fragment = this.fragment
            val activity = this.activity
            if (activity != null) {
                callBackMethod = method
                val items = ArrayList<MenuItem<Unit, Unit>>()
                items.add(TextMenuItem("拍照", EmptyMenuItemCallBack()))
                items.add(TextMenuItem("相册", EmptyMenuItemCallBack()))
                // The menu offers capture (position 0) and album (position 1);
                // onPhotoSourceSelected acts on the chosen position.
                val dialog = MenuDialog(activity, items)
                dialog.setItemClickListener { position ->
                    onPhotoSourceSelected(activity, fragment, enableCount, maxSize, enableTypes, position)
                }
                dialog.show()
            }
        }
    }

    /** After the login page: the page gets the new ticket. */
    private fun onLoginFinished(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, view: WEBVIEW, callBackMethod: String?) {
        obj.sendTicket(view, callBackMethod, obj.getPermissionHelper().getTicket() ?: "")
    }

    /** The saver has told the user already (its tip); only the log keeps where the image went. */
    private fun onImageSaved(uri: Uri) {
        LogUtils.logI("BaseJS", "image saved to $uri")
    }

    /**
     * Errors while saving the image are only reported; the page is not called.
     */
    private fun onImageSaveFailed(t: Throwable) {
        ErrorLog.report(t)
    }

    /**
     * The container wrapper behind the weak reference; the JvmName avoids a clash with
     * getContainer().
     */
    private val container: ActivityContextWrapper<CONTAINER>? @JvmName("containerOrNull") get() = getContainer()
    /**
     * The web view is held weakly, like the container, so a destroyed page can be collected while
     * the bridge still exists.
     */
    private val webViewRef: WeakReference<WEBVIEW> = WeakReference(webView)



    /**
     * The activity dispatcher, fetched on first use.
     */
    private val channelLazy = lazy { MsgDispatcher.getActivityDispatcher() }

    /**
     * Holds Rx work such as image saves and recording uploads; releaseOnDestroy clears it.
     */
    private val disposables = lazy { CompositeDisposable() }
    private var shareChannelList: List<ShareChannelItem>? = null

    /**
     * On first use makes sure the "backToH5Page" channel exists. finish() checks whether this was
     * initialised before closing the dispatcher.
     */
    private val dispatcherLazy = lazy {
        val dispatcher = channelLazy.value
        val channel = dispatcher.getChannel("backToH5Page")
        if (channel == null) {
            dispatcher.createChannel("backToH5Page")
        }
        dispatcher
    }

    val fragment: Fragment?
        @JvmName("fragmentOrNull") get() = container?.fragment

    /**
     * Prefers the fragment's activity over the container's. Either one returns null when it is not
     * a FragmentActivity.
     */
    val activity: FragmentActivity?
        @JvmName("activityOrNull") get() {
            val activity = fragment?.activity?.also {
                if (it !is FragmentActivity) return null
            } ?: (container?.activity?.also {
                if (it !is FragmentActivity) return null
            })
            return activity?.let {
                if (it is FragmentActivity) it else null
            } ?: (fragment?.activity as? FragmentActivity)
        }

    val webView: WEBVIEW?
        @JvmName("webViewOrNull") get() = webViewRef.get()

    @JavascriptInterface
    fun QZDAPP_CallCustomerService(paramJson: String) {
        // The page's parameters and a lifecycle (the fragment's, or the activity's) go to the
        // call-phone route; without both, nothing opens.
        runOnContainer {
            UrlConfig.isTrackingDisabled()
            val fragment = fragment
            val activity = fragment?.requireActivity() ?: activity
            val lifecycle = this.fragment?.lifecycle ?: this.activity?.lifecycle
            if (activity != null && lifecycle != null) {
                Router.open(Uri.parse("qzd://app/qiyukefu/callPhone"), activity,
                        "lifecycle" to lifecycle, "params" to paramJson)
            }
        }
    }

    @JavascriptInterface
    fun QZDAPP_IPSMonitorChangeNotice(paramJson: String?) {
        runOnContainer {
            if (activity == null) return@runOnContainer
            // type "0", "1" and "2" re-post (id, operationType) on the patent monitor, patent
            // manager and trademark manager keys; other types are ignored.
            val str_type = getJsonString(paramJson, "type")
            val str_id = getJsonString(paramJson, "id")
            val str_operationType = getJsonString(paramJson, "operationType")
            str_type?.let {
                when (it) {
                    "0" -> LiveEventBus.get<Any>("EVENT_BUS_PATENT_MONITOR_UPDATE").post(Pair(str_id, str_operationType))
                    "1" -> LiveEventBus.get<Any>("EVENT_BUS_PATENT_MANAGER_UPDATE").post(Pair(str_id, str_operationType))
                    "2" -> LiveEventBus.get<Any>("EVENT_BUS_TRADEMARK_MANAGER_UPDATE").post(Pair(str_id, str_operationType))
                }
            }
        }
    }

    @JavascriptInterface
    fun QZDAPP_InterceptView(paramJson: String?) {
        runOnContainer {
            setInterpretEnabled(paramJson)
        }
    }

    @JavascriptInterface
    fun QZDAPP_OpenAliMiniProgram(paramJson: String?) {
        runOnContainer {
            openAlipayMiniProgram(paramJson)
        }
    }

    @JavascriptInterface
    fun QZDAPP_OpenCustomerService(paramJson: String) {

    }

    @JavascriptInterface
    fun QZDAPP_OpenQiyuCustomerService(paramJson: String) {
        runOnContainer {
            getActivity()?.openCustomerH5(paramJson)
        }
    }

    @JavascriptInterface
    fun QZDAPP_OpenWechatMiniProgram(paramJson: String?) {
        runOnContainer {
            openWechatMiniProgram(paramJson)
        }
    }

    @JavascriptInterface
    fun QZDAPP_addCompany(paramJson: String?) {
        runOnContainer {
            handleCompanyIdentification(this@OptimizeBaseJavascriptInterfaceObj, paramJson)
        }
    }

    @JavascriptInterface
    fun QZDAPP_applyElectronicSignature() {
        runOnContainer {
            applyElectronicSignature(this@OptimizeBaseJavascriptInterfaceObj)
        }
    }

    @JavascriptInterface
    fun QZDAPP_authorizationStatus(paramJson: String?) {
        runOnContainer {
            checkLocationPermission(paramJson)
        }
    }

    @JavascriptInterface
    fun QZDAPP_autoStopRecord(paramJson: String?) {
        runOnContainer {
            stopRecord(this@OptimizeBaseJavascriptInterfaceObj, paramJson)
        }
    }

    @JavascriptInterface
    fun QZDAPP_backAction(paramJson: String?) {
        runOnContainer {
            handleBack(paramJson)
        }
    }

    @JavascriptInterface
    fun QZDAPP_backHook(paramJson: String) {
        runOnContainer {
            handleBackHook(paramJson)
        }
    }

    @JavascriptInterface
    fun QZDAPP_cacheContents(paramJson: String) {
        UrlConfig.isTrackingDisabled()
        runOnContainer {
            openCacheResource(this@OptimizeBaseJavascriptInterfaceObj, paramJson)
        }
    }

    @JavascriptInterface
    fun QZDAPP_callNativeMethod(paramsJson: String) {
        // The outer JSON is parsed on the calling thread. Only the dispatch runs through
        // runOnContainer, with the nested params string and the callback id.
        val obj = JSONObject(paramsJson)
        val command = obj.optString("method")
        val callbackId = obj.optString("callbackId")
        val params = obj.optString("params") ?: ""
        Log.d("BaseJS", "QZDAPP_callNativeMethod paramsJson:" + paramsJson)
        runOnContainer {
            handleNativeMethod(command, params, this, obj, callbackId)
        }
    }

    @JavascriptInterface
    fun QZDAPP_certification(paramJson: String) {
        runOnContainer {
            openIdentificationAuth(paramJson, this@OptimizeBaseJavascriptInterfaceObj)
        }
    }

    @JavascriptInterface
    fun QZDAPP_chooseArea(paramJson: String) {
        runOnContainer {
            openAddressChooser(this@OptimizeBaseJavascriptInterfaceObj, paramJson)
        }
    }

    @JavascriptInterface
    fun QZDAPP_closeAction() {
        runOnContainer {
            finishActivityIfNeeded(this@OptimizeBaseJavascriptInterfaceObj)
        }
    }

    @JavascriptInterface
    fun QZDAPP_closeView() {
        runOnContainer {
            closePage(this@OptimizeBaseJavascriptInterfaceObj)
        }
    }

    @JavascriptInterface
    fun QZDAPP_companyIPSInfo(jsonStr: String) {
        runOnContainer {
            openRecordSearch(this@OptimizeBaseJavascriptInterfaceObj,jsonStr)
        }
    }

    @JavascriptInterface
    fun QZDAPP_configNavItems(paramJson: String) {
        runOnContainer {
            updateRightNavButtons(paramJson)
        }
    }

    @JavascriptInterface
    fun QZDAPP_dataLoad(paramJson: String) {
        UrlConfig.isTrackingDisabled()
        // Does its work directly in the calling thread, without runOnContainer.
        webView?.let {
            val keyNo = getJsonString(paramJson, "id")
            val extend = getJsonString(paramJson, "pageType")
            val uuid = getJsonString(paramJson, "callBackMethod")
            if (null == keyNo) return@let
            if (null != container) {
                // Looks up cached content by id and page type. The content goes back URL-encoded
                // (form encoding, so spaces become "+"), and "" is sent when nothing is cached.
                val resource = ContentCacheManager.getResource(keyNo, extend)
                var result = ""
                if (null != resource) {
                    if (resource.content != null) {
                        cachedParams = keyNo
                        cachedCallback = extend
                        dataLoaded = true
                        result = URLEncoder.encode(resource.content, "UTF-8")
                        if (result == null) {
                            result = ""
                            dataLoaded = false
                        }
                    } else {
                        dataLoaded = false
                    }
                } else {
                    dataLoaded = false
                }
                execJs(it, uuid, result)
            }
        }
    }

    @JavascriptInterface
    fun QZDAPP_didFinishedCompanyAuth(){
        runOnContainer {
            notifyPermissionChanged()
        }
    }

    @JavascriptInterface
    fun QZDAPP_eventChannelEmit(paramJson: String?) {
        runOnContainer {
            postEvent(paramJson)
        }
    }

    @JavascriptInterface
    fun QZDAPP_eventChannelOn(paramJson: String?) {
        runOnContainer {
            registerEventListener(paramJson)
        }
    }

    @JavascriptInterface
    fun QZDAPP_fetchDetailLocation(paramJson: String) {
        runOnContainer {
            requestLocation(paramJson)
        }
    }

    @JavascriptInterface
    fun QZDAPP_getAppStatusBarInfo(paramJson: String?) {
        LogUtils.log("BaseJS", "QZDAPP_getAppStatusBarInfo", paramJson)
        runOnContainer {
            observeKeyboardHeight(paramJson)
        }
    }

    @JavascriptInterface
    fun QZDAPP_getData(paramJson: String) {
        // Runs on the calling thread, without runOnContainer. Reads the stored rows whose TypeId
        // is one of the keys.
        val fromJson = JsonUtils.fromJson(paramJson, H5GetData::class.java)
        fromJson?.let {
            val dataList = ArrayList<String>()
            it.keys?.let { keys ->
                val findPondList = GreenDaoHelper.getGlobalDaoSession().pondDataDao.queryBuilder().where(PondDataDao.Properties.TypeId.`in`(keys)).list()
                // Each stored value is URL-encoded and the list is sent as a JSON array, in the
                // order the query returns the rows. QZDAPP_saveData stores the whole request JSON,
                // so that is what comes back.
                dataList.addAll(findPondList.map { data -> URLEncoder.encode(data.data, "UTF-8") })
            }
            it.callBackMethod?.let { uuid ->
                webView?.let { wv->
                    JsonUtils.toJson(dataList)?.let { dataJson-> execJs(wv, uuid, dataJson) }
                }
            }
        }
    }

    @JavascriptInterface
    fun QZDAPP_nativeSyncMethod(paramJson:String ): String{
        LogUtils.logI("js_srp", "QZDAPP_nativeMethodForShare: 输入的 Json 数据为：\n$paramJson")
        val obj = JSONObject(paramJson)

        return "sync test"
    }

    @JavascriptInterface
    fun QZDAPP_toggleFavorite(paramJson: String) {
        runOnContainer {
            if (activity == null) return@runOnContainer
            toggleFavorite(paramJson)
        }
    }

    /*
     * 跳转监控列表
     */
    @JavascriptInterface
    fun QZDAPP_IPSAddMonitor(paramJson: String?) {
        runOnContainer {
            // list "0" opens the monitor search list for type "1", "2" or "3"; list "1" opens the
            // monitor home with a matching sourceType. An unknown type opens nothing with "0" and
            // leaves sourceType null with "1".
            val activity = activity ?: return@runOnContainer
            val show = getJsonString(paramJson, "list") ?: "0"
            var url: String? = null
            if (show == "0") {
                val type = getJsonString(paramJson, "type")
                when (type) {
                    "1" -> url = RouteUrls.buildSimpleSearchUrl(2, null, null, null, "PATENT_MONITOR_TYPE")
                    "2" -> url = RouteUrls.buildSimpleSearchUrl(2, null, null, null, "PATENT_MANAGER_TYPE")
                    "3" -> url = RouteUrls.buildSimpleSearchUrl(3, null, null, null, "TRADEMARK_MONITOR_TYPE")
                }
                url?.let {
                    WebPageLauncher.openWebPage(activity, it, null, false, true, 0, extras = null)
                }
            } else if (show == "1") {
                val type = getJsonString(paramJson, "type")
                val sourceType = when (type) {
                    "1" -> "PATENT_MONITOR_TYPE"
                    "2" -> "PATENT_MANAGER_TYPE"
                    "3" -> "TRADEMARK_MONITOR_TYPE"
                    else -> url
                }
                val openUrl = "qzd://app/rallato/navigation".toUri().buildUpon()
                        .appendQueryParameter("sourceType", sourceType).build()
                Router.openByName(openUrl, activity, "monitorHome")
            }
        }
    }

    private fun payAnnualPatentFee(paramJson: String?) {
        val activity = activity
        if (activity != null) {
            val callBack = getJsonString(paramJson, "callBackMethod")
            val feeList = getJsonString(paramJson, "feeList")
            // The fee list goes to the payment route, whose response is ignored.
            RouteBuilder("qzd://app/rallato/payingAnnualPatentFee")
                    .setContext(activity)
                    .putExtra("params", feeList)
                    .startWithCallback { ignoreRespond(it) }
            // The page callback is called at once with a null payload, not after the payment
            // finishes.
            callJsCallback(callBack, null)
        }
    }

    private fun choosePhotos(paramJson: String?) {
        val jsonObject = parseJson(paramJson)
        if (jsonObject != null) {
            // Opens the image-only picker; the paths go to callBackMethod one call per file.
            val enableCount = jsonObject.optInt("enableCount")
            val callBack = jsonObject.optString("callBackMethod")
            val fragment = fragment
            val activity = activity
            if (activity != null) {
                callBackMethod = callBack
                pickPhotos(activity, fragment, enableCount)
            }
        }
    }

    private fun previewImages2(paramJson: String?) {
        val activity = activity
        if (activity != null) {
            val bean = Gson().fromJson(paramJson, H5ImageBean::class.java)
            // Unlike previewImages, the page's index is used as given and the save menu comes from
            // ImageSaveUtils.
            if (!StringHelper.isNull(bean) && !StringHelper.isEmpty(bean.imagesUrl)) {
                val menuItems = ArrayList<MenuItem<ImageBean, PreviewImageController>>()
                val saveTitle = activity.resources.getString(R.string.btn_save_image_str)
                ImageSaveUtils.addSaveMenuItem(saveTitle, menuItems)
                val images = ArrayList<ImageBean>()
                for (url in bean.imagesUrl) {
                    images.add(ImageBean(url))
                }
                ImagePreviewBuilder.setCurrentPosition(bean.index).setImageBeans(images).setMenuBeans(menuItems).startFromActivity(activity)
            }
        }
    }

    private fun toggleFavorite(paramJson: String?) {
        val view = webView
        if (view != null) {
            val jsonObject = JSONObject(paramJson)
            // state "1" collects the resource; any other number un-collects it.
            val state = jsonObject.optString("state").toInt()
            val callBack = jsonObject.optString("callBackMethod")
            val resourceId = jsonObject.optString("resourceId")
            val title = jsonObject.optString("title")
            val collector = FavoriteCollector()
            val result: Pair<String, Int>
            // Without a network nothing changes and the page gets {"success":0}. Otherwise the
            // change is sent, cached in callbackRegistry, and the page gets {"success":1}; each
            // case also shows its own toast.
            if (collector.isNetworkAvailable(activity)) {
                collector.toggleCollection(state, resourceId, title)
                callbackRegistry[resourceId] = state.toString()
                result = (if (state == 1)
                    "\u6536\u85cf\u6210\u529f\n\u53ef\u5728\"\u6211\u7684-\u6536\u85cf\"\u67e5\u770b"
                else
                    "\u5df2\u53d6\u6d88\u6536\u85cf") to 1
            } else {
                result = "\u7f51\u7edc\u9519\u8bef\uff0c\u7a0d\u540e\u518d\u8bd5" to 0
            }
            execJs(view, callBack, "{\"success\":" + result.second + "}")
            if (activity != null) {
                ToastUtils.showShortToast(activity, result.first)
            }
        }
    }

    // 0: capture after the permission check, 1: choose through the picker form
    private fun onPhotoSourceSelected(activity: FragmentActivity, fragment: Fragment?, photosNum: Int, maxSize: Int, enableTypes: ArrayList<String>, which: Int) {
        when (which) {
            // The camera path uploads through the isNew service. The album path only reports local
            // file paths to the page through MCMod events.
            0 -> captureWithPermission(true, activity, fragment)
            1 -> photoPickerForm(activity, fragment, photosNum, maxSize, enableTypes, true)
        }
    }

    private fun captureWithPermission(isNew: Boolean, activity: FragmentActivity, fragment: Fragment?) {
        // The camera opens only after the camera permission callback.
        requestCameraPermission(activity) {
            openCamera(fragment, activity, isNew)
        }
    }

    fun finish() {
        // Closes the dispatcher only if dispatcherLazy was initialised, so this never creates the
        // channel just to close it.
        if (dispatcherLazy.isInitialized()) {
            channelLazy.value.closeDispatcher()
        }
    }

    private fun onActivityResume() {
        // The "window.MCMod &&" guard makes the call a no-op on pages without the module, e.g.
        // window.MCMod && window.MCMod.Notify({"type":"activityResume","data":{}}).
        val callMethod = "window.MCMod && window.MCMod.Notify(" + JSONObject(mapOf<String, Any>(
                "type" to "activityResume",
                "data" to mapOf<String, Any>()
        )).toString() + ")"
        webView?.let {
            execJs(callMethod)
        }
    }

    private fun onActivityPause() {
        val callMethod = "window.MCMod && window.MCMod.Notify(" + JSONObject(mapOf<String, Any>(
                "type" to "activityPause",
                "data" to mapOf<String, Any>()
        )).toString() + ")"
        webView?.let {
            execJs(callMethod)
        }
    }

    private fun onBackPressed(intercept: Boolean) {
        val callMethod = "window.MCMod && window.MCMod.Notify(" + JSONObject(mapOf(
                "type" to "backPressed",
                "data" to mapOf(
                        "intercept" to intercept
                )
        )).toString() + ")"
        webView?.let {
            execJs(callMethod)
        }
    }

    private fun notifyViewClick(view: View) {
        // The view's numeric id is sent as a string.
        val viewId = view.id.toString()
        val callMethod = "window.MCMod && window.MCMod.Notify(" + JSONObject(mapOf(
                "type" to "viewClick",
                "data" to mapOf(
                        "viewId" to viewId
                )
        )).toString() + ")"
        webView?.let {
            execJs(callMethod)
        }
    }

    private fun notifySearchKey(searchKey: String) {
        val callMethod = "window.MCMod && window.MCMod.Notify(" + JSONObject(mapOf(
                "type" to "searchKey",
                "data" to mapOf(
                        "searchKey" to searchKey
                )
        )).toString() + ")"
        webView?.let {
            execJs(callMethod)
        }
    }

    private fun notifyBottomItem(buttomItem: ButtomItem) {
        // The item's tag identifies it to the page.
        val id = buttomItem.tag
        val callMethod = "window.MCMod && window.MCMod.Notify(" + JSONObject(mapOf(
                "type" to "bottomNavbar",
                "data" to mapOf(
                        "id" to id
                )
        )).toString() + ")"
        webView?.let {
            execJs( callMethod)
        }
    }

    private fun notifyReload() {
        val callMethod = "window.MCMod && window.MCMod.Notify(" + JSONObject(mapOf(
                "type" to "rightNavbar",
                "data" to mapOf(
                        "id" to "reload"
                )
        )).toString() + ")"
        webView?.let {
            execJs(callMethod)
        }
    }

    private fun notifyPause() {
        onActivityPause()
    }

    private fun notifyResume() {
        onActivityResume()
    }

    private fun releaseOnDestroy() {
        // Notifies the page of the pause, closes the dispatcher, and clears pending Rx work.
        // clear() disposes the current items but leaves the composite usable.
        onActivityPause()
        finish()
        getDisposables().clear()
    }

    private fun getDisposables(): CompositeDisposable {
        return this.disposables.value
    }

    private fun photoPickerForm(activity: FragmentActivity, fragment: Fragment?, photosNum: Int, maxSize: Int, enableTypes: ArrayList<String>, isNew: Boolean = false) {
        PhotoPickerBuilder()
            .context(fragment?.requireContext() ?: activity)
            .singleMode(false)
            .maxPickSize(photosNum)
            .singleFileMaxSize(maxSize * 1024 * 1024)
            .enableTypes(enableTypes)
            .show { result ->
            result.multiMediaList.orEmpty().forEach {
                val callMethod = "window.MCMod && window.MCMod.Notify(" + JSONObject(mapOf(
                        "type" to "photoPicker",
                        "data" to mapOf(
                                "filePath" to it.path
                        )
                )).toString() + ")"
                webView?.let {
                    execJs(callMethod)
                    return@forEach
                }
            }

        }
    }

    private fun pickPhotos(activity: FragmentActivity, fragment: Fragment?, photosNum: Int) {
        // Images only (jpg, png, gif), at most 10 * 1024 * 1024 = 10,485,760 bytes per file.
        val imageTypes = arrayListOf("jpg", "png", "gif")
        PhotoPickerBuilder()
            .context(fragment?.requireContext() ?: activity)
            .singleMode(false)
            .maxPickSize(photosNum)
            .singleFileMaxSize(1024 * 1024 * 10)
            .enableTypes(imageTypes)
            .show { result ->
            result.multiMediaList.orEmpty().forEach {
                // Each path goes to callBackMethod in its own call, wrapped as a photoPicker
                // event.
                execJs(callBackMethod, JSONObject(mapOf(
                    "type" to "photoPicker",
                    "data" to mapOf(
                        "filePath" to it.path
                    )
                )).toString())
                return@forEach
            }
        }
    }

    private var pendingParam: String? = null
@JavascriptInterface
fun QZDAPP_getLocalWebCookie(paramJson: String?) {
// A null parameter is treated as "".
runOnContainer { getCookie(this, paramJson ?: "") }
}

@JavascriptInterface
fun QZDAPP_getUserInfo(paramJson: String?) {
// Runs on the calling thread. Needs a web view and a callBackMethod.
val webView =
	webView ?: return
val callbackId =
	paramJson.getJsonString("callBackMethod") ?: return
// Each key is filled from the UserPermission getter beside it. kZoneType is 1 when a user id
// exists, else 0.
val payload =
	JSONObject().apply {
put("token",permissionHelper.getToken())
put("paramSign",permissionHelper.getPhone())
put("deviceId",permissionHelper.getCompanyName())
put("sensorDeviceId",permissionHelper.getLanguage())
put("kZoneType",if (permissionHelper.getUserId() != null) 1 else 0)
put("sensorsDistinctId",permissionHelper.getRefreshToken2())}
execJs(webView,callbackId,payload.toString())
}

@JavascriptInterface
fun QZDAPP_goToNewView(url: String) {
runOnContainer { openRouterScheme(url, this) }
}

@JavascriptInterface
fun QZDAPP_hideKeyboard() {
runOnContainer { hideKeyboard(this) }
}

@JavascriptInterface
fun QZDAPP_horizontalScreenCommand(paramJson: String) {
runOnContainer { setScreenOrientation(this, paramJson) }
}

@JavascriptInterface
fun QZDAPP_imageRecognition(paramJson: String?) {
runOnContainer { openPhotoSearch(this, paramJson ?: "") }
}

@JavascriptInterface
fun QZDAPP_initPullRefreshControl(paramJson: String?) {
runOnContainer { setTouchIntercept(this, paramJson ?: "") }
}

@JavascriptInterface
fun QZDAPP_interfaceConfig(paramJson: String?) {
runOnContainer { updateContainerState(this, paramJson ?: "") }
}

@JavascriptInterface
fun QZDAPP_likeAction() {
runOnContainer { notifyClickLikeChanged() }
}

@JavascriptInterface
fun QZDAPP_login(paramJson: String) {
runOnContainer { requestLogin(this, paramJson) }
}

@JavascriptInterface
fun QZDAPP_mapNavigationAction(paramJson: String?) {
runOnContainer { openMapNavigation(paramJson) }
}

@JavascriptInterface
fun QZDAPP_myFollowedCompanys(paramJson: String?) {
runOnContainer { handleNativeCode(paramJson) }
}

@JavascriptInterface
fun QZDAPP_nativeErrorLog(paramJson: String) {
// Logs the page's error text, then stores any callBackMethod in it as the notifyJs target.
LogUtils.error("BaseJS",paramJson)
runOnContainer { saveCallbackMethod(paramJson) }
}

@JavascriptInterface
fun QZDAPP_noticeActionResult(paramJson: String?) {
runOnContainer { postLiveEvent(paramJson) }
}

@JavascriptInterface
fun QZDAPP_openApplication(paramJson: String) {
runOnContainer { dispatchPageRouter(paramJson) }
}

@JavascriptInterface
fun QZDAPP_openNewView(paramJson: String) {
runOnContainer { openNewView(paramJson) }
}

@JavascriptInterface
fun QZDAPP_payAnnualFee(paramJson: String?) {
runOnContainer { payAnnualPatentFee(paramJson) }
}

@JavascriptInterface
open fun QZDAPP_picturesBrowse(paramJson: String?) {
runOnContainer { previewImages2(paramJson) }
}

@JavascriptInterface
fun QZDAPP_platformShareAction(json: String?) {
runOnContainer { shareToPlatform(json) }
}

@JavascriptInterface
open fun QZDAPP_previewFile(paramJson: String) {
runOnContainer { previewFile(paramJson) }
}

@JavascriptInterface
fun QZDAPP_previewPhotos(paramJson: String) {
runOnContainer { previewImages(paramJson) }
}

@JavascriptInterface
fun QZDAPP_previewVideo(paramJson: String) {
runOnContainer { runDeferred(paramJson) }
}

@JavascriptInterface
fun QZDAPP_saveData(paramJson: String) {
// A missing or empty key stores nothing. Runs on the calling thread.
paramJson.parseJson()?.optString("key")?.takeIf { it.isNotEmpty() }?.let { typeId ->
GreenDaoHelper.getGlobalDaoSession().pondDataDao.queryBuilder()
.where(PondDataDao.Properties.TypeId.eq(typeId))
.buildDelete()
.executeDeleteWithoutDetachingEntities()
// Older rows with this TypeId are deleted first, so each key holds one row. The whole request JSON
// is stored, and QZDAPP_getData returns it.
GreenDaoHelper.getGlobalDaoSession().pondDataDao.insertOrReplaceInTx(PondData(typeId,paramJson))}
}

@JavascriptInterface
fun QZDAPP_saveImageWithData(paramJson: String) {
runOnContainer { shareImage(paramJson) }
}

@JavascriptInterface
fun QZDAPP_searchBtnState(params: String?) {
runOnContainer { handleSensorClick(params) }
}

@JavascriptInterface
fun QZDAPP_searchCompanyIPS(paramJson: String?) {
runOnContainer { openCompanySearch(this, paramJson ?: "") }
}

@JavascriptInterface
fun QZDAPP_searchData(paramJson: String?) {
runOnContainer { openBossSearch(this, paramJson ?: "") }
}

@JavascriptInterface
fun QZDAPP_searchResultCallBack(paramJson: String?) {
runOnContainer { registerSearchCallbacks(this, paramJson ?: "") }
}

@JavascriptInterface
fun QZDAPP_setBackIconVisibility(paramJson: String?) {
runOnContainer { handleNavVisibility(this, paramJson ?: "") }
}

@JavascriptInterface
fun QZDAPP_setBaseData(paramJson: String?) {
runOnContainer { setPageTitle(this, paramJson) }
}

@JavascriptInterface
fun QZDAPP_setPasteboard(paramJson: String?) {
runOnContainer { copyTextToClipboard(this, paramJson) }
}

@JavascriptInterface
fun QZDAPP_setTitle(paramJson: String) {
runOnContainer { updateTitle(this, paramJson) }
}

@JavascriptInterface
fun QZDAPP_shakeAction() {
// Runs without runOnContainer; there is no vibration when no activity is left.
val context =
	getActivity() ?: return
// API 31 and later use VibratorManager's default vibrator; older versions use the Vibrator
// service.
val vibrator =
	if (Build.VERSION.SDK_INT >= 31) {
(context.getSystemService("vibrator_manager") as VibratorManager).defaultVibrator
} else {
(context.getSystemService("vibrator") as Vibrator)}
// Above API 26 a 20 ms one-shot with amplitude 75 is used; API 26 and below take the legacy 20 ms
// call.
if (Build.VERSION.SDK_INT > 26) {
vibrator.vibrate(VibrationEffect.createOneShot(20,75))
} else {
vibrator.vibrate(20)}
}

@JavascriptInterface
fun QZDAPP_shareBtnState(json: String?) {
runOnContainer { setPageState(this, json) }
}

@JavascriptInterface
fun QZDAPP_shareContent(json: String?) {
runOnContainer { shareCard(this, json) }
}

@JavascriptInterface
fun QZDAPP_shareWechatMiniProgram(json: String?) {
runOnContainer { shareMiniProgram(this, json) }
}

@JavascriptInterface
fun QZDAPP_showCompanySearchAction(paramJson: String?) {
LogUtils.debug("BaseJS==QZDAPP_showCompanySearchAction", "%s", paramJson)
runOnContainer { showCompanySearchDialog(paramJson) }
}

@JavascriptInterface
fun QZDAPP_showDetailWithUrlString(json: String?) {
runOnContainer { loadOriginalPage(json) }
}

@JavascriptInterface
fun QZDAPP_showRootLogo(paramJson: String?) {
runOnContainer { showAppBackIcon(paramJson) }
}

@JavascriptInterface
fun QZDAPP_showSystemNotiAlert(paramJson: String?) {
runOnContainer { showSystemNotiAlert(paramJson) }
}

@JavascriptInterface
fun QZDAPP_signatureAuthAction(paramJson: String?) {
runOnContainer { authPersonSign(paramJson) }
}

@JavascriptInterface
fun QZDAPP_startRecord(paramJson: String?) {
runOnContainer { startRecordWithPermission(paramJson) }
}

@JavascriptInterface
fun QZDAPP_startShakeMonitor(paramJson: String?) {
runOnContainer { addClickLikeChangeListener(this, paramJson ?: "") }
}

@JavascriptInterface
fun QZDAPP_statuBarBGColor(paramJson: String?) {
runOnContainer { setStatusBar(this, paramJson ?: "") }
}

@JavascriptInterface
fun QZDAPP_stopRecord(paramJson: String?) {
runOnContainer { stopRecordAndSave(paramJson ?: "", this) }
}

@JavascriptInterface
fun QZDAPP_submitSensorData(paramsJson: String) {
runOnContainer { reportSensorData(this, paramsJson) }
}

@JavascriptInterface
fun QZDAPP_systemNotificationAuth(paramJson: String?) {
runOnContainer { handleLoginState(paramJson) }
}

@JavascriptInterface
fun QZDAPP_tbsBrowse(paramJson: String?) {
runOnContainer { openTbsBrowser(paramJson) }
}

@JavascriptInterface
fun QZDAPP_titleSearchState(paramJson: String) {
runOnContainer { updateTitleSearch(paramJson) }
}

@JavascriptInterface
fun QZDAPP_updateNavItem(paramJson: String) {
runOnContainer { updateBottomItem(paramJson) }
}

@JavascriptInterface
fun QZDAPP_uploadFile(paramJson: String) {
runOnContainer { requestChooseFile(paramJson) }
}

@JavascriptInterface
fun QZDAPP_uploadPhotos(paramJson: String) {
runOnContainer { pickPhotos(paramJson) }
}

@JavascriptInterface
fun QZDAPP_uploadVideos(paramJson: String) {
runOnContainer { openPhotoPicker(paramJson) }
}

@JavascriptInterface
fun QZDAPP_urlCollectAction(paramJson: String?) {
// A null or empty parameter returns before anything is posted.
if (paramJson.isNullOrEmpty()) return
runOnContainer { toggleFavorite(paramJson) }
}

@JavascriptInterface
fun QZDAPP_urlShareAction(json: String?) {
runOnContainer { showShareDialog(json) }
}

@JavascriptInterface
fun QZDAPP_userBehaviorData(paramJson: String) {
runOnContainer { reportStatistics(paramJson) }
}

@JavascriptInterface
fun QZDAPP_userStatus(paramJson: String?) {
runOnContainer { callCompanyState(paramJson) }
}

// Returns null when the text is not valid JSON.
@JvmName("parseJsonOf")
fun String?.parseJson(): JSONObject? =
    try {
JSONObject(this)
} catch (exception: Exception) {
exception.printStackTrace()
null
}

/**
 * The page always gets a viewClick event first. Then, when isFinished (needLogin "1") and
 * isVipUser are both true, sharing waits for login through a LOGIN_IN handler; otherwise the share
 * dialog opens at once.
 */
override fun onViewClick(view: View) {
notifyViewClick(view)
val context =
	if (isFinished &&
permissionHelper.isVipUser()) {
getActivity() ?: return
} else {
performShare()
return}
putLoginHandler(object : JsHandler {
override fun handle(context: Context, any: Any?) {
performShare() }
})
context.openLogin()
}

override fun onSearch(searchKey: String) {
// The page receives a searchKey event, then the search handler from registerSearchCallbacks gets
// the key.
notifySearchKey(searchKey)
val context =
	getActivity() ?: return
channelMap["WEB_SEARCH_CALLBACK"]?.handle(context,searchKey)
}

override fun onBottomItemSelected(buttomItem: ButtomItem) {
notifyBottomItem(buttomItem)
val webView =
	webView ?: return
// Sends e.g. {"tag":"home","status":"1"} to the callback named by the item; tag and status are
// inserted as they are.
val payload =
	"{\"tag\":\"${buttomItem.tag}\",\"status\":\"${buttomItem.status}\"}"
execJs(webView,buttomItem.onEventChangeCallback,payload)
}

override fun onReload() {
notifyReload()
// Re-registers the same sensor listener as registerSensorListener does, but only when a
// SensorManager was already obtained.
sensorManager?.registerListener(jsInterface,sensorManager?.getDefaultSensor(1),3)
}

override fun onBackIntercepted(context: Context): Boolean {
// Returns true, so the container skips its own back handling, while a BACK_HOOK handler is
// registered.
val hook = channelMap["BACK_HOOK"]
if (hook != null) {
hook.handle(context)
return true}
return false
}

override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?,
) {
// Every result is offered to all three handlers; each one checks its own request code (500, 912,
// 913). Results without data are ignored.
data?.also {
onVideoPicked(requestCode,it)
onRegionPicked(requestCode,resultCode,it)
onLocationResult(requestCode,resultCode,it)}
}

override fun onPause() {
notifyPause()
val context =
	getActivity() ?: return
// Runs the clear-data search handler on every pause.
channelMap["WEB_SEARCH_CLEAR_DATA_CALLBACK"]?.handle(context)
}

override fun onResume() {
notifyResume()
}

override fun onDestroyView() {
// Lifecycle notice and Rx cleanup run first. Then a running recording is stopped and its timer
// disposed, followed by the phone-state listener, the location helper and the recorder.
releaseOnDestroy()
sensorManager?.unregisterListener(jsInterface)
LogUtils.debug("BaseJS","onActivityPause:$enabled2")
if (enabled2) {
disposable?.dispose()
enabled2 = false
AudioRecorder.getInstance().stop()}
unregisterPhoneStateListener()
releaseShareListener()
AudioRecorder.release()
}

// Posts the block through the container host, if there still is one.
internal fun runOnContainer(block: () -> Unit) {
// Calls from the page are moved onto the host activity's main thread. A missing container or
// activity drops the block.
val host =
	container ?: return
host.runOrDefer { runOnUiThread(host,block) }
}

// Reports a missing callback name or web view instead of calling into the page.
internal fun callJsCallback(callback: String?, payload: String?) {
// A null payload is passed to the page as it is.
callback?.let { webView?.execJs(it,payload) } ?: sendToJs("callBackMethod == null")
}

@JvmName("jsonStringOf")
protected fun String?.getJsonString(key: String): String? =
    parseJson()?.optString(key,null)

/**
 * Unlike the activity property, this reads the container's activity directly and never looks at
 * the fragment.
 */
fun getActivity(): FragmentActivity? =
	container?.activity

fun getWebContainer(): CONTAINER? =
	container?.container

    companion object {
        /**
         * Keeps insertion order for the pending-handler map.
         */
        private fun createLinkedMap(): MutableMap<String, JsHandler> = LinkedHashMap()

        private fun newCompositeDisposable(): CompositeDisposable = CompositeDisposable()

        private fun <T> createWeakReference(value: T): WeakReference<T> = WeakReference(value)

        private fun <T> createWeakViewReference(view: T): WeakReference<T> = WeakReference(view)

        /**
         * Returns a new empty CompositeDisposable; the bridge argument is not used.
         */
        private fun newTaskHandler(obj: OptimizeBaseJavascriptInterfaceObj<*, *>): CompositeDisposable = CompositeDisposable()

        private fun createJsInterface(obj: OptimizeBaseJavascriptInterfaceObj<*, *>): SensorListener = SensorListener(obj)

        /**
         * The type field selects the company flow. A non-JSON parameter leaves it null and opens
         * the associated-company page.
         */
        private fun handleCompanyIdentification(obj: OptimizeBaseJavascriptInterfaceObj<*, *>, paramJson: String?) {
            obj.activity?.run {
                val jsonObject = obj.parseJson(paramJson)
                var callbackName: String? = null
                var authType: String? = null
                var creditCode: String? = null
                var companyId: String? = null
                var companyName: String? = null
                var isShowService = false
                var businessSource: String? = null
                var pageName: String? = null
                var pageUrl: String? = null


                //取value
                jsonObject?.run {
                    callbackName = optString("callBackMethod")
                    authType = optString("type")
                    creditCode = optString("unifiedCreditCode")
                    companyId = optString("companyId")
                    companyName = optString("companyName")
                    isShowService = optBoolean("isShowService", false)
                    businessSource = optString("businessSource")
                    pageName = optString("pageName")
                    pageUrl = optString("pageUrl")
                }

                // Registered for every type. Whichever company-join event arrives next runs it
                // once with the page's callback.
                obj.channelMap["HANDLER_COMPANY_RELATION"] = ReloadPageCallback(obj, callbackName)
                val sensorsParam = ArrayMap<String, String?>()
                sensorsParam["businessSource"] = businessSource

                // "1" and "4" open company auth ("4" as an update, and only "1" passes the report
                // map). "2" opens pre-auth. "3" checks login and auth state. "5" opens binding.
                // "6" opens the join dialog.
                when (authType) {
                    "1", "4" -> {
                        Router.openWithParams(Uri.parse("qzd://app/identification/companyAuth"), this
                                , "isUpdate" to (authType == "4")
                                , "unifiedCreditCode" to creditCode
                                , "isFromOrder" to true
                                , "reportParameterMap" to (if (authType == "1") sensorsParam else null)
                        )
                    }

                    "2" -> {
                        //跳转到预认证页
                        Router.open(Uri.parse("qzd://app/identification/skipToCompanyPreAuthNoPermissionView"), this)
                    }

                    "3" -> {
                        // When isVipUser is true, company auth opens and ActivityCallback is
                        // parked under LOGIN_IN; otherwise the latest auth record decides the next
                        // page.
                        if (obj.permissionHelper.isVipUser()) {
                            obj.putLoginHandler(ActivityCallback(obj, this))
                            openCompanyAuth()
                            return
                        }
                        obj.checkCompanyAuth(this)
                    }

                    "5" -> {
                        //打开企业绑定页面
                        obj.channelMap["HANDLER_BIND_COMPANY_RELATION"] = ClearDataCallback(obj, callbackName)

                        Router.openWithParams(Uri.parse("qzd://app/identification/skipToBindCompanyView"), this
                                , "unifiedCreditCode" to creditCode
                                , "companyName" to companyName
                                , "reportParameterMap" to sensorsParam
                                , "pageName" to pageName
                                , "pageUrl" to pageUrl
                        )
                    }

                    "6" -> {
                        // The join dialog needs both companyId and companyName; without them
                        // nothing opens.
                        if (!companyId.isNullOrEmpty() && !companyName.isNullOrEmpty()) {
                            Router.openWithParams(Uri.parse("qzd://app/login/showApplyJoinCompanyDialog"), this, "companyId" to companyId, "companyName" to companyName, "isShowServiceBtn" to isShowService, "reportParameterMap" to sensorsParam)
                        }
                    }

                    else -> {
                        obj.startToAssociatedActivity(this, sensorsParam)
                    }
                }
            }
            Unit
        }

        private fun handlePlayVideo(obj: OptimizeBaseJavascriptInterfaceObj<*, *>, paramJson: String?) {
            val jsonObject = obj.parseJson(paramJson) ?: return
            val videoUrl = jsonObject.optString("videoUrl")
            val localUrl = jsonObject.optString("videoLocalPath")
            obj.activity?.let {
                // A local path is preferred over the remote url; with neither nothing plays.
                when {
                    !TextUtils.isEmpty(localUrl) && localUrl != null -> {
                        obj.showVideo(it, localUrl, true)
                    }

                    !TextUtils.isEmpty(videoUrl) && videoUrl != null -> {
                        obj.showVideo(it, videoUrl, true)
                    }
                }
            }
        }

        private fun setPageTitle(obj: OptimizeBaseJavascriptInterfaceObj<*, *>, paramJson: String?) {
            val title = obj.getJsonString(paramJson, "title")
            // A missing title sets an empty title, unlike updateTitle, which leaves the title as
            // it is.
            obj.getContainer2()?.setTitle(title ?: "")
        }

        private fun openIdentificationAuth(paramJson: String?, obj: OptimizeBaseJavascriptInterfaceObj<*, *>) {
            AppProfile.login()
            val activity = obj.getActivity() ?: return
            val json = obj.parseJson(paramJson) ?: return
            val authType = json.optString("authType")
            // Only the ENTERPRISE_COMMON auth type opens the permission page.
            if (authType.isNullOrEmpty() || authType != "ENTERPRISE_COMMON") return
            Router.open(Uri.parse("qzd://app/identification/authPermissionWithSkipUi"), activity, "lifecycle" to activity.lifecycle)
        }

        private fun copyTextToClipboard(obj: OptimizeBaseJavascriptInterfaceObj<*, *>, paramJson: String?) {
            val clipboardManager = obj.getActivity()?.applicationContext?.getSystemService("clipboard") as? ClipboardManager ?: return
            val text = obj.getJsonString(paramJson, "copyText").orEmpty()
            // The copied text is also the clip label; a missing copyText copies "".
            clipboardManager.setPrimaryClip(ClipData.newPlainText(text, text))
        }

        private fun openAddressChooser(obj: OptimizeBaseJavascriptInterfaceObj<*, *>, paramJson: String?) {
            val json = obj.parseJson(paramJson) ?: return
            val callBack = json.optString("callBackMethod")
            val province = json.optString("provinceCode")
            val city = json.optString("cityCode")
            val area = json.optString("regionCode")
            val fragment = obj.getFragment()
            val activity = obj.getActivity()
            obj.callBackMethod = callBack
            val region = RegionBean()
            // Each code is set only when present. Codes that can't be parsed are handled by
            // parseIntOrZero.
            if (province != null) region.provinceId = province.parseIntOrZero()
            if (city != null) region.cityId = city.parseIntOrZero()
            if (area != null) region.areaId = area.parseIntOrZero()
            // Starting from the fragment sends the result to it. Either way the result reaches
            // onActivityResult and is answered to the stored callBackMethod.
            when {
                fragment != null -> AddressChooseActivity.startFromFragment(fragment, true, region)
                activity != null -> AddressChooseActivity.startFromActivity(activity, true, region)
                else -> obj.sendToJs("页面已回收，无法处理")
            }
        }

        private fun updateTitle(obj: OptimizeBaseJavascriptInterfaceObj<*, *>, paramJson: String?) {
            val container = obj.getContainer2() ?: return
            // A missing title leaves the current one unchanged.
            obj.getJsonString(paramJson, "title")?.let { container.setTitle(it) }
        }

        private fun onCompanyAuthResult(obj: OptimizeBaseJavascriptInterfaceObj<*, *>, activity: FragmentActivity, v_: Pair<*, *>) {
            // The pair's second value is the latest auth record. A record with a company name
            // means a review is in progress and only a toast is shown; otherwise the
            // associated-company page opens.
            val currentCompany = v_.second as CompanyNewAuthModel?
            if (currentCompany != null && currentCompany.companyName != null) {
                ToastUtils.showShortToast(activity, "您的企业正在审核中，请等待审核完成后使用该功能")
            } else {
                obj.startToAssociatedActivity(activity)
            }
        }

        private fun createLocationListener(obj: OptimizeBaseJavascriptInterfaceObj<*, *>): LocationListener = LocationListener(obj)

        /**
         * A new UserPermission each call; the bridge calls it only through its lazy property, so
         * it holds one.
         */
        private fun getDefaultConfig(): UserPermission = UserPermission()

        private fun finishActivityIfNeeded(obj: OptimizeBaseJavascriptInterfaceObj<*, *>) {
            // Finishes only when the bridge was built with canActivityFinish.
            if (obj.canActivityFinish) obj.getActivity()?.finish()
        }

        private fun setPageState(obj: OptimizeBaseJavascriptInterfaceObj<*, *>, paramJson: String?) {
            obj.getActivity() ?: return
            val state = obj.getJsonString(paramJson, "state")
            // state "0" shows the nav bar; any other value hides it.
            obj.getContainer2()?.setNavBarVisible("0" == state)
        }

        private fun closePage(obj: OptimizeBaseJavascriptInterfaceObj<*, *>) {
            // Routes through QZDAPP_closeAction, so the close is posted to the main thread once
            // more.
            obj.QZDAPP_closeAction()
        }

        /**
         * Prepares the card share state that performShare later opens; nothing is shown here.
         */
        private fun shareCard(obj: OptimizeBaseJavascriptInterfaceObj<*, *>, paramJson: String?) {
            val title = obj.getJsonString(paramJson, "title").orDefault("")
            val text = obj.getJsonString(paramJson, "text").orDefault("")
            val url = obj.getJsonString(paramJson, "url").orDefault("")
            val icon = obj.getJsonString(paramJson, "icon").orDefault("")
            val resourceId = obj.getJsonString(paramJson, "resourceId").orDefault("")
            val virtualUrl = obj.getJsonString(paramJson, "virtualUrl").orDefault("")
            val uploadEvent = obj.getJsonString(paramJson, "uploadEvent").orDefault("")
            val collectFlag = obj.getJsonString(paramJson, "collectFlag").orDefault("")
            val needLogin = obj.getJsonString(paramJson, "needLogin").orDefault("0")
            val callBackMethod = obj.getJsonString(paramJson, "callBackMethod")
            val shareItems = obj.getJsonString(paramJson, "shareItems")
            val hiddenDefaultIcon = obj.parseJson(paramJson)?.optInt("hiddenDefaultIcon") ?: 0
            // The custom items are reset on every call, so a card never keeps items from an
            // earlier one.
            obj.shareChannels2 = ArrayList()
            if (shareItems != null) {
                val tempChannels2: List<ShareChannelItem>? =
                        JsonUtils.fromJsonGeneric(shareItems, object : TypeToken<List<ShareChannelItem>>() {}.type)
                if (tempChannels2 != null) {
                    obj.shareChannels2.addAll(tempChannels2.filterNotNull())
                    obj.updateShareRedDot(tempChannels2)
                }
            }
            // With the default icons hidden and no custom items there is nothing to share
            if (hiddenDefaultIcon == 1 && obj.shareChannels2.isEmpty()) return
            // needLogin "1" makes the share button require login (see onViewClick).
            obj.isFinished = "1" == needLogin
            var trackParams: JsonObject? = null
            if (paramJson != null) {
                // Two payloads are built. jsonParams, with the share-button name and the shorter
                // track_sign, is enqueued when the dialog opens. trackParams, with the longer
                // track_sign, goes to the channel callback for click reports.
                val jsonObject = JsonUtils.fromJson(paramJson, JsonObject::class.java)
                if (jsonObject != null) {
                    jsonObject.addProperty("event", AnalyticsEvent.SC_EVENT_00079.eventName)
                    jsonObject.addProperty("buttonName", "分享按钮")
                    if (obj.parseJson(paramJson)?.optString("track_sign").isNullOrEmpty()) {
                        jsonObject.addProperty("track_sign", "ageneral.b1705.click.SC_EVENT_00079")
                    }
                    if (obj.parseJson(paramJson)?.optString("requirement_id").isNullOrEmpty()) {
                        jsonObject.addProperty("requirement_id", "257")
                    }
                }
                obj.jsonParams = jsonObject
                val shareJsonObject = JsonUtils.fromJson(paramJson, JsonObject::class.java)
                if (shareJsonObject != null) {
                    shareJsonObject.addProperty("event", AnalyticsEvent.SC_EVENT_00079.eventName)
                    if (obj.parseJson(paramJson)?.optString("track_sign").isNullOrEmpty()) {
                        shareJsonObject.addProperty("track_sign", "ageneral.b1705.c1706.click.SC_EVENT_00079")
                    }
                    if (obj.parseJson(paramJson)?.optString("requirement_id").isNullOrEmpty()) {
                        shareJsonObject.addProperty("requirement_id", "257")
                    }
                }
                trackParams = shareJsonObject
            }
            if (obj.getActivity() != null) {
                // 收藏和分享用的同一个resourceId
                obj.collectResourceId = resourceId
                obj.callbackRegistry[resourceId] = collectFlag // resourceId和collectFlag一起缓存
                obj.shareData = LocalShareData().apply {
                    imageUrl = icon
                    this.title = title
                    this.text = text
                    this.virtualUrl = virtualUrl
                    this.url = url
                    shareType = "CARD_TYPE"
                    this.resourceId = resourceId
                    isNeedMergerUrl = true
                    isCollect = "1" == collectFlag // "1" 表示已收藏，否则为未收藏
                }
                // With hiddenDefaultIcon 0 the defaults are WeChat, Moments, DingDing, QQ, the
                // in-app channel (only for company users) and other; otherwise only the custom
                // items show.
                if (hiddenDefaultIcon == 0) {
                    obj.shareChannels = ArrayList<ShareChannelItem>().also {
                        it.add(ShareChannelItem().apply { item = ShareChannel.SHARE_WECHAT.key })
                        it.add(ShareChannelItem().apply { item = ShareChannel.SHARE_WECHAT_CIRCLE_FRIEND.key })
                        it.add(ShareChannelItem().apply { item = ShareChannel.SHARE_Ding_Ding.key })
                        it.add(ShareChannelItem().apply { item = ShareChannel.SHARE_QQ.key })
                        if (obj.getPermissionHelper().isCompanyUser()) it.add(ShareChannelItem().apply { item = ShareChannel.SHARE_QZD.key })
                        it.add(ShareChannelItem().apply { item = ShareChannel.SHARE_OTHER.key })
                    }
                } else {
                    obj.shareChannels = null
                }
                obj.shareCallback = ShareChannelCallback(obj, trackParams, callBackMethod, url, resourceId, uploadEvent)
            }
        }

        private fun uploadFileAndCallback(obj: OptimizeBaseJavascriptInterfaceObj<*, *>, activity: FragmentActivity, methodName: String?, instance: RecordFile) {
            // The call-state listener and the timer end with the recording they belonged to.
            obj.unregisterPhoneStateListener()
            obj.disposable?.dispose()
            val webView = obj.getWebView() ?: return
            if (methodName == null) return
            // A recording shorter than one byte is answered with {"state":1} and not uploaded.
            if (instance.fileLength() < 1L) {
                obj.execJs(methodName, """{"state":1}""")
                return
            }
            // The recording's duration is kept and passed as the first UploadRecordBean value on
            // success.
            val fileSize = instance.duration()
            HttpClient.uploadFile(File(instance.filePath()), null)
                    .subscribe(
                            { model -> onUploadSuccess(fileSize, obj, webView, methodName, model) },
                            { notifyStateFailed(obj, webView, methodName, it) }
                    ).addTo(obj.getDisposables())
        }

        private fun openRecordSearch(obj: OptimizeBaseJavascriptInterfaceObj<*, *>, paramJson: String?) {
            val activity = obj.getActivity() ?: return
            val companyName = obj.getJsonString(paramJson, "companyName").orDefault("")
            val index = obj.parseJson(paramJson)?.optInt("index", -1)
            obj.parseJson(paramJson)?.optInt("subType", -1)
            val currentUrl = obj.getWebView()?.url.orDefault("")
            when (index) {
                0 -> {
                    if (currentUrl.contains("sipo/patent-query")) {
                        obj.queryContent(activity, 0, companyName)
                    } else {
                        obj.openCompanySearch(2, companyName)
                    }
                }
                2 -> {
                    if (currentUrl.contains("sipo/copyright-query")) {
                        obj.queryContent(activity, 2, companyName)
                    } else {
                        obj.openCompanySearch(15, companyName)
                    }
                }
                1 -> {
                    if (currentUrl.contains("trademark/detail")) {
                        obj.queryContent(activity, 1, companyName)
                    } else {
                        obj.openCompanySearch(3, companyName)
                    }
                }
                // Indexes 4, 5 and 6 always open the company search for types 18, 19 and 17.
                4 -> obj.openCompanySearch(18, companyName)
                5 -> obj.openCompanySearch(19, companyName)
                6 -> obj.openCompanySearch(17, companyName)
            }
        }

        private fun shareMiniProgram(obj: OptimizeBaseJavascriptInterfaceObj<*, *>, paramJson: String?) {
            val title = obj.getJsonString(paramJson, "title").orEmpty()
            val userName = obj.getJsonString(paramJson, "userName").orEmpty()
            val webPageUrl = obj.getJsonString(paramJson, "webpageUrl").orEmpty()
            val path = obj.getJsonString(paramJson, "path").orEmpty()
            val hdImageData = obj.getJsonString(paramJson, "hdImageData").orEmpty()
            // Null when the parameter is not JSON.
            val miniProgramType = obj.parseJson(paramJson)?.optInt("miniprogramType")
            val callBackMethod = obj.getJsonString(paramJson, "callBackMethod")
            val activity = obj.getActivity() ?: return
            val localShareData = LocalShareData()
            // The page's base64 thumbnail is used when it decodes; otherwise the bundled logo.
            localShareData.imageData =
                    obj.getBitmapFromBase64(hdImageData) ?: obj.getMiniProgramLogo(activity)
            localShareData.title = title
            localShareData.url = webPageUrl
            localShareData.shareType = "WX_MIN_PROGRAM_TYPE"
            localShareData.wxUserName = userName
            localShareData.wxPath = path
            localShareData.miniProgramType = miniProgramType
            ShareManager(activity).shareToWeChat(localShareData, itemInterface = obj.createShareCallback(callBackMethod, null))
        }

        private fun onCompanyAuthError(obj: OptimizeBaseJavascriptInterfaceObj<*, *>, activity: FragmentActivity, e1: Throwable) {
            // Failing to load the auth record leads to the associated-company page, as when no
            // record exists.
            obj.startToAssociatedActivity(activity)
        }

        private fun onUploadSuccess(l1: Long, obj: OptimizeBaseJavascriptInterfaceObj<*, *>, view: WebView, methodName: String, model: CommonFileUploadModel) {
            // The page receives state 2 with the recording's duration, the remote url and the
            // uploaded size.
            val uploadRecordBean = UploadRecordBean(2, l1, model.downloadLocation, model.size.toLong())
            obj.execJs(methodName, JsonUtils.toJson(uploadRecordBean))
        }

        private fun ignoreError(error: Throwable) {}

        /** The recording could not be uploaded: the page gets state 1, as for an empty recording. */
        private fun notifyStateFailed(obj: OptimizeBaseJavascriptInterfaceObj<*, *>, webView: WebView, methodName: String, error: Throwable) {
            ErrorLog.report(error)
            obj.execJs(methodName, """{"state":1}""")
        }

        private fun ignoreRespond(respond: RouterResponse) {}

        // Opens the search detail page; a single result also carries its keyNo
        private fun openSearchDetail(type: Int, keyword: String, context: Context, count: Int?, list: List<*>?) {
            // isSingle is true only for exactly one result; the first result's keyNo is used
            // whenever the list is not empty.
            val isSingle = list != null && list.size == 1
            var url: String? = null
            val searchName: String?
            val keyNo: String?
            if (list != null && list.isNotEmpty()) {
                keyNo = (list[0] as CommonNetData.BIListItemBean).keyNo
                searchName = keyword
            } else {
                searchName = null
                keyNo = null
            }
            // Types 0, 1 and 2 map to search types 2, 3 and 15; any other type opens nothing.
            when (type) {
                0 -> url = RouteUrls.buildSearchResultUrl(2, keyword, "", "search_detail_by_applicant", null, searchName, keyNo, isSingle, false)
                1 -> url = RouteUrls.buildSearchResultUrl(3, keyword, null, "3", null, searchName, keyNo, isSingle, false)
                2 -> url = RouteUrls.buildSearchResultUrl(15, keyword, null, "search_detail_by_applicant", null, searchName, keyNo, isSingle, false)
            }
            if (url != null) {
                WebPageLauncher.openWebPage(context, url, keyword, false, extras = null)
            }
        }
    }
}
