package com.rallato.client.webview

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.ArrayMap
import androidx.fragment.app.FragmentActivity
import base.AppProfile
import app.debug.AuthorityProvider
import bridge.CallStateListener
import app.msgqueue.WebViewActionHandler
import app.share.ShareChannel
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.rallato.clientapp.api.CommonNetData
import com.rallato.clientapp.common.WebPageLauncher
import com.rallato.clientapp.common.common.WebUrlProvider
import com.rallato.clientapp.common.common.api.upload.CommonFileUploadModel
import com.rallato.clientapp.sensors.SensorsEvent
import com.rallato.clientapp.vendor.citypicker.bean.RegionBean
import com.rallato.clientapp.widget.location.AddressChooseActivity
import com.rallato.clientapp.widget.share.LocalShareData
import com.rallato.clientapp.widget.webview.bean.AreaBean
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem
import com.rallato.clientapp.widget.webview.bean.UploadRecordBean
import com.rallato.greendao.auth.CompanyNewAuthModel
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import com.tencent.smtt.sdk.WebView
import app.config.LoginProvider
import io.reactivex.disposables.Disposable
import java.io.File
import app.map.LocationHelper
import net.HttpClient
import recorder.RecordFile
import app.share4.ShareCallback
import app.share4.ShareManager
import unnamed.Router
import app.util4.JsonUtils
import app.util4.TextHelper2
import app.util4.ToastUtils
import util.orDefault

// JavaScript bridge for the web page: handlers for page title, clipboard, address selection,
// login, sharing and file upload.
open class OptimizeBaseJavascriptInterfaceObj<CONTAINER : WebViewActions, WEBVIEW> : WebViewActionHandler where WEBVIEW : WebView, WEBVIEW : JsExecutor {

