package com.rallato.client.webview

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.hardware.SensorManager
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.util.runWithStoragePermission
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.bs.R
import com.rallato.clientapp.bs.WebPageLauncher
import com.rallato.clientapp.bs.showSharePanel
import com.rallato.clientapp.sensors.AnalyticsEvent
import com.rallato.clientapp.statistics.base.StatisticsManager
import com.rallato.clientapp.widget.share.LocalShareData
import com.rallato.clientapp.widget.webview.bean.H5ImageBean
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem
import com.rallato.photopicker.PhotoPickerBuilder
import com.rallato.photopicker.PickMode
import com.rallato.readfile.openFilePreview
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.WebView
import app.share.ShareChannel
import io.reactivex.disposables.Disposable
import java.net.URLDecoder
import l4.HttpClient
import app.util4.JsonUtils
import app.util4.LogUtils
import app.util4.SingleClickUtil
import app.util4.StringUtils
import app.util4.TextHelper2
import app.util4.ToastUtils
import app.util4.fileDisplayName
import app.util4.fileExtension
import app.util4.hasNoFileExtension
import app.menu.MenuItem
import org.json.JSONObject
import app.debug.UrlConfig
import imageshare.ImageBean
import imageshare.ImagePreviewBuilder
import app.meta.AppMetaData
import app.map.LocationHelper
import app.media.picker.PhotoPickerResult
import app.msgqueue.ActivityContextWrapper
import app.msgqueue.PhoneStateListener
import app.msgqueue.WebViewActionHandler
import app.share4.ShareCallback
import app.share4.ShareManager

