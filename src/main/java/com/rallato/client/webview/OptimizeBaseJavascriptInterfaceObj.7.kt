package com.rallato.client.webview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.client.webview.visible.JsVisibleFragment
import com.rallato.clientapp.api.CommonNetData
import com.rallato.clientapp.common.isNotificationEnabled
import com.rallato.clientapp.common.openLoginPage
import com.rallato.clientapp.common.saveBase64ToFile
import com.rallato.clientapp.common.saveBase64ToGallery
import com.rallato.clientapp.common.common.AppDispatchRouter
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.container.webold.AlwaysHorizontalScreenWebViewActivity
import com.rallato.clientapp.container.webold.BaseWebViewActivity
import com.rallato.clientapp.container.webold.HorizontalScreenWebViewActivity
import com.rallato.clientapp.container.webold.bean.JsCallbackContent
import com.rallato.clientapp.container.webold.bean.JsCallbackData
import com.rallato.clientapp.widget.webview.bean.ButtomItem
import com.rallato.clientapp.widget.webview.bean.CookieBean
import com.rallato.clientapp.widget.webview.bean.PreviewBean
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem
import com.rallato.clientapp.widget.webview.bean.TitleSearchState
import com.rallato.readfile.startReadFileActivity
import com.tencent.smtt.sdk.WebView
import filepicker.pickFiles
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.util.ArrayList
import java.util.HashMap
import logging.ErrorLogger
import app.map.GuideMapDialog
import app.menu.EmptyMenuItemCallBack
import app.menu.MenuDialog
import app.menu.TextMenuItem
import org.json.JSONObject
import permission.requestPermissionAndRun
import qzdcontext.QzdContextBuilder
import router.openUri
import trace.TraceHelper
import ui.JsPanel
import app.util4.JsonUtils
import app.util4.LogUtils
import app.util4.StringUtils
import app.util4.ToastUtils
import util.getFileExtension
import util.isOtherType
import util.openAppSettings
import util.parseDouble
import app.msgqueue.WebViewActionHandler

open class OptimizeBaseJavascriptInterfaceObj<CONTAINER : WebViewActions, WEBVIEW> : WebViewActionHandler  where  WEBVIEW : WebView, WEBVIEW : JsExecutor {
    private var panel: JsPanel? = null
    private var dataLoaded: Boolean? = null
    private var cachedParam: String? = null
    private val enabled = false
    private val disposablesLazy: Lazy<CompositeDisposable> = lazy { CompositeDisposable() }
    private val dispatcherLazy: Lazy<DispatcherImpl> = lazy { DispatcherImpl(WeakReference(this)) }
    private var callBackMethod: String? = null
    private var jsMethodName: String? = null
    private val disposablesLazy2: Lazy<CompositeDisposable> = lazy { CompositeDisposable() }

    /**
     * 分享渠道
     */
    private var shareChannels2: List<ShareChannelItem>? = null

    private val channelLazy: Lazy<ChannelImpl> = lazy { ChannelImpl(WeakReference(this)) }

    companion object

