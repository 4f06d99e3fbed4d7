package com.rallato.client.webview

import android.content.Context
import android.net.Uri
import android.view.View
import android.webkit.JavascriptInterface
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.rallato.photopicker.PickMode
import bridge.ContainerHolder
import app.msgqueue.FavoriteCollector
import app.msgqueue.WebViewActionHandler
import com.ixvavik.h5.cache.ContentCacheManager
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.api.CommonNetData
import com.rallato.clientapp.bs.R
import com.rallato.clientapp.common.common.RouteUrls
import com.rallato.clientapp.common.openWebPage
import com.rallato.clientapp.widget.imagepreview.ImagePreviewCallback
import com.rallato.clientapp.widget.share.LocalShareData
import com.rallato.clientapp.widget.webview.bean.H5GetData
import com.rallato.clientapp.widget.webview.bean.H5ImageBean
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem
import com.rallato.greendao.curd.GreenDaoHelper
import com.rallato.greendao.greendao.PondDataDao
import com.tencent.mars.xlog.Log
import com.tencent.smtt.sdk.WebView
import app.debug.UrlConfig
import app.util.ImageSaveUtils
import helper.runWithPermission
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import java.net.URLEncoder
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.menu.MenuItem
import org.json.JSONObject
import imageshare.ImageBean
import preview.ImagePreview
import app.route.RouteBuilder
import router.RouterResponse
import app.share4.ShareCallback
import app.util4.JsonUtils
import app.util4.LogUtils
import util.ObjectUtils
import app.util4.ToastUtils
import Router