    companion object {

        private fun setPageTitle(obj: OptimizeBaseJavascriptInterfaceObj<*, *>, paramJson: String?) {
            val title = obj.getJsonString(paramJson, "title")
            // An absent title clears the title bar, whereas updateTitle leaves it unchanged.
            obj.getContainer2()?.setTitle(title ?: "")
        }

        private fun openIdentificationAuth(paramJson: String?, obj: OptimizeBaseJavascriptInterfaceObj<*, *>) {
            // login() runs even when there is no activity or the JSON is invalid.
            AppProfile.login()
            val activity = obj.getActivity() ?: return
            val json = obj.parseJson(paramJson) ?: return
            val authType = json.optString("authType")
            // Only the ENTERPRISE_COMMON auth type routes onward; login is triggered beforehand
            // whatever the parameters are.
            if (authType.isNullOrEmpty() || authType != "ENTERPRISE_COMMON") return
            Router.open(Uri.parse("qzd://app/identification/authPermissionWithSkipUi"), activity, "lifecycle" to activity.lifecycle)
        }

        private fun copyTextToClipboard(obj: OptimizeBaseJavascriptInterfaceObj<*, *>, paramJson: String?) {
            val clipboardManager = obj.getActivity()?.applicationContext?.getSystemService("clipboard") as? ClipboardManager ?: return
            val text = obj.getJsonString(paramJson, "copyText").orEmpty()
            // The copied text also serves as the clip label; a missing copyText copies an empty
            // string.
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
            // The callback name is kept until onRegionPicked, which sends the picked area to it.
            obj.callBackMethod = callBack
            val region = RegionBean()
            // Each code is set only when present. Codes that can't be parsed are handled by
            // TextHelper2.parseInt.
            if (province != null) region.proviceId = TextHelper2.parseInt(province)
            if (city != null) region.cityId = TextHelper2.parseInt(city)
            if (area != null) region.areaId = TextHelper2.parseInt(area)
            // A fragment host is preferred so the result is delivered to the fragment; the plain
            // activity path is used only when there is no fragment.
            when {
                fragment != null -> AddressChooseActivity.startFromFragment(fragment, true, region)
                activity != null -> AddressChooseActivity.startFromActivity(activity, true, region)
                else -> obj.sendToJs("页面已回收，无法处理")
            }
        }

        private fun updateTitle(obj: OptimizeBaseJavascriptInterfaceObj<*, *>, paramJson: String?) {
            val container = obj.getContainer2() ?: return
            // The title is set only when the key is present, so a missing title keeps the current
            // one.
            obj.getJsonString(paramJson, "title")?.let { container.setTitle(it) }
        }

        private fun onCompanyAuthResult(obj: OptimizeBaseJavascriptInterfaceObj<*, *>, activity: FragmentActivity, v_: Pair<*, *>) {
            val currentCompany = v_.second as CompanyNewAuthModel?
            if (currentCompany != null && currentCompany.companyName != null) {
                ToastUtils.show(activity, "您的企业正在审核中，请等待审核完成后使用该功能")
            } else {
                obj.startToAssociatedActivity(activity)
            }
        }

        private fun createLocationListener(obj: OptimizeBaseJavascriptInterfaceObj<*, *>): PageLocationListener = PageLocationListener(obj)

        private fun getDefaultConfig(): LoginProvider = LoginProvider.getInstance()

        private fun finishActivityIfNeeded(obj: OptimizeBaseJavascriptInterfaceObj<*, *>) {
            // The activity closes only when enabled is set.
            if (obj.enabled) obj.getActivity()?.finish()
        }

        private fun setPageState(obj: OptimizeBaseJavascriptInterfaceObj<*, *>, paramJson: String?) {
            // Returns early when the page is detached, even though the container is looked up
            // separately.
            obj.getActivity() ?: return
            val state = obj.getJsonString(paramJson, "state")
            // Only the exact string "0" passes true; a missing or other value passes false.
            obj.getContainer2()?.onPageStateChanged("0" == state)
        }

        private fun closePage(obj: OptimizeBaseJavascriptInterfaceObj<*, *>) {
            obj.QZDAPP_closeAction()
        }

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
            // shareChannels2 is replaced on every call, so custom items from an earlier share
            // never carry over.
            obj.shareChannels2 = ArrayList()
            if (shareItems != null) {
                val tempChannels2: List<ShareChannelItem>? =
                        JsonUtils.fromJsonWithType(shareItems, object : TypeToken<List<ShareChannelItem>>() {}.type)
                if (tempChannels2 != null) {
                    // Null entries from the parsed list are dropped here, but updateRedDot still
                    // receives the unfiltered list.
                    obj.shareChannels2.addAll(tempChannels2.filterNotNull())
                    obj.updateRedDot(tempChannels2)
                }
            }
            // With the default icons hidden and no custom items there is nothing to share
            if (hiddenDefaultIcon == 1 && obj.shareChannels2.isEmpty()) return
            // needLogin defaults to "0", so isFinished is set only when the page explicitly sends
            // "1".
            obj.isFinished = "1" == needLogin
            var trackParams: JsonObject? = null
            if (paramJson != null) {
                // Each tracking payload is parsed separately from the raw JSON, so adding
                // properties to one never changes the other.
                val jsonObject = JsonUtils.fromJsonWithClass(paramJson, JsonObject::class.java)
                if (jsonObject != null) {
                    jsonObject.addProperty("event", SensorsEvent.SC_EVENT_00079.eventName)
                    jsonObject.addProperty("buttonName", "分享按钮")
                    // Caller-supplied track_sign and requirement_id win; the defaults are added
                    // only when the page left them out or sent them empty.
                    if (obj.parseJson(paramJson)?.optString("track_sign").isNullOrEmpty()) {
                        jsonObject.addProperty("track_sign", "ageneral.b1705.click.SC_EVENT_00079")
                    }
                    if (obj.parseJson(paramJson)?.optString("requirement_id").isNullOrEmpty()) {
                        jsonObject.addProperty("requirement_id", "257")
                    }
                }
                obj.jsonParams = jsonObject
                val shareJsonObject = JsonUtils.fromJsonWithClass(paramJson, JsonObject::class.java)
                if (shareJsonObject != null) {
                    shareJsonObject.addProperty("event", SensorsEvent.SC_EVENT_00079.eventName)
                    if (obj.parseJson(paramJson)?.optString("track_sign").isNullOrEmpty()) {
                        shareJsonObject.addProperty("track_sign", "ageneral.b1705.c1706.click.SC_EVENT_00079")
                    }
                    if (obj.parseJson(paramJson)?.optString("requirement_id").isNullOrEmpty()) {
                        shareJsonObject.addProperty("requirement_id", "257")
                    }
                }
                trackParams = shareJsonObject
            }
            // Share state is stored only while an activity is attached; without one, the channels
            // and tracking payloads computed above are discarded.
            if (obj.getActivity() != null) {
                // 收藏和分享用的同一个resourceId
                obj.collectResourceId = resourceId
                // Keyed by resourceId, so a second share with the same id overwrites the earlier
                // collectFlag; an absent resourceId is stored under "".
                obj.callbackRegistry[resourceId] = collectFlag // resourceId和collectFlag一起缓存
                obj.shareData = LocalShareData().apply {
                    imageUrl = icon
                    this.title = title
                    this.text = text
                    this.virtualUrl = virtualUrl
                    this.url = url
                    shareType = "CARD_TYPE"
                    this.resourceId = resourceId
                    needMergerUrl = true
                    collect = "1" == collectFlag // "1" 表示已收藏，否则为未收藏
                }
                // hiddenDefaultIcon defaults to 0 when the JSON can't be parsed, so the default
                // channel list is shown unless the page sends exactly 1.
                if (hiddenDefaultIcon == 0) {
                    obj.shareChannels = ArrayList<ShareChannelItem>().also {
                        it.add(ShareChannelItem().apply { item = ShareChannel.SHARE_WECHAT.key })
                        it.add(ShareChannelItem().apply { item = ShareChannel.SHARE_WECHAT_CIRCLE_FRIEND.key })
                        it.add(ShareChannelItem().apply { item = ShareChannel.SHARE_Ding_Ding.key })
                        it.add(ShareChannelItem().apply { item = ShareChannel.SHARE_QQ.key })
                        // The SHARE_QZD channel is offered only to company users; its position
                        // stays between QQ and SHARE_OTHER.
                        if (obj.getPermissionHelper().isCompanyUser()) it.add(ShareChannelItem().apply { item = ShareChannel.SHARE_QZD.key })
                        it.add(ShareChannelItem().apply { item = ShareChannel.SHARE_OTHER.key })
                    }
                } else {
                    obj.shareChannels = null
                }
                obj.shareCallback = CardShareCallback(obj, trackParams, callBackMethod, url, resourceId, uploadEvent)
            }
        }

