package com.rallato.client.webview

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.view.View
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import app.map.LocationHelper
import app.msgqueue.WebViewActionHandler
import app.response.RouterResponse
import app.route.RouteBuilder
import app.router.navigate
import app.router.navigateWithTag
import app.router.route
import app.router.routeForResult
import app.router3.ResultCode
import app.share.ShareChannel
import app.share4.ShareCallback
import app.util4.JsonUtils
import app.util4.TextHelper2
import com.baidu.location.BDLocation
import com.google.gson.JsonElement
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.bs.R
import com.rallato.clientapp.bs.openShareDialog
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.common.common.RouteUrls
import com.rallato.clientapp.common.openSearchPage
import com.rallato.clientapp.common.saveBitmapToFile
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.widget.screenshot.openShareImage
import com.rallato.clientapp.widget.share.LocalShareData
import com.rallato.clientapp.widget.webview.bean.CookieBean
import com.rallato.clientapp.widget.webview.bean.H5JSLocationBean
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem
import com.rallato.library.BaseApplication
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import com.tencent.mars.xlog.Log
import com.tencent.smtt.sdk.WebView
import java.util.LinkedHashMap
import org.json.JSONObject

open class OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>(
    private val isEnabled: Boolean
) : WebViewActionHandler where CONTAINER : WebViewActions, WEBVIEW : WebView, WEBVIEW : JsExecutor {

    companion object

    private var channelHelper: LocationHelper? = null
    private val callbackRegistry = mutableMapOf<String, String>()
    private var collectResourceId: String? = null

    private val channelMap: MutableMap<String, JsHandler> by lazy { LinkedHashMap<String, JsHandler>() }

    private var sensorManager: SensorManager? = null

    // 传感器回调时使用的方法名
    private var cachedParam: String? = null

    private fun shareItemClickAction(
        shareChannelItem: ShareChannelItem,
        paramsJson: JsonElement,
        callbackMethod: String?,
        shareUrl: String? = null,
        resourceId: String? = null
    ) {
        callbackMethod?.let {
            val params = JSONObject().put("item", shareChannelItem.item).toString()
            callJsCallback(it, params)
        }
        // 刷新当前页面
        when (shareChannelItem.item) {
            ShareChannel.SHARE_REFRESH_VIEW.key -> {
                val uriBuilder = Uri.parse(shareUrl)
                    .buildUpon()
                    .appendQueryParameter("loadType", "1")
                container2?.reloadUrl(uriBuilder.toString())
            }

            ShareChannel.SHARE_COLLECTION.key -> {//收藏
                resourceId?.let {
                    val currentStatus = if (shareChannelItem.localTitle != "已收藏") 1 else 0
                    callbackRegistry[it] = currentStatus.toString()
                    val json = "{\"state\":$currentStatus}"
                    webView?.let { view -> execJs(view, "QZDJS_articleCollectState", json) }
                }

            }
        }

        shareChannelItem.type?.let {
            notifyShareCallback(callbackMethod, it.toInt(), true, true)
        }
        reportButtonClick(
            if (shareChannelItem.item == ShareChannel.SHARE_COLLECTION.key) {
                if (shareChannelItem.localTitle == ShareChannel.SHARE_COLLECTED.title) "取消收藏" else "收藏"
            } else {
                shareChannelItem.localTitle ?: ""
            }, paramsJson
        )
    }

    private fun sendSms(context: Context, content: String, shareUrl: String, callbackMethod: String?) {
        notifyShareCallback(callbackMethod, 5, true, true)
        val smsUri = Uri.parse("smsto:")
        val formatText = "$content\n$shareUrl"
        val intent = Intent(Intent.ACTION_SENDTO, smsUri)
        intent.putExtra("sms_body", formatText)
        context.startActivity(intent)
    }

    //存储分享监听类
    private var shareCallback: ShareCallback? = null
    private var shareData: LocalShareData? = null
    private var shareChannels: List<ShareChannelItem>? = null
    private var shareChannels2: List<ShareChannelItem>? = null
    private var callBackMethod: String? = null
    private var pendingCallback: String? = null
    private var jsonParams: JsonElement? = null


    private fun startLocation() {
        releaseShareListener()
        LocationHelper(BaseApplication.mContext).apply {
            addLocationListener(locationListener)
            requestLocation()
            channelHelper = this
        }
    }

    private fun sendEmptyLocation() {
        callBackMethod?.let {
            val location = H5JSLocationBean()
            location.positionType = 0
            webView?.run {
                val callbackUrl = "javascript:$it('${JsonUtils.toJson(location)}')"
                JSHookAop.loadUrl(this, callbackUrl)
                loadUrl(callbackUrl)
            }
        }
    }

    private fun performShare() {
        activity?.let { act ->
            shareData?.let { data ->
                jsonParams?.let { SensorsTracker.trackShare(it) }
                if (!TextHelper2.isBlank(collectResourceId)) {
                    data.collect = "1" == callbackRegistry[collectResourceId].toString()
                }
                openShareDialog(act, data, shareChannels, shareChannels2, shareCallback)
            }
        }
    }

    private fun handleLocationUpdate(bdLocation: BDLocation?) {
        bdLocation?.let { loc ->
            val locationBean = H5JSLocationBean().apply {
                address = loc.addrStr
                bd_longitude = loc.longitude.toString()
                bd_latitude = loc.latitude.toString()
                province = loc.province
                loc.adCode?.takeIf { it.length > 2 }?.let { provinceCode = "${it.substring(0, 2)}0000" }
                city = loc.city
                loc.adCode?.takeIf { it.length > 4 }?.let { cityCode = "${it.substring(0, 4)}00" }
                country = loc.country
                countryCode = loc.adCode
                positionType = 1
            }
            webView?.run {
                val script = "javascript:$callBackMethod('${JsonUtils.toJson(locationBean)}')"
                JSHookAop.loadUrl(this, script)
                loadUrl(script)
            } ?: sendEmptyLocation()
        } ?: sendEmptyLocation()

    }

    private var isReady = false

    private fun handleNavVisibility(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, jsonObject: String) {
        obj.isReady = obj.getJsonString(jsonObject, "isShow")?.let { it.toBoolean() } ?: true
        if (obj.isReady) {
            obj.container2?.setSearchBarVisible(true)
            return
        } else { // 是否导航栏
            obj.container2?.setSearchBarVisible(false)
        }
    }

    private fun registerSearchCallbacks(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, jsonObject: String) {
        if (obj.activity == null) return
        val view = obj.webView ?: return

        val searchCallback = obj.getJsonString(jsonObject, "callBackMethod")

        val clearCallback = obj.getJsonString(jsonObject, "clearDataCallBackMethod")

        obj.channelMap["WEB_SEARCH_CALLBACK"] = SearchKeyCallback(obj, view, searchCallback)

        obj.channelMap["WEB_SEARCH_CLEAR_DATA_CALLBACK"] = EmptyCallback(obj, view, clearCallback)

    }

    fun onLoginStateChanged(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, activity: FragmentActivity?, it: Any?) {
        when (it as? LoginState) {
            LoginState.LOGIN -> {
                obj.channelMap["LOGIN_IN"]?.handle(activity)
                obj.channelMap.remove("LOGIN_IN")

                obj.webView?.let { view ->
                    val oldToken = obj.permissionHelper.token
                    val oldPhone = obj.permissionHelper.phone
                    view.execJsAsync("userInfoUpdateNotification", null) { result ->
                        notifyUserInfoUpdate(obj, view, oldToken, oldPhone, result)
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
            sensorManager = activity?.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        }
        cachedParam = methodName
        sensorManager?.registerListener(jsInterface, sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
    }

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
                obj.container2?.configNavTitleSwitchButtons(type, callbackId!!, paramJson)
            }

            "callNativeSpeechRecognitionBottomToolBar" -> {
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
                val json = JSONObject(paramJson)
                val base64 = json.optString("shareImageBase64").takeIf { it.isNotEmpty() } ?: return
                val bitmap = obj.decodeBase64Bitmap(base64) ?: return
                val file = saveBitmapToFile(bitmap, activity) ?: return
                // 文件名去掉扩展名
                val fileName = json.optString("filename").takeUnless { it.isNullOrBlank() }?.let { name ->
                    val dotIndex = name.indexOfFirst { it == '.' }
                    if (dotIndex != -1) name.substring(0, dotIndex) else name
                }
                val eventName = "event_callNativeShareImage_" + activity.hashCode()
                Log.d("BaseJS", "callNativeShareImage file.path:$file eventName:$eventName")
                openShareImage(activity, file.absolutePath, fileName, eventName, callbackId)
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
                Uri.parse("qzd://app/quickStart").route(
                    obj.activity,
                    params = *arrayOf("title" to json.optString("title"), "link" to json.optString("link"))
                )
            }

            "callNativeSpeechRecognition" -> {
                val isOpen = JSONObject(paramJson).optInt("isOpen") == 1
                val builder = RouteBuilder("qzd://app/voice/recognition/voiceDialog").withActivity(obj.activity)
                    .putExtra("showDialog", isOpen).putExtra("isVoiceSearch", false)
                if (isOpen) {
                    builder.startForResult { onVoiceDialogResult(obj, callbackId, it) }
                } else {
                    builder.start()
                }
            }

            "configNavTitleBoard" -> {
                val board = JSONObject(paramJson)
                obj.container2?.configNavTitleBoard(board)
            }
        }
    }

    private fun onVoiceDialogResult(
        obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>,
        callbackId: String?,
        respond: RouterResponse
    ) {
        if (respond.code == ResultCode.SUCCESS) {
            if (respond.data == null) {
                obj.sendCallback(callbackId!!, "", 100)
                return
            }
            obj.sendCallback(callbackId!!, respond.data)
        }
    }

    private fun onSpeechRecognitionResult(
        obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>,
        callbackId: String?,
        result: Any?
    ) {
        if (result == null) {
            obj.sendCallback(callbackId!!, "", 100)
        } else {
            obj.sendCallback(callbackId!!, result)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun onShareImageResult(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, value: Any?) {
        val (callbackId, platformName) = value as Pair<String, String?>
        if (platformName != null) {
            obj.sendCallback(callbackId, mapOf("sharePlatformName" to platformName))
            return
        }
        obj.sendCallback(callbackId, "", 100)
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
            type?.let {
                context.openSearchPage(
                    RouteUrls.buildCompanyUrl(it, companyName, companyName, "search_in_company_by_title", null, companyId),
                    searchKey,
                    false,
                    false,
                    0,
                    false,
                    targetPage = "/search/CommonSearch"
                )
            }
        }
    }

    // 发起搜索
    private fun openBossSearch(obj: OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW>, jsonObject: String) {
        obj.activity?.let { context ->
            var type = obj.getJsonString(jsonObject, "type")
            var paramStr = obj.getJsonString(jsonObject, "searchKey")

            if (type == "QZDAPP_SEARCH_BOSS") {
                context.openSearchPage(
                    "qzd://app/container/search/getIndustry",
                    "", true,
                    targetPage = "/search/CommonSearchWithLoadMoreFragment",
                    paramStr = paramStr ?: "",
                    paramKey = "QZDAPP_SEARCH_BOSS"
                )
            }
        }

    }
}
