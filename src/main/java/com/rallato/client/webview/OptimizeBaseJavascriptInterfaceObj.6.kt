package com.rallato.client.webview

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.ArrayMap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.audio.RecordControl
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.api.upload.CommonFileUploadModel
import com.rallato.clientapp.sensors.JsonParser2
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.upload.UploadResult
import com.rallato.clientapp.widget.share.LocalShareData
import com.rallato.clientapp.widget.webview.bean.H5JSLocationBean
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import com.gardelia.hcanyz.qzdlibrary.helper.rx.bindTo
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import logging.ErrorLog
import app.config.LoginProvider
import media.VideoItem
import menu.BottomMenuItem
import app.route.RouteBuilder
import org.json.JSONArray
import org.json.JSONObject
import permission.hasLocationPermissions
import permission.requestLocationPermission
import router.RouteContext
import app.share4.ShareCallback
import tracking.EventMarker
import app.util4.JsonUtils
import app.util4.KeyboardUtils
import app.util4.LogUtils
import util.TextHelper
import app.util4.ToastUtils
import video.VideoPreview
import app.msgqueue.ActivityContextWrapper
import webbridge.RecordPhoneStateListener
import app.msgqueue.WebViewActionHandler

/**
 * 网页与原生交互的 JS 接口对象
 */