open class OptimizeBaseJavascriptInterfaceObj<CONTAINER : WebViewActions, WEBVIEW>(
    context: ActivityContextWrapper<CONTAINER>,
    webView: WEBVIEW,
    private val canActivityFinish: Boolean
) : WebViewActionHandler where WEBVIEW : WebView, WEBVIEW : JsExecutor {

    //region 属性值
    private var sensorManager: SensorManager? = null
    private var eventObserver: Observer<Pair<*, *>>? = null
    private var pendingCallback: String? = null
    private var channelHelper: LocationHelper? = null
    private var shareCallback: ShareCallback? = null
    private var shareData: LocalShareData? = null
    private var shareChannels: List<ShareChannelItem>? = null
    private var jsonParams: JsonElement? = null
    private var cachedParams: String? = null
    private var cachedCallback: String? = null
    private var isFinished = false
    private var dataLoaded: Boolean? = null
    private var isListening = false
    private var phoneStateListener: PhoneStateListener? = null
    private var disposable: Disposable? = null
    private var requestParam: String? = null

    private val channelMapLazy = lazy { createLinkedMap() }
    private val permissionHelperLazy = lazy { getDefaultConfig() }
    private val compositeDisposableLazy = lazy { newCompositeDisposable() }

    init {
        // 监听登录及企业认证状态
        context.post {
            // This runs in a posted block, so the lookup happens after construction has finished.
            val activity = context.baseContext as? FragmentActivity
            if (activity != null) {
                // The observers are bound to the activity's lifecycle, so they are removed when it
                // is destroyed. They are registered only when the base context is a
                // FragmentActivity.
                LiveEventBus.get("login_state").observe(activity) { onLoginStateChanged(activity, it) }
                LiveEventBus.get("com.action.joni.company.success")
                    .observe(activity) { onCompanyRelationResult(activity, it) }
                LiveEventBus.get("com.action.bind.company.submit.success")
                    .observe(activity) { onCompanyRelationBound(activity, it) }
                LiveEventBus.get("com.action.person.sign.success")
                    .observe(activity) { onPersonSignAuthResult(activity, it) }
            }
        }
    }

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

    private fun getContainer() = getContainerRef().get()

    private fun getChannelMap() = channelMapLazy.value

    //region 小程序
    /**
     * 微信小程序
     */
    private fun openWechatMiniProgram(param: String?) {
        val context = getActivity() ?: return
        val wxapi = WXAPIFactory.createWXAPI(
            context,
            AppMetaData.getMetaData(context, "com.wechat.app_id")
        )
        val userName = getJsonString(param, "programId")
        val path = getJsonString(param, "path") ?: ""
        // A missing or non-numeric programType falls back to 0.
        val miniProgramType = getJsonString(param, "programType")?.toIntOrNull() ?: 0
        val req = WXLaunchMiniProgram.Req().apply {
            this.userName = userName // 填小程序原始id
            this.path = path // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
            this.miniprogramType = miniProgramType // 可选打开 开发版，体验版和正式版
        }
        // sendReq returns false when the request cannot be delivered to WeChat, and that is the
        // only case where the toast is shown.
        if (wxapi.sendReq(req).not()) {
            ToastUtils.show(context, "未安装微信或微信版过低，无法打开小程序")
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
        // Both appId and pagePath are required to build the alipays launch URI. The query is
        // optional.
        if (appId.isNullOrEmpty() || pagePath.isNullOrEmpty()) {
            ToastUtils.show(context, "参数异常")
            return
        }
        val uriBuilder = Uri.parse("alipays://platformapi/startapp").buildUpon()
            .appendQueryParameter("appId", appId)
            .appendQueryParameter("page", pagePath)
        if (!query.isNullOrEmpty()) {
            // The query is decoded first because appendQueryParameter encodes it again. Without
            // this step, an already-encoded query would be double-encoded.
            uriBuilder.appendQueryParameter("query", Uri.decode(query))
        }
        val uri = uriBuilder.build()
        // startActivity throws when no app handles the alipays scheme. That failure is logged,
        // reported, and shown to the user rather than crashing.
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            context.startActivity(intent)
        } catch (e: Exception) {
            LogUtils.log("BaseJS", "支付宝调用失败%s", e.localizedMessage)
            HttpClient.reportException(e)
            ToastUtils.show(context, "未安装支付宝或支付宝版本过低，无法打开小程序")
        }
    }
    //endregion 小程序


    //region 分享
    /**
     * 分享
     */
    private fun showShareDialog(param: String?) {
        // Rapid repeated calls are dropped, so a double tap cannot stack two share panels.
        if (SingleClickUtil.isFastDoubleClick()) return
        val title = getJsonString(param, "title")
        val text = getJsonString(param, "text")
        val companyH5Url = getJsonString(param, "url")
        val periods = getJsonString(param, "icon")
        val shareType = getJsonString(param, "shareType")
        val businessType = getJsonString(param, "businessType")
        val callbackMethod = getJsonString(param, "callBackMethod")
        val shareItems = getJsonString(param, "shareItems")
        // hiddenDefaultIcon defaults to 0 when param is null or not a JSON object, so the default
        // channels are shown.
        val paramJson = parseJson(param)
        val hiddenDefaultIcon = paramJson?.optInt("hiddenDefaultIcon") ?: 0
        val tabItems = ArrayList<ShareChannelItem>()
        if (shareItems != null) {
            val type = object : TypeToken<ArrayList<ShareChannelItem>>() {}.type
            JsonUtils.fromJsonByType<ArrayList<ShareChannelItem>>(shareItems, type)?.also {
                tabItems.addAll(it.toList())
                updateRedDot(it)
            }
        }
        //自定义的只有自定义的不让显示默认的
        if (hiddenDefaultIcon == 1 && tabItems.isEmpty()) {
            return
        }
        var eventParams: JsonObject? = null
        if (param != null) {
            eventParams = JsonUtils.fromJson(param, JsonObject::class.java)?.apply {
                addProperty("event", AnalyticsEvent.SC_EVENT_00079.eventName)
                // track_sign and requirement_id are filled with fixed defaults only when the page
                // did not send its own, so values sent by the page always win.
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
            // The in-app share channel is offered only when the permission helper allows it for
            // the current user.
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
                needMergerUrl = true
            }
            showSharePanel(
                it,
                data,
                if (hiddenDefaultIcon == 0) list else null,
                tabItems,
                ShareResultCallback(this, eventParams, callbackMethod, companyH5Url)
            )
        }
    }
    //endregion 分享

    //region 拍照
    /**
     * 源生调用拍照
     */
    private fun openCamera(fragment: Fragment?, activity: FragmentActivity, type: Boolean) {
        PhotoPickerBuilder()
            .from(fragment?.requireContext() ?: activity)
            .pickMode(PickMode.CAMERA)
            .start {
                onCameraResult(type, it)
            }
    }

    /**
     * 拍照结果回调
     */
    private fun onCameraResult(type: Boolean, result: PhotoPickerResult) {

        // Only the first captured media item is uploaded. When there is no result, nothing is
        // uploaded.
        result.firstMedia()?.also {
            uploadMedias(listOf(it), type)
        }
    }

    //endregion 拍照


    //region 传递给js的方法

    /**
     * 回调企业状态
     */
    private fun callCompanyState(param: String?) {
        getActivity() ?: return
        val callBack = getJsonString(param, "callBackMethod")
        var companyName = getPermissionHelper().getCompanyName()
        val state: Int
        // The states sent to JS are "0" for not logged in, "1" for bound to a company, "2" for
        // logged in but unbound, and "3" for bound but disabled. They are sent as strings, not
        // numbers.
        if (getPermissionHelper().isNotLogin()) {
            state = 0
        }
        // 登录了
        else {
            // 绑定了
            if (getPermissionHelper().isBindCompany()) {
                // A non-empty disabled tip marks the bound company as disabled. In that case the
                // disabled company's name is reported instead of the current one.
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
        // The URL configuration is initialised before the page launcher reads it.
        UrlConfig.ensureInitialized()
        getActivity()?.also {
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
        // An empty or missing shareType counts as "0". That value turns off the preview's share
        // style, while any other value sets it to 0.
        val shareType = StringUtils.defaultIfEmpty(json.optString("shareType"), "0")
        val shareContent = json.optString("shareContent")
        val autoOpen = json.optInt("autoOpen", 0)
        val closeCurrent = json.optInt("closeCurrent", 0)
        val reportBtnText = json.optString("reportBtnText")
        val reportBtnUrl = json.optString("reportBtnUrl")
        val fileType = json.optString("file_type")
        // In debug builds the raw URL is copied to the clipboard.
        if (UrlConfig.isDebug()) {
            (getActivity()?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text = url
        }
        if (url.isNotEmpty()) {
            // A malformed percent-escape makes URLDecoder throw. In that case the raw URL is used
            // as-is, so preview still opens instead of aborting.
            val decodedUrl = try {
                URLDecoder.decode(url, "utf-8")
            } catch (e: Exception) {
                url
            }
            // 文件名缺少后缀时补上链接中的后缀
            val fileName = name?.takeIf { it.isNotEmpty() }?.let {
                val extension = url.fileExtension()
                // When the name does not already end with the URL's extension (case-insensitive)
                // and the URL has one, the extension is appended, so "report" with a URL ending in
                // ".pdf" becomes "report.pdf". The check runs on the raw URL, not the decoded one.
                if (!it.endsWith(extension, true) && !hasNoFileExtension(url)) "$it.$extension" else it
            }
            val title = if (!name.isNullOrEmpty()) fileDisplayName(name, name) else "文件预览"
            getActivity()?.also { activity ->
                openFilePreview(
                    activity, decodedUrl, title, title, fileName, fileName, true,
                    shareStyle = if (shareType != "0") 0 else null,
                    showMore = true,
                    format = format,
                    shareContent = shareContent,
                    autoOpen = autoOpen,
                    fileType = fileType,
                    reportBtnText = reportBtnText,
                    reportBtnUrl = reportBtnUrl
                )
                // The current activity closes only after the preview has been launched, and only
                // when closeCurrent equals 1.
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
        // Statistics are dropped when no activity is attached.
        if (getActivity() == null) return
        val json = parseJson(param) ?: return
        val list = json.optString("list")
        if (list.isNotEmpty()) {
            val type = object : TypeToken<List<HashMap<String, Any>>>() {}.type
            // Gson parses untyped JSON numbers as Double, so opType arrives as 0.0 and must be
            // cast to Double before toInt. A missing or non-numeric opType becomes -1, which is
            // treated as not equal to 0.
            JsonUtils.fromJsonByType<List<HashMap<String, Any>>>(list, type)?.forEach { map ->
                StatisticsManager.trackEvent(map, ((map["opType"] as? Double)?.toInt() ?: -1) == 0)
            }
        }
    }
    //endregion 埋点

    //region 图片预览
    /**
     * 打开h5图片预览
     */
    private fun previewImages(param: String?) {
        val activity = getActivity() ?: return
        // Gson returns null for a null or empty param, which the isNull check below catches.
        val imageList = Gson().fromJson(param, H5ImageBean::class.java)

        if (TextHelper2.isNull(imageList) || TextHelper2.isEmpty(imageList.getImagesUrl())) {
            return
        }

        val menuItemList = ArrayList<MenuItem>()
        menuItemList.add(
            MenuItem(
                activity.resources.getString(R.string.btn_save_image_str),
                ImagePreviewCallback()
            )
        )

        val imageBeanList = ArrayList<ImageBean>()

        // Null URLs in the list become empty strings, so the image positions still match the index
        // sent by the page.
        imageList.getImagesUrl()?.forEach {
            imageBeanList.add(ImageBean(it ?: ""))
        }
        // An index past the end of the list falls back to the first image, so the previewer is
        // never started at an invalid position. Negative indexes are not adjusted here.
        if (imageList.getIndex() >= imageBeanList.size) {
            imageList.setIndex(0)
        }

        ImagePreviewBuilder.builder()
            .index(imageList.getIndex())
            .images(imageBeanList)
            .menuItems(menuItemList)
            .showPhotoSearch(imageList.canDisplayPhotoSearchButton())
            .show(activity)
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
        activity.runWithStoragePermission {
            // The picker only starts after storage permission has been granted. If permission is
            // refused, nothing is picked and no callback runs.
            PhotoPickerBuilder()
                .from(fragment?.requireContext() ?: activity)
                .showCamera(false)
                .photoCount(photosNum)
                .maxSize(maxSize)
                .enableTypes(enableTypes)
                .previewEnabled(true)
                .maxFileSize(maxSize * 1024 * 1024)
                .start {
                    onShareChannelsLoaded(isNew, it)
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
        getActivity()?.runWithStoragePermission {
            handlePlayVideo(it)
        }
    }

    /**
     * 修改web是否拦截事件
     */
    private fun setInterpretEnabled(paramJson: String?) {
        UrlConfig.ensureInitialized()
        (getWebView() as? DispatchTouchX5WebView)?.setInterpert(paramJson == "true")
    }
    //endregion 运行时权限

    //region 分享
    /**
     * 分享到特定的平台
     */
    private fun shareToPlatform(param: String?) {
        val title = StringUtils.defaultIfEmpty(getJsonString(param, "title"), "")
        val text = StringUtils.defaultIfEmpty(getJsonString(param, "text"), "")
        val companyH5Url = StringUtils.defaultIfEmpty(getJsonString(param, "url"), "")
        val periods = StringUtils.defaultIfEmpty(getJsonString(param, "icon"), "")
        val shareType = StringUtils.defaultIfEmpty(getJsonString(param, "sharePlatform"), "")
        var jsonObject: JsonObject? = null
        val callbackMethod = getJsonString(param, "callBackMethod")
        if (param != null) {
            jsonObject = JsonUtils.fromJson(param, JsonObject::class.java)?.apply {
                // The default analytics event is added only when the page did not name one itself.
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
            // An unknown or empty sharePlatform does nothing, and no callback is sent to JS in
            // that case.
            when (shareType) {
                "platform_wechat" -> {
                    shareManager.shareToWechat(
                        data,
                        callback = createShareCallback(callbackMethod, jsonObject)
                    )
                }

                "platform_wechat_timeline" -> {
                    shareManager.shareToWechatMoments(
                        data,
                        callback = createShareCallback(callbackMethod, jsonObject)
                    )
                }
                "platform_qq" -> {
                    shareManager.shareToQQ(
                        data,
                        callback = createShareCallback(callbackMethod, jsonObject)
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

    companion object {
    }
}
