package com.rallato.client.webview

import account.UserPermission
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.text.TextUtils
import android.util.ArrayMap
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.rallato.clientapp.bs.R
import com.rallato.clientapp.common.common.SearchUrlHelper
import com.rallato.clientapp.common.openAuthPage
import com.rallato.clientapp.common.openSearchPage
import com.rallato.clientapp.sensors.AnalyticsEvent
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.widget.share.LocalShareData
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem
import com.rallato.photopicker.PhotoPickerBuilder
import com.tencent.smtt.sdk.WebView
import io.reactivex.functions.Consumer
import app.util4.JsonUtils
import app.map.LocationHelper
import media.MediaType
import app.media.picker.PhotoPickerResult
import org.json.JSONObject
import permission.requestLocationWithRationale
import service.LocationService
import app.share4.ShareCallback
import app.share4.ShareManager
import unnamed.Router
import util.withPermission
import app.msgqueue.WebViewActionHandler

open class OptimizeBaseJavascriptInterfaceObj<CONTAINER, WEBVIEW> : WebViewActionHandler
        where CONTAINER : WebViewActions, WEBVIEW : WebView, WEBVIEW : JsExecutor {

    private val disposables: SensorListener by lazy {
        SensorListener(this)
    }

    private var shareCallback: ShareCallback? = null

    private var shareData: LocalShareData? = null

    private var shareChannels: List<ShareChannelItem>? = null

    private var channelHelper: LocationHelper? = null

    private var collectResourceId: String? = null

    private var callBackMethod: String? = null

    private var jsMethodName: String? = null

    private var pendingCallback: String? = null

    private var locationStarted = false

    private var moreShareChannels: List<ShareChannelItem>? = null

    private var extraParam: String? = null

    private var extraValue: String? = null

    private val permissionHelper: UserPermission by lazy {
        UserPermission()
    }

    private val locationListener: BDAbstractLocationListener by lazy {
        object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation) {
                handleLocationUpdate(location)
            }
        }
    }

    private fun handleBack(paramJson: String?) {
        // A missing "type" defaults to "1"; a non-numeric value makes toInt() throw
        // NumberFormatException.
        val type = getJsonString(paramJson, "type") ?: "1"
        container2?.handleBack(type.toInt())
    }

    private fun handleSensorClick(paramJson: String?) {
        try {
            // A null payload becomes an empty string, which JSONObject rejects with JSONException;
            // the catch rethrows every Throwable, so such failures still reach the caller.
            JSONObject(paramJson ?: "").run {
                val state = optInt("state")
                val searchName = optString("searchKey")
                val channelCode = optString("channelCode")
                val sensorParam = optString("sensorParam")
                val sensorJson = JsonUtils.fromJson(sensorParam, JsonObject::class.java)
                // Defaults are only filled in when sensorParam parses as a JSON object; otherwise
                // a null sensorJson is passed on to handleSearch.
                if (sensorJson != null) {
                    val event = parseJson(sensorParam)?.optString("event")
                    // optString returns an empty string for a missing key, so both an absent and a
                    // blank "event" get the default event name.
                    if (event.isNullOrEmpty()) {
                        sensorJson.addProperty("event", AnalyticsEvent.SC_EVENT_00079.eventName)
                    }
                    val pageStr = parseJson(sensorParam)?.optString("pageName")
                    if (pageStr.isNullOrEmpty()) {
                        // The page name falls back to the hosting activity's class name, or stays
                        // unset if there is no activity.
                        sensorJson.addProperty("pageName", activity?.javaClass?.name)
                    }
                }
                container2?.handleSearch(state, searchName, channelCode, sensorJson)
            }
        } catch (e: Throwable) {
            throw e
        }
    }

    private fun shareImage(paramJson: String?) {
        activity?.let { fragmentActivity ->
            val jsonObject = parseJson(paramJson) ?: return
            val imageData = jsonObject.optString("imageData")
            val shareType = jsonObject.optString("shareType", "")
            // Only the direct-share types 1, 2 and 4 decode the image in memory; types 3 and
            // others work from the raw imageData string instead.
            val bitmap = when (shareType) {
                "1", "2", "4" -> {
                    decodeBase64Bitmap(imageData)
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
                        // Type 3 first writes the image to storage and shares it by file path; an
                        // empty path means the save failed, and then nothing is shared.
                        withPermission(fragmentActivity) {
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

                        // Unit keeps this branch's result type in line with the other when
                        // branches.
                        Unit
                    }

                    else -> withPermission(fragmentActivity) {
                        // Any other share type only saves the image locally and shares nothing.
                        saveImageFromData(fragmentActivity, imageData)
                    }
                }
            }
        }
    }

    private fun onMediaPicked(isNew: Boolean, result: PhotoPickerResult) {
        result.mediaList?.let { list ->
            uploadMedias(list, isNew)
        }
    }

    private fun showCompanyInfoResult() {
        activity?.let {
            Router.openWithParams(Uri.parse("qzd://app/identification/createCompanyResult"), it,
                    "resultType" to "CHECK_COMPANY_INFO_FRAGMENT")
        }
    }

    private fun pickVideos(activity: FragmentActivity, fragment: Fragment?, photosNum: Int) {
        withPermission(activity) {
            PhotoPickerBuilder()
                    .context(fragment?.requireContext() ?: activity)
                    .singleMode(false)
                    .maxPickSize(9 - photosNum)
                    .mediaType(MediaType.VIDEO)
                    .show { result: PhotoPickerResult ->
                        result.mediaList?.let { list ->
                            uploadMedias(list)
                        }
                    }
        }
    }

    private fun checkLocationPermission(paramJson: String?) {
        activity?.let { fragmentActivity ->
            val callbackName = getJsonString(paramJson, "callBackMethod")
            // The three lambdas cover a declined rationale, the permission result and an
            // already-granted permission. Only the last reports state 1, and a granted result in
            // the second lambda sends no callback.
            requestLocationWithRationale(fragmentActivity, {
                SensorsTracker.trackLocationPermission(fragmentActivity, "APP\u5185\u5d4cH5\u9875\u9762", false)
                callJsCallback(callbackName, "{\"state\":0}")
            }, { granted: Boolean ->
                if (!granted) {
                    SensorsTracker.trackLocationPermission(fragmentActivity, "APP\u5185\u5d4cH5\u9875\u9762", false)
                    callJsCallback(callbackName, "{\"state\":0}")
                }
            }, {
                SensorsTracker.trackLocationPermission(fragmentActivity, "APP\u5185\u5d4cH5\u9875\u9762", true)
                callJsCallback(callbackName, "{\"state\":1}")
            })
        }
    }

    // reportParams is only used for click reporting, not for share results.
    private fun createShareCallback(callbackMethod: String?, reportParams: JsonElement?): ShareCallback {
        return object : ShareCallback {
            override fun onShareResult(item: ShareChannelItem, isSuccess: Boolean) {
                item.type?.let {
                    shareCallBack(callbackMethod, it, isSuccess)
                }
            }

            override fun onChannelClick(item: ShareChannelItem) {
                item.type?.let {
                    // A channel click is sent to JS straight away as a success with shareResult 0,
                    // before the share has run; the real outcome follows later through
                    // onShareResult.
                    shareCallBack(callbackMethod, it, isSuccess = true, isFirst = true)
                }
                // Items without a localTitle are reported with an empty title.
                reportButtonClick(item.localTitle ?: "", reportParams)
            }
        }
    }

    private fun getMiniProgramLogo(context: Context): Bitmap? {
        // Any failure to load the drawable, or a drawable that is not a BitmapDrawable, gives a
        // null logo instead of an error.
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
        // The red dot shows when at least one channel wants it; an empty list hides it.
        container2?.showMoreRedDot(list.any { it.showRedDot() })
    }

    private fun getLocation(paramJson: String?) {
        // The request is skipped without any JS callback when either the activity or the WebView
        // is gone.
        if (activity != null) {
            webView?.let { view ->
                val callbackName = getJsonString(paramJson, "callBackMethod")
                LocationService.getInstance().requestLocation(WebLocationCallback(this, view, callbackName))
            }
        }
    }

    // shareResult is 1 for the share result, 0 for the first notification when a channel is clicked
    internal fun shareCallBack(callbackMethod: String? = null, type: Int, isSuccess: Boolean, isFirst: Boolean = false) {
        // Without a callback method name nothing is sent to the page.
        if (callbackMethod != null) {
            val json = JSONObject().put("success", if (isSuccess) 1 else 0).put("type", type)
                    .put("shareResult", if (!isFirst) 1 else 0).toString()
            callJsCallback(callbackMethod, json)
        }
    }

    private fun openCompanySearch(searchType: Int, companyName: String) {
        val url = SearchUrlHelper.buildSearchUrl(searchType, companyName, companyName,
                "search_in_company_by_title", null, companyName, null, true, false)
        activity?.openSearchPage(url, "", false, false)
    }

    private fun handleBackHook(paramJson: String?) {
        val fragmentActivity = activity
        val view = webView
        // Registration is skipped when the activity or WebView is gone, or when the payload is not
        // valid JSON.
        if (fragmentActivity != null && view != null) {
            val jsonObject = parseJson(paramJson) ?: return
            val callbackName = jsonObject.optString("callBackMethod")
            // Only the exact string "1" turns the hook on; any other value, including a missing
            // key, removes a registered hook.
            if (jsonObject.optString("isOpen") == "1") {
                // The handler is stored under "BACK_HOOK", replacing any earlier one, so only the
                // latest callback name is kept.
                channelMap["BACK_HOOK"] = BackHookHandler(this, view, callbackName)
            } else {
                channelMap.remove("BACK_HOOK")
            }
        }
    }

    private fun notifyJs(msg: String?) {
        webView?.let {
            execJs(it, jsMethodName, msg)
        }
    }

    companion object {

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

                // The reload callback is registered before any branch runs, so it is set even for
                // types that open no page.
                obj.channelMap["HANDLER_COMPANY_RELATION"] = ReloadPageCallback(obj, callbackName)
                val sensorsParam = ArrayMap<String, String?>()
                sensorsParam["businessSource"] = businessSource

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
                        if (obj.permissionHelper.isVipUser()) {
                            // VIP users get a login handler registered before the auth page opens,
                            // then return without checking company auth.
                            obj.putLoginHandler(ActivityCallback(obj, this))
                            openAuthPage()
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
                        // The join dialog opens only when both the company id and name are
                        // present; otherwise nothing happens.
                        if (!companyId.isNullOrEmpty() && !companyName.isNullOrEmpty()) {
                            Router.openWithParams(Uri.parse("qzd://app/login/showApplyJoinCompanyDialog"), this, "companyId" to companyId, "companyName" to companyName, "isShowServiceBtn" to isShowService, "reportParameterMap" to sensorsParam)
                        }
                    }

                    else -> {
                        obj.startAssociatedCompany(this, sensorsParam)
                    }
                }
            }
            // Unit makes the function body end with an explicit Unit value.
            Unit
        }

        private fun handlePlayVideo(obj: OptimizeBaseJavascriptInterfaceObj<*, *>, paramJson: String?) {
            val jsonObject = obj.parseJson(paramJson) ?: return
            val videoUrl = jsonObject.optString("videoUrl")
            val localUrl = jsonObject.optString("videoLocalPath")
            obj.activity?.let {
                when {
                    // A local video path takes priority over the remote URL; when both are empty
                    // nothing is played.
                    !TextUtils.isEmpty(localUrl) && localUrl != null -> {
                        obj.openVideoPreview(it, localUrl, true)
                    }

                    !TextUtils.isEmpty(videoUrl) && videoUrl != null -> {
                        obj.openVideoPreview(it, videoUrl, true)
                    }
                }
            }
        }
    }
}