open class OptimizeBaseJavascriptInterfaceObj<CONTAINER : H5Container, WEBVIEW>(
    container: CONTAINER,
    webView: WEBVIEW
) : WebViewActionHandler where WEBVIEW : WebView,
    WEBVIEW : JsExecutor {

    private val container: ContainerHolder<CONTAINER>? = container as? ContainerHolder<CONTAINER>
    private val webViewRef: WeakReference<WEBVIEW> = WeakReference(webView)

    companion object {

        private fun ignoreError(error: Throwable) {}

        private fun ignoreRespond(respond: RouterResponse) {}

        // Opens the search detail page; a single result also carries its keyNo
        private fun openSearchDetail(type: Int, keyword: String, context: Context, count: Int?, list: List<*>?) {
            val isSingle = list != null && list.size == 1
            var url: String? = null
            val searchName: String?
            val keyNo: String?
            if (list != null) {
                keyNo = (list[0] as CommonNetData.BIListItemBean).keyNo
                searchName = keyword
            } else {
                searchName = null
                keyNo = null
            }
            when (type) {
                0 -> url = RouteUrls.buildSearchDetailUrl(2, keyword, "", "search_detail_by_applicant", null, searchName, keyNo, isSingle, false)
                1 -> url = RouteUrls.buildSearchDetailUrl(3, keyword, null, "3", null, searchName, keyNo, isSingle, false)
                2 -> url = RouteUrls.buildSearchDetailUrl(15, keyword, null, "search_detail_by_applicant", null, searchName, keyNo, isSingle, false)
            }
            if (url != null) {
                openWebPage(context, url, keyword, false, callback = null)
            }
        }
    }


    private var collectResourceId: String? = null
    private val channelLazy = lazy { MsgDispatcher.getActivityDispatcher() }
    private var cachedParams: String? = null
    private var cachedCallback: String? = null
    private var dataLoaded: Boolean? = null
    private var shareData: LocalShareData = LocalShareData()

    private val callbackRegistry = mutableMapOf<String, String>()
    private val disposables = lazy { CompositeDisposable() }
    private var jsonParams: JsonElement? = null
    private var shareChannels: List<ShareChannelItem>? = null
    private var shareChannelList: List<ShareChannelItem>? = null

    private val dispatcherLazy = lazy {
        val dispatcher = channelLazy.value
        val channel = dispatcher.getChannel("backToH5Page")
        if (channel == null) {
            dispatcher.createChannel("backToH5Page")
        }
        dispatcher
    }
    private val enabled = false
    private var shareCallback: ShareCallback? = null
    private var callBackMethod: String? = null

    val fragment: Fragment?
        get() = container?.fragment

    val activity: FragmentActivity?
        get() {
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
        get() = webViewRef.get()

    @JavascriptInterface
    fun QZDAPP_CallCustomerService(paramJson: String) {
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
            val str_type = getJsonString(paramJson, "type")
            val str_id = getJsonString(paramJson, "id")
            val str_operationType = getJsonString(paramJson, "operationType")
            str_type?.let {
                when (it) {
                    "0" -> LiveEventBus.get("EVENT_BUS_PATENT_MONITOR_UPDATE").post(Pair(str_id, str_operationType))
                    "1" -> LiveEventBus.get("EVENT_BUS_PATENT_MANAGER_UPDATE").post(Pair(str_id, str_operationType))
                    "2" -> LiveEventBus.get("EVENT_BUS_TRADEMARK_MANAGER_UPDATE").post(Pair(str_id, str_operationType))
                }
            }
        }
    }

    @JavascriptInterface
    fun QZDAPP_InterceptView(paramJson: String?) {
        runOnContainer {
            setInterceptEnabled(paramJson, this@OptimizeBaseJavascriptInterfaceObj)
        }
    }

    @JavascriptInterface
    fun QZDAPP_OpenAliMiniProgram(paramJson: String?) {
        runOnContainer {
            openAliMiniProgram(this@OptimizeBaseJavascriptInterfaceObj, paramJson)
        }
    }

    @JavascriptInterface
    fun QZDAPP_OpenCustomerService(paramJson: String) {

    }

    @JavascriptInterface
    fun QZDAPP_OpenQiyuCustomerService(paramJson: String) {
        runOnContainer {
            openQiyuCustomerService(paramJson, this@OptimizeBaseJavascriptInterfaceObj)
        }
    }

    @JavascriptInterface
    fun QZDAPP_OpenWechatMiniProgram(paramJson: String?) {
        runOnContainer {
            openWechatMiniProgram(this@OptimizeBaseJavascriptInterfaceObj, paramJson)
        }
    }

    @JavascriptInterface
    fun QZDAPP_addCompany(paramJson: String?) {
        runOnContainer {
            addCompany(this@OptimizeBaseJavascriptInterfaceObj, paramJson)
        }
    }

    @qp.e
    @JavascriptInterface
    fun QZDAPP_applyElectronicSignature() {
        runOnContainer {
            applyElectronicSignature(this@OptimizeBaseJavascriptInterfaceObj)
        }
    }

    @JavascriptInterface
    fun QZDAPP_authorizationStatus(paramJson: String?) {
        runOnContainer {
            queryAuthorizationStatus(this@OptimizeBaseJavascriptInterfaceObj, paramJson)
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
            applyNavigationType(this@OptimizeBaseJavascriptInterfaceObj, paramJson)
        }
    }

    @JavascriptInterface
    fun QZDAPP_backHook(paramJson: String) {
        runOnContainer {
            toggleBackHook(this@OptimizeBaseJavascriptInterfaceObj, paramJson)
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
        val obj = JSONObject(paramsJson)
        val command = obj.optString("method")
        val callbackId = obj.optString("callbackId")
        val params = obj.optString("params") ?: ""
        Log.d("BaseJS", "QZDAPP_callNativeMethod paramsJson:" + paramsJson)
        runOnContainer {
            dispatchNativeAction(command, params, this, obj, callbackId)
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
            updateRightNavButtons(this@OptimizeBaseJavascriptInterfaceObj, paramJson)
        }
    }

    @JavascriptInterface
    fun QZDAPP_dataLoad(paramJson: String) {
        UrlConfig.isTrackingDisabled()
        webView?.let {
            val keyNo = getJsonString(paramJson, "id")
            val extend = getJsonString(paramJson, "pageType")
            val uuid = getJsonString(paramJson, "callBackMethod")
            if (null == keyNo) return@let
            if (null != container) {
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
            sendPermissionChangeBroadcast(this@OptimizeBaseJavascriptInterfaceObj)
        }
    }

    @JavascriptInterface
    fun QZDAPP_eventChannelEmit(paramJson: String?) {
        runOnContainer {
            postEvent(this@OptimizeBaseJavascriptInterfaceObj, paramJson)
        }
    }

    @JavascriptInterface
    fun QZDAPP_eventChannelOn(paramJson: String?) {
        runOnContainer {
            subscribeEvent(this@OptimizeBaseJavascriptInterfaceObj, paramJson)
        }
    }

    @JavascriptInterface
    fun QZDAPP_fetchDetailLocation(paramJson: String) {
        runOnContainer {
            requestLocation(this@OptimizeBaseJavascriptInterfaceObj, paramJson)
        }
    }

    @JavascriptInterface
    fun QZDAPP_getAppStatusBarInfo(paramJson: String?) {
        LogUtils.log("BaseJS", "QZDAPP_getAppStatusBarInfo", paramJson)
        runOnContainer {
            observeKeyboardHeight(this@OptimizeBaseJavascriptInterfaceObj, paramJson)
        }
    }

    @JavascriptInterface
    fun QZDAPP_getData(paramJson: String) {
        val fromJson = JsonUtils.fromJson(paramJson, H5GetData::class.java)
        fromJson?.let {
            val dataList = ArrayList<String>()
            it.keys?.let { keys ->
                val findPondList = GreenDaoHelper.getGlobalDaoSession().pondDataDao.queryBuilder().where(PondDataDao.Properties.TypeId.`in`(keys)).list()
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
        LogUtils.verbose("js_srp", "QZDAPP_nativeMethodForShare: 输入的 Json 数据为：\n$paramJson")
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
                    openWebPage(activity, it, null, false, true, 0, callback = null)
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
            RouteBuilder("qzd://app/rallato/payingAnnualPatentFee")
                    .setContext(activity)
                    .putExtra("params", feeList)
                    .startWithCallback { ignoreRespond(it) }
            invokeCallback(callBack, null)
        }
    }

    private fun choosePhotos(paramJson: String?) {
        val jsonObject = parseJson(paramJson)
        if (jsonObject != null) {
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

    private fun previewImages(paramJson: String?) {
        val activity = activity
        if (activity != null) {
            val bean = Gson().fromJson(paramJson, H5ImageBean::class.java)
            if (!ObjectUtils.isNull(bean) && !ObjectUtils.isEmpty(bean.imagesUrl)) {
                val menuItems = ArrayList<MenuItem<ImageBean, ImagePreviewCallback>>()
                val saveTitle = activity.resources.getString(R.string.btn_save_image_str)
                ImageSaveUtils.addSaveImageMenu(saveTitle, menuItems)
                val images = ArrayList<ImageBean>()
                for (url in bean.imagesUrl) {
                    images.add(ImageBean(url))
                }
                ImagePreview.builder().index(bean.index).images(images).menus(menuItems).show(activity)
            }
        }
    }

    private fun toggleFavorite(paramJson: String?) {
        val view = webView
        if (view != null) {
            val jsonObject = JSONObject(paramJson)
            val state = jsonObject.optString("state").toInt()
            val callBack = jsonObject.optString("callBackMethod")
            val resourceId = jsonObject.optString("resourceId")
            val title = jsonObject.optString("title")
            val collector = FavoriteCollector()
            val result: Pair<String, Int>
            if (collector.canCollect(activity)) {
                collector.collect(state, resourceId, title)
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
                ToastUtils.show(activity, result.first)
            }
        }
    }

    // 0: capture after the permission check, 1: choose through the picker form
    private fun onPhotoSourceSelected(activity: FragmentActivity, fragment: Fragment?, photosNum: Int, maxSize: Int, enableTypes: ArrayList<String>, which: Int) {
        when (which) {
            0 -> captureWithPermission(true, activity, fragment)
            1 -> photoPickerForm(activity, fragment, photosNum, maxSize, enableTypes, true)
        }
    }

    private fun captureWithPermission(isNew: Boolean, activity: FragmentActivity, fragment: Fragment?) {
        runWithPermission(activity) {
            capturePhoto(fragment, activity, this@OptimizeBaseJavascriptInterfaceObj, isNew)
        }
    }

    fun finish() {
        if (dispatcherLazy.isInitialized()) {
            channelLazy.value.closeDispatcher()
        }
    }

    private fun onActivityResume() {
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

    override fun onViewClick(view: View) {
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

    override fun onSearch(searchKey: String) {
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

    override fun onBottomItemSelected(buttomItem: ButtomItem) {
        val id = buttomItem.id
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

    override fun onReload() {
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

    override fun onBackIntercepted(context: Context): Boolean {
        return false
    }

    override fun onPause() {
        onActivityPause()
    }

    override fun onResume() {
        onActivityResume()
    }

    override fun onDestroyView() {
        onActivityPause()
        finish()
        getDisposables().clear()
    }

    private fun getDisposables(): CompositeDisposable {
        return this.disposables.value
    }

    private fun photoPickerForm(activity: FragmentActivity, fragment: Fragment?, photosNum: Int, maxSize: Int, enableTypes: ArrayList<String>, isNew: Boolean = false) {
        PickMode.pickMultipleMediaForm(PickMode(activity, fragment, photosNum, maxSize, enableTypes, if (isNew) "create_create_avatar_form" else "old_logic" )).catch { ex -> ex.printStackTrace() }.onEach { result ->
            result.forEach {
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

        }.launchIn(AppScope.instant.scope)
    }

    private fun pickPhotos(activity: FragmentActivity, fragment: Fragment?, photosNum: Int) {
        val imageType = PickMode.ImageType(PickMode.MIME_TYPE_JPG, PickMode.MIME_TYPE_PNG, PickMode.MIME_TYPE_GIF)
        PickMode.pickMultipleMediaWithAuthority(PickMode(activity, fragment, photosNum, 1024 * 1024 * 10, imageType , "old_logic")).catch { ex -> ex.printStackTrace() }.onEach { result ->
            result.forEach {
                execJs(callBackMethod, JSONObject(mapOf(
                    "type" to "photoPicker",
                    "data" to mapOf(
                        "filePath" to it.path
                    )
                )).toString())
                return@forEach
            }
        }.launchIn(AppScope.instant.scope)
    }
}