        private fun uploadFileAndCallback(obj: OptimizeBaseJavascriptInterfaceObj<*, *>, activity: FragmentActivity, methodName: String?, instance: RecordFile) {
            // The call-state listener is detached before the upload begins, so phone state changes
            // no longer reach it once recording has ended.
            if (obj.phoneStateListener != null) {
                (activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).listen(obj.phoneStateListener, PhoneStateListener.LISTEN_NONE)
            }
            // Any earlier pending work is disposed first, so only the latest upload can report
            // back to the page.
            obj.disposable?.dispose()
            val webView = obj.getWebView() ?: return
            if (methodName == null) return
            // An empty recording is reported to the page as state 1 and is never uploaded.
            if (instance.fileLength() < 1L) {
                obj.execJs(webView, methodName, """{"state":1}""")
                return
            }
            // fileSize holds the recording duration, not its byte length; it becomes the second
            // field of UploadRecordBean.
            val fileSize = instance.duration()
            // The subscription is added to the shared disposables, so it is cancelled together
            // with this object's other requests.
            addTo(
                    HttpClient.uploadFile(File(instance.filePath()))
                            .subscribe(
                                    { model -> onUploadSuccess(fileSize, obj, webView, methodName, model) },
                                    { notifyStateFailed(obj, webView, methodName, it) }
                            ),
                    obj.getDisposables()
            )
        }