open class OptimizeBaseJavascriptInterfaceObj<CONTAINER : WebViewActions, WEBVIEW> :
        WebViewActionHandler where WEBVIEW : WebView, WEBVIEW : JsExecutor {

    private var jsonParams: JsonElement? = null
    private var collectResourceId: String? = null
    private val isFinished: Boolean
    private var enabled: Boolean = false
    private var shareChannels2: MutableList<ShareChannelItem>? = null
    private var callBackMethod: String? = null
    private var extraData: String? = null
    private var eventObserver: Observer<Pair<*, *>>? = null
    private var enabled2: Boolean = false
    // 录音时监听来电状态
    private var phoneStateListener: RecordPhoneStateListener? = null
    private var disposable: Disposable? = null
    private var shareData: LocalShareData? = null
    private var shareCallback: ShareCallback? = null
    private val channelLazy: Lazy<MutableMap<String, JsHandler>>
    private val loginProviderLazy: Lazy<LoginProvider>
    private val disposablesLazy: Lazy<CompositeDisposable>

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
            view.callJsMethod(callBackMethod, array.toString())
        }
    }

    /**
     * 选择视频返回
     */
    private fun onVideoPicked(requestCode: Int, data: Intent) {
        if (requestCode == 500) {
            val videoPath = data.getStringExtra("videoPath") ?: ""
            val videoList = mutableListOf(VideoItem(videoPath))
            sendVideoList(videoList)
        }
    }

    /**
     * 获取指定域名的Cookie
     */
    private fun getCookie(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, paramJson: String) {
        val domain = obj.getJsonString(paramJson, "domain") ?: "portal.example"
        val callBackMethod = obj.getJsonString(paramJson, "callBackMethod")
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
        if (RecordControl.getInstance().getState() == 1000) {
            wrapper.enabled = true
            wrapper.execJs(view, callBackMethod, "{\"state\":2}")
            val tm = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val listener = RecordPhoneStateListener(wrapper)
            wrapper.phoneStateListener = listener//开始状态监听，如果出现状态异常就关闭录制
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE)
            wrapper.disposable?.dispose()
            val disposable = Observable.just(0).delay(maxDuration + 5, TimeUnit.SECONDS)
                .subscribe(Consumer { _ ->
                    LogUtils.printFallback("BaseJS", "stop Record by max time ")
                    wrapper.enabled = false
                    RecordControl.getInstance().stopRecord()
                }, Consumer { t ->
                    ErrorLog.report(t)
                })
            wrapper.disposable = disposable
            disposable?.bindTo(activity.lifecycle)
        } else {
            wrapper.execJs(view, callBackMethod, "{\"state\":1}")
        }
    }

    /**
     * 上报分享渠道点击
     */
    private fun reportShareChannelClick(channelName: String?, reportParamsJson: JsonElement?) {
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
            if (url.isNotEmpty()) {
                val builder = QZDRouterSchemeParser.OperatingExt(RouteContext.newBuilder().context(it).build())
                QZDRouterSchemeParser.matchWithDefaults(it, url, builder)
            }
        }
    }

    /**
     * 上传文件失败
     */
    private fun onFileUploadFailed(activity: FragmentActivity, e: Throwable) {
        ToastUtils.show(activity, "上传失败,请检查网络情况")
    }

    /**
     * 申请定位权限并开始定位
     */
    private fun requestLocation(isFore: Boolean) {
        val activity = getActivity()
        if (activity != null) {
            val hasPermission = hasLocationPermissions(activity)
            if (!isFore && !hasPermission) {
                sendEmptyLocation()
                return
            }
            requestLocationPermission(
                activity,
                { onLocationPermissionDenied(this) },
                { confirmed -> onLocationAlertResult(this, confirmed) },
                { onLocationPermissionGranted(this, activity) }
            )
        }
    }

    /**
     * 隐藏软键盘
     */
    private fun hideKeyboard(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>) {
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
            view.callJsMethod(callBackMethod, array.toString())
        }
    }

    /**
     * 已授予定位权限，GPS未打开时提示
     */
    private fun onLocationPermissionGranted(
        obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>,
        activity: FragmentActivity
    ) {
        if (!obj.isGpsEnabled(activity)) {
            ToastUtils.show(activity, "为了提高定位准确度，请打开手机GPS定位")
            obj.sendEmptyLocation()
            return
        }
        obj.startLocation()
    }

    /**
     * 设置网页是否拦截触摸事件
     */
    private fun setTouchIntercept(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, paramJson: String) {
        val state = TextHelper.parseInt(obj.getJsonString(paramJson, "state"))
        val view = obj.getWebView() as? DispatchTouchX5WebView
        view?.setInterpertSwitch(state == 0)
    }

    /**
     * 订阅关注状态变化
     */
    private fun addClickLikeChangeListener(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, paramJson: String) {
        val callBackMethod = obj.getJsonString(paramJson, "callBackMethod")
        if (obj.getWebView() != null) {
            obj.registerSensorListener(callBackMethod)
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
                val type = params.optInt("type")
                val state = params.optInt("state")
                obj.getContainer()?.onStateChanged(type, state)
            }
        }
    }

    /**
     * 设置状态栏颜色与样式
     */
    private fun setStatusBar(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, paramJson: String) {
        if (obj.getActivity() != null) {
            val statusBarState = TextHelper.parseInt(obj.getJsonString(paramJson, "statusBarState"))
            val color = try {
                Color.parseColor("#" + obj.getJsonString(paramJson, "statusBarBGColor"))
            } catch (e: Exception) {
                ErrorLog.report(e)
                Color.parseColor("#FFFFFF")
            }
            obj.getContainer()?.setStatusBar(color, statusBarState == 0)
        }
    }

    /**
     * 上传失败
     */
    private fun onModelUploadFailed(activity: FragmentActivity, e: Throwable) {
        ToastUtils.show(activity, "上传失败,请检查网络情况")
    }

    /**
     * 在主线程执行
     */
    private fun runOnUiThread(wrapper: ActivityContextWrapper, action: () -> Unit) {
        val activity = wrapper.currentActivity()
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
        val recordControl = RecordControl.getInstance()
        if (recordControl.isRecording()) {
            if (isCancel == "1") {
                recordControl.setOnStopListener(null)
            } else {
                recordControl.setOnStopListener(UploadRecordListener(wrapper, recordControl, callBackMethod))
            }
            wrapper.disposable?.dispose()
            LogUtils.printFallback("BaseJS", "QZDAPP_stopRecord: stopRecordAndFile")
            wrapper.enabled = false
            recordControl.stopRecord()
        }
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
                    val map = ArrayMap<String, String?>()
                    map["businessSource"] = businessSource
                    map["commonParam"] = commonParam
                    map["registerPage"] = registerPage
                    map["_qzd_policy_project"] = projectSource
                    map["url"] = if (url.isNullOrBlank()) view.url else url
                    LoginProvider.login(activity, map) { onLoginFinished(obj, view, callBackMethod) }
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
        if (listJson.length > 0) {
            val jsonElement = JsonParser2.parseJson(listJson)
            if (jsonElement != null) {
                if (jsonElement is JsonObject) {
                    SensorsTracker.enqueue(jsonElement)
                } else if (jsonElement is JsonArray) {
                    jsonElement.map { element -> SensorsTracker.enqueue(element) }
                }
            }
        } else {
            val properties = JsonParser2.parseJson(paramJson)
            if (properties != null) {
                SensorsTracker.enqueue(properties)
            }
        }
    }

    /**
     * 播放视频
     */
    private fun showVideo(activity: FragmentActivity, videoPath: String, isShowScreenFull: Boolean) {
        ArrayList<BottomMenuItem>()
            .add(BottomMenuItem("保存视频", SaveVideoMenuAction(activity, videoPath)))
        VideoPreview.builder().path(videoPath).fullScreen(isShowScreenFull).show(activity)
    }

    /**
     * 保存图片
     */
    private fun saveImageFromData(context: Context, base64: String) {
        val disposable = Observable.just(base64)
            .map { imageData -> saveBase64Image(context, imageData) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { uri -> onImageSaved(uri) }, Consumer { t -> onImageSaveFailed(t) })
        disposable.addTo(getDisposables())
    }

    companion object
}