    /**
     * 有 cookie 时同步给 H5
     */
    private fun syncUserCookie(webView: WEBVIEW, callBackMethod: String?) {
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
                0 -> {
                    val params = HashMap<String, Int>()
                    params["state"] = if (ctx.isNotificationEnabled()) 1 else 0
                    callJsCallback(
                        callbackMethod = callbackMethod,
                        json = JsonUtils.toJson(params)
                    )
                }

                1 -> {
                    ctx.openAppSettings()
                }
            }
        }
    }

    private fun execJs(webView: WEBVIEW, methondName: String?, paramJson: String?) {
        if (methondName != null) {
            LogUtils.d(
                "BaseJS",
                "execJs:$methondName($paramJson) \n${webView.context.javaClass.name}"
            )
            webView.runJs(methondName, paramJson)
        }
    }

    private fun saveImagePathToGallery(context: Context, imageData: String): Uri {
        return saveBase64ToGallery(context, imageData, true)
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
            GuideMapDialog(it, parseDouble(latitude), parseDouble(longitude), title, desc).show()
        }
    }

    /**
     * 文件预览
     */
    private fun previewFile(json: String?) {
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
                val extension = getFileExtension(fileUrl)
                if (!fileName.endsWith(extension, true) && !isOtherType(fileUrl)) "$fileName.$extension" else fileName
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
                    showShare = false,
                    fileType = bean.file_type
                )
            }
        }
    }

    private fun <T> execCommonJs(callbackId: String, data: T, code: Int = 0) {
        val content = JsCallbackContent(JsCallbackData(data, code), callbackId)
        callJsCallback("QZDJS_handleMessageFromNative", JsonUtils.toJson(content) ?: "")
    }

    /**
     * 状态为 "1" 时通知 H5 用户信息已更新
     */
    fun notifyUserInfoUpdate(webView: WEBVIEW, cookie: String?, ticket: String?, loginState: String?) {
        if (loginState == "1") {
            execJs(
                webView,
                "userInfoUpdateNotification",
                JsonUtils.toJson(CookieBean(cookie, ticket, cookie, if (permissionHelper.getLoginUser() == null) 0 else 1))
            )
        }
    }

    private fun handleNativeCode(json: String?) {
        activity?.run {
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
                    if (permissionHelper.isVipUser) {
                        // 登录成功后再打开
                        putLoginHandler(object : LoginHandler {
                            override fun onLoginSuccess() {
                                activity?.let { openMonitorList(it, caseType) }
                            }
                        })
                        openLoginPage(this)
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
            val state = JsonUtils.fromJson(json, TitleSearchState::class.java)
            if (state != null) {
                container?.setTitleSearchState(state)
            }
        }
    }

    private fun saveCallbackMethod(json: String?) {
        parseJson(json)?.also {
            jsMethodName = it.optString("callBackMethod")
        }
    }

    private fun updateBottomItem(json: String?) {
        container?.setBottomButton(JsonUtils.fromJson(json, ButtomItem::class.java))
    }

    /**
     * postLiveEvent
     */
    private fun postLiveEvent(json: String?) {
        if (activity != null) {
            when (getJsonString(json, "eventName")) {
                "FAVORITE_RISK" -> {
                    // 风险监控-收藏
                    LiveEventBus.get("FAVORITE_RISK").post(true)
                }

                "FAVORITE_PATENT" -> {
                    LiveEventBus.get("FAVORITE_PATENT").post(true)
                }

                "FOLLOW_CONTENT" -> {
                    LiveEventBus.get("FOLLOW_CONTENT").post(true)
                }

                "FOLLOW_COMPANY" -> {
                    LiveEventBus.get("EVENT_BUS_ATTENTION_UPDATE")
                        .post(Pair(parseJson(json)?.optString("id", ""), parseJson(json)?.optInt("state", 0)))
                }

                "PROJECT_MATCH" -> {
                    LiveEventBus.get("policy_match_h5_succeed").post(true)
                }

                "REFRESH_HOMEPAGE" -> {
                    LiveEventBus.get("event_homepage_tab_home_refresh").post(true)
                }

                "FAVORITE_TRADEMARK" -> {
                    LiveEventBus.get("EVENT_BUS_TRADEMARK_UPDATE").post(true)
                }

                "FAVORITE_TENDER" -> {
                    LiveEventBus.get("FAVORITE_TENDER").post(true)
                }

                "FAVORITE_PROJECT" -> {
                    LiveEventBus.get("COLLECTION_PROJECT").post(true)
                }

                "FAVORITE_STANDARD" -> {
                    LiveEventBus.get("FAVORITE_STANDARD").post(true)
                }

                "FAVORITE_BRINONO" -> {
                    LiveEventBus.get("FAVORITE_BRINONO").post(true)
                }

                "FAVORITE_RESEARCHREPORT" -> {
                    LiveEventBus.get("FAVORITE_RESEARCHREPORT").post(true)
                }

                "FAVORITE_ACHIEVEMENTS" -> {
                    LiveEventBus.get("FAVORITE_ACHIEVEMENTS").post(true)
                }

                "FOLLOW_PROJECT" -> {
                    LiveEventBus.get("FOLLOW_PROJECT").post(true)
                }

                "FAVORITE_GOODS" -> {
                    LiveEventBus.get("EVENT_BUS_GOODS_UPDATE").post(true)
                }

                "MONITOR_COMPANYTECH" -> {
                    // 公司技术成果
                    LiveEventBus.get("MONITOR_COMPANY_TECH").post(true)
                }
                "MONITOR_READED" -> {
                    // 监控标记已读
                    LiveEventBus.get("EVENT_USER_MONITOR_READ").post(json)
                }
            }
        }
    }

    /**
     * 先申请权限，再选择文件
     */
    private fun requestChooseFile(json: String?) {
        activity!!.requestPermissionAndRun {
            chooseFile(json)
        }
    }

    /**
     * 按应用编码组装路由并跳转
     */
    private fun dispatchPageRouter(json: String?) {
        activity?.also {
            try {
                val jsonObject = JSONObject(json)
                val applicationCode = jsonObject.optString("applicationCode") ?: ""
                val extMsg = jsonObject.optString("extMsg") ?: ""
                val hasMidF = jsonObject.optBoolean("hasMidF", false)
                val hasPermission = jsonObject.optInt("hasPermission", 0)
                val applicationName = jsonObject.optString("applicationName") ?: ""
                QZDRouterSchemeParser.openScheme(
                    it,
                    AppDispatchRouter.buildScheme(applicationCode, extMsg, hasMidF, hasPermission, applicationName),
                    QZDRouterSchemeParser.SchemeContext(QzdContextBuilder.create().attach(it).build())
                )
            } catch (e: Exception) {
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
        callBackMethod = method
        if (fragment != null) {
            pickFiles(fragment.requireActivity()) {
                onFilesChosenFragment(it)
            }
        } else if (activity != null) {
            pickFiles(activity) {
                onFilesChosenActivity(it)
            }
        }
    }

    private fun getBitmapFromBase64(imgStr: String): Bitmap? = try {
        // 去掉 "data:image/...;base64," 前缀
        var base64String = imgStr
        var commaIndex = imgStr.indexOf(",")
        if (commaIndex != -1) {
            commaIndex++
            base64String = imgStr.substring(commaIndex)
        }
        val base64Array = Base64.decode(base64String, Base64.DEFAULT)
        BitmapFactory.decodeByteArray(base64Array, 0, base64Array.size)
    } catch (e: Exception) {
        ErrorLogger.log(e)
        null
    }

    /**
     * 打开新的页面
     */
    private fun openNewView(json: String?) {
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
        if ("1" == closeCurrent) {
            webView?.postDelayed({ activity.finish() }, 200L)
        }
        if (horizontalScreen == "1") {
            if (orientationType == "1") {
                HorizontalScreenWebViewActivity.start(activity, url!!, horizontalStyle, orientationType, linkType)
            } else {
                AlwaysHorizontalScreenWebViewActivity.start(activity, url!!, horizontalStyle, orientationType, linkType)
            }
            return
        }
        if (extendParam != null) {
            openUri(
                Uri.parse("qzd://app/rallato/navigation/openNewView"),
                activity,
                "srcUrl" to url,
                "paramJson" to json,
                "qzdContext" to QzdContextBuilder.create().attach(activity).build()
            )
        } else if (url != null) {
            val targetUrl = url.takeIf { it.isNotEmpty() }
            if (targetUrl != null) {
                QZDRouterSchemeParser.parseScheme(
                    activity,
                    targetUrl,
                    QZDRouterSchemeParser.SchemeContext(QzdContextBuilder.create().attach(activity).build()),
                    false
                ) { handled: Boolean ->
                    // 路由未处理时用网页打开
                    if (!handled) {
                        BaseWebViewActivity.open(activity, targetUrl, linkType)
                    }
                }
            }
        }
        if (activity.supportFragmentManager.findFragmentByTag("JsVisibleFragment") == null) {
            activity.supportFragmentManager.beginTransaction()
                .add(JsVisibleFragment.newInstance(), "JsVisibleFragment").commitNowAllowingStateLoss()
        }
    }

    private fun onFilesChosenFragment(it: List<String>) {
        uploadFiles(it)
    }

    private fun saveBase64Image(context: Context, imageData: String): Observable<String> =
        Observable.just(imageData).map {
            saveBase64ToFile(context, imageData)
        }.map {
            it.absolutePath
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    private fun onFilesChosenActivity(it: List<String>) {
        uploadFiles(it)
    }

    private fun queryContent(context: Context, type: Int, content: String) {
        CommonNetData.queryList(
            disposables,
            type,
            content,
            { count, list -> onQueryResult(type, content, context, count, list) },
            { e -> onQueryError(e) },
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
        val array = jsonObject.optJSONArray("enableTypes")
        if (array != null) {
            val length = array.length()
            for (i in 0 until length) {
                enableTypes.add(array.getString(i))
            }
        }
        if (method!!.isNotEmpty()) {
            val fragment = this.fragment
            val activity = this.activity
            if (activity != null) {
                callBackMethod = method
                val items = ArrayList<TextMenuItem>()
                items.add(TextMenuItem("拍照", EmptyMenuItemCallBack()))
                items.add(TextMenuItem("相册", EmptyMenuItemCallBack()))
                val dialog = MenuDialog(activity, items)
                dialog.setOnItemClickListener { position ->
                    onPictureMenuClick(activity, fragment, enableCount, maxSize, enableTypes, position)
                }
                dialog.show()
            }
        }
    }
}