        private fun openRecordSearch(obj: OptimizeBaseJavascriptInterfaceObj<*, *>, paramJson: String?) {
            val activity = obj.getActivity() ?: return
            val companyName = obj.getJsonString(paramJson, "companyName").orDefault("")
            // A missing or unparsable index gives -1 or null, and neither matches any branch, so
            // nothing opens.
            val index = obj.parseJson(paramJson)?.optInt("index", -1)
            // subType is read but never used.
            obj.parseJson(paramJson)?.optInt("subType", -1)
            val currentUrl = obj.getWebView()?.url.orDefault("")
            // Indexes 0, 1 and 2 load data in place only when the current page URL already shows
            // the matching query page; otherwise they open company search.
            when (index) {
                0 -> {
                    if (currentUrl.contains("sipo/patent-query")) {
                        obj.requestCommonData(activity, 0, companyName)
                    } else {
                        obj.openSearchCompany(2, companyName)
                    }
                }
                2 -> {
                    if (currentUrl.contains("sipo/copyright-query")) {
                        obj.requestCommonData(activity, 2, companyName)
                    } else {
                        obj.openSearchCompany(15, companyName)
                    }
                }
                1 -> {
                    if (currentUrl.contains("trademark/detail")) {
                        obj.requestCommonData(activity, 1, companyName)
                    } else {
                        obj.openSearchCompany(3, companyName)
                    }
                }
                4 -> obj.openSearchCompany(18, companyName)
                5 -> obj.openSearchCompany(19, companyName)
                6 -> obj.openSearchCompany(17, companyName)
            }
        }

        private fun shareMiniProgram(obj: OptimizeBaseJavascriptInterfaceObj<*, *>, paramJson: String?) {
            val title = obj.getJsonString(paramJson, "title").orEmpty()
            val userName = obj.getJsonString(paramJson, "userName").orEmpty()
            val webPageUrl = obj.getJsonString(paramJson, "webpageUrl").orEmpty()
            val path = obj.getJsonString(paramJson, "path").orEmpty()
            val hdImageData = obj.getJsonString(paramJson, "hdImageData").orEmpty()
            // miniProgramType stays null when the JSON can't be parsed, and that null is passed
            // straight to the share data.
            val miniProgramType = obj.parseJson(paramJson)?.optInt("miniprogramType")
            val callBackMethod = obj.getJsonString(paramJson, "callBackMethod")
            val activity = obj.getActivity() ?: return
            val localShareData = LocalShareData()
            localShareData.imageData =
                    obj.decodeBase64Bitmap(hdImageData) ?: obj.loadAppIcon(activity)
            localShareData.title = title
            localShareData.url = webPageUrl
            localShareData.shareType = "WX_MIN_PROGRAM_TYPE"
            localShareData.wxUserName = userName
            localShareData.wxPath = path
            localShareData.miniProgramType = miniProgramType
            ShareManager(activity).share(localShareData, callback = obj.createShareCallback(callBackMethod, null))
        }

        /**
         * A failed auth lookup is treated like having no company: the user goes straight to
         * association.
         */
        private fun onCompanyAuthError(obj: OptimizeBaseJavascriptInterfaceObj<*, *>, activity: FragmentActivity, e1: Throwable) {
            obj.startToAssociatedActivity(activity)
        }

        private fun onUploadSuccess(l1: Long, obj: OptimizeBaseJavascriptInterfaceObj<*, *>, view: WebView, methodName: String, model: CommonFileUploadModel) {
            // 2 is the success state, in contrast with state 1 sent for an empty recording.
            val uploadRecordBean = UploadRecordBean(2, l1, model.downloadLocation, model.size)
            obj.execJs(view, methodName, JsonUtils.toJson(uploadRecordBean))
        }

    }

    private var callBackMethod: String? = null

    private var channelHelper: LocationHelper? = null

    private var jsonParams: JsonElement? = null
    private var shareData: LocalShareData? = null
    private var shareCallback: ShareCallback? = null
    private var shareChannels: List<ShareChannelItem>? = null
    private var shareChannels2: MutableList<ShareChannelItem> = ArrayList()
    private var isFinished = false
    private var hasPendingAction = false

    private val enabled: Boolean

    private val channelLazy: Lazy<MutableMap<String, MeTab>>
    private val locationListenerLazy: Lazy<PageLocationListener>
    private val permissionHelperLazy: Lazy<LoginProvider>

    private var phoneStateListener: CallStateListener? = null

    private var disposable: Disposable? = null
    private var cachedParam: String? = null
    private val callbackRegistry = mutableMapOf<String, String>()
    private var collectResourceId: String? = null

    private fun putLoginHandler(handler: MeTab) {
        // A new login handler replaces any earlier one under "LOGIN_IN".
        getChannelMap().put("LOGIN_IN", handler)
    }

    private fun isGpsEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    private fun startToAssociatedActivity(activity: FragmentActivity, reportParameterMap: ArrayMap<String, String>? = null) {
        Router.open(Uri.parse("qzd://app/login/associatedCompany"), activity, "reportParameterMap" to reportParameterMap)
    }

    private fun checkCompanyAuth(activity: FragmentActivity) {
        // Nothing happens for a logged-out user; no prompt is shown.
        if (getPermissionHelper().isLogin()) {
            CommonNetData.getCompanyAuthInfo()
                    .subscribe({ onCompanyAuthResult(this, activity, it) }) { onCompanyAuthError(this, activity, it) }
        }
    }

    private fun releaseShareListener() {
        // The listener is unregistered before stop(), and the helper reference is cleared so it
        // can't be stopped twice.
        channelHelper?.apply {
            unregisterListener(getLocationListener())
            stop()
        }
        channelHelper = null
    }

    /**
     * The recording callback may arrive off the main thread; the upload and its web view call run
     * on the UI thread. Nothing happens if the activity is gone.
     */
    private fun invokeOnUiThread(instance: RecordFile, methodName: String?) {
        getActivity()?.apply {
            runOnUiThread {
                uploadFileAndCallback(this@OptimizeBaseJavascriptInterfaceObj, this, methodName, instance)
            }
        }
    }

    private fun openMonitorList(context: Context, type: Int) {
        // Any type other than 1 opens the trademark monitor list.
        val businessType = if (type == 1) "COMPANY_ATTENTION_PROJECT_TYPE" else "TRADEMARK_MONITOR_TYPE"
        WebPageLauncher.openWebPage(
                context,
                WebUrlProvider.buildPageUrl(16, null, null, null, businessType),
                null,
                false,
                true,
                0,
                extras = null
        )
    }

    private fun onRegionPicked(requestCode: Int, resultCode: Int, intent: Intent) {
        // 912 is the request code this handler expects from the address chooser; other results and
        // cancellations are ignored without notice.
        if (requestCode == 912 && resultCode == Activity.RESULT_OK) {
            val obj = intent.getSerializableExtra(AuthorityProvider.EXTRA_REGION) as? RegionBean
            if (obj != null) {
                val h1 = callBackMethod
                if (h1 != null) {
                    val view = getWebView()
                    if (view != null) {
                        view.callJs(h1, JsonUtils.toJson(AreaBean(obj)))
                        return
                    }
                }
                // Reached both when no callback name was stored and when the web view is already
                // gone.
                sendToJs("callBackMethod == null")
                return
            }
            sendToJs("chosos Area Data == null")
        }
    }

}
