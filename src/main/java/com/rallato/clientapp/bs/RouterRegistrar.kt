/*
 * Registers three URI-path handlers with QZDRouterSchemeRegistry and runs checkNewVersion, but
 * only in the main process. Each SchemeOperation lambda receives the base URI, the request URI, a
 * Context and an optional OperatingExt, and forwards them to a private handler. Each handler reads
 * query parameters from the request URI and then opens a web page, the file reader or another
 * router route. The handlers share no state, and no code path enters them except through these
 * registered lambdas.
 */
package com.rallato.clientapp.bs

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.ArrayMap
import androidx.core.net.toUri
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.QZDRouterSchemeRegistry
import com.rallato.clientapp.common.openPreAuthCheck
import com.rallato.clientapp.container.webold.BaseWebViewActivity
import com.rallato.clientapp.container.webold.ContentAboutTagWebActivity
import com.rallato.readfile.checkNewVersion
import com.rallato.readfile.startReadFileActivity
import app.debug.UrlConfig
import java.net.URLDecoder
import app.config.LoginProvider
import unnamed.Router
import app.util4.AppActivityStack
import app.util4.LogUtils
import app.util4.ToastUtils
import app.util4.getFileExtension
import app.util4.isMainProcess
import app.util4.isOtherType
import app.util4.removeExtension

class RouterRegistrar(private val application: Application) {
    fun register() {
        // Outside the main process, nothing from this class is registered and no version check
        // runs.
        if (application.isMainProcess()) {
            checkNewVersion(application)
            // The base URI and extension are forwarded, but openAboutTagRoute only reads the
            // request URI and context.
            val appAboutTagOperating = QZDRouterSchemeParser.SchemeOperation("/about-tag") { base: Uri, requestUri: Uri, context: Context, operatingExt: QZDRouterSchemeParser.OperatingExt? ->
                openAboutTagRoute(base, requestUri, context, operatingExt)
            }
            QZDRouterSchemeRegistry.putOperating(appAboutTagOperating)
            //文件预览
            val appPreviewFileOperating = QZDRouterSchemeParser.SchemeOperation("/qzd-virtual-path/previewFile") { base: Uri, requestUri: Uri, context: Context, operatingExt: QZDRouterSchemeParser.OperatingExt? ->
                previewFileRoute(base, requestUri, context, operatingExt)
            }
            QZDRouterSchemeRegistry.putOperating(appPreviewFileOperating)
            val dispatchByAppCodeOperating = QZDRouterSchemeParser.SchemeOperation("/container/dispatchByAppCode") { base: Uri, requestUri: Uri, context: Context, operatingExt: QZDRouterSchemeParser.OperatingExt? ->
                dispatchByAppCode(base, requestUri, context, operatingExt)
            }
            QZDRouterSchemeRegistry.putOperating(dispatchByAppCodeOperating)
        }
    }

    /**
     * Only the presence of labelId is checked, not its value. The class name is handed to
     * AppActivityStack.finishActivities first, and then the whole request URI string becomes the
     * page URL. Without labelId, a short toast is shown instead.
     */
    private fun openAboutTagRoute(base: Uri, requestUri: Uri, context: Context, operatingExt: QZDRouterSchemeParser.OperatingExt?) {
        if (requestUri.getQueryParameter("labelId") != null) {
            AppActivityStack.finishActivities(ContentAboutTagWebActivity::class.java.name)
            context.openAboutTagWeb(requestUri.toString())
        } else {
            ToastUtils.showShortToastIfNotEmpty(context, "暂无详情")
        }
    }

    /**
     * 文件预览
     */
    private fun previewFileRoute(base: Uri, requestUri: Uri, context: Context, operatingExt: QZDRouterSchemeParser.OperatingExt?) {
        // A missing filePath becomes empty, and an empty path makes the whole route do nothing.
        val filePath = requestUri.getQueryParameter("filePath") ?: ""
        var fileName = requestUri.getQueryParameter("fileName")
        if (filePath.isNotEmpty()) {
            var realUrl: String? = null
            // If decoding throws, the raw path is used, so realUrl is never null when it is
            // launched below.
            realUrl = try {
                URLDecoder.decode(filePath, "utf-8")
            } catch (e: Exception) {
                filePath
            }
            var revisionName: String? = null
            if (fileName != null) {
                // The suffix comes from the undecoded filePath, not from realUrl.
                val suffix = filePath.getFileExtension()

                // The check ignores case. fileName "report" with suffix "pdf" becomes
                // "report.pdf", unless filePath.isOtherType() is true. "Report.PDF" stays as it
                // is. revisionName stays null when no fileName was given.
                revisionName = if (!fileName.endsWith(suffix, true) && !filePath.isOtherType()) {
                    "$fileName.$suffix"
                } else fileName
            }

            // The display name falls back to a fixed title when fileName is null or empty;
            // otherwise removeExtension is applied to it.
            fileName = if (fileName.isNullOrEmpty()) {
                "文件预览"
            } else fileName.removeExtension(fileName)

            // The display name and the revision name are each passed twice.
            startReadFileActivity(context, realUrl!!, fileName, fileName, revisionName, revisionName, true)
        }
    }

    private fun dispatchByAppCode(base: Uri, requestUri: Uri, context: Context, operatingExt: QZDRouterSchemeParser.OperatingExt?) {
        //应用编码
        val appCode = requestUri.getQueryParameter("appCode")
        //是否有权限
        val hasPermission = requestUri.getQueryParameter("hasPermission")?.toIntOrNull()
        //应用名称
        val appName = requestUri.getQueryParameter("appName") ?: ""
        //其他扩展字段
        val extMsg = requestUri.getQueryParameter("extMsg")
        //调用原因
        val businessSource = requestUri.getQueryParameter("businessSource")

        // A missing appCode does nothing, and codes not matched below fall into the empty else
        // branch.
        appCode?.let {
            when (appCode) {
                "all" -> {//全部
                    // Opens the home route with position=4 and isFromVirtualPath=true appended as
                    // query parameters.
                    Router.navigate("qzd://app/openHome".toUri().buildUpon().appendQueryParameter("position","4").appendQueryParameter("isFromVirtualPath","true").build(),
                        context)
                }
                "assetCompliance" -> {//资产合规
                    // Starts the web activity with type 20, and uses appName as the title (empty
                    // if it is absent).
                    context.startActivity(Intent(context, BaseWebViewActivity::class.java)
                        .putExtra("type", 20)
                        .putExtra("title", appName))
                }
                "empServiceList" -> {//员工服务清单
                    with(BaseWebViewActivity) { context.startWithType(28) }
                }
                "signatureManagement" -> {//电子签章管理
                    // The route runs only in the callback passed to requireLogin. A businessSource
                    // from the URI takes precedence over the fixed label for this code.
                    LoginProvider.requireLogin(context, ArrayMap<String, String>(1).apply {
                        this["businessSource"] = businessSource ?: "APP综合-电子签章"
                    }, {
                        Router.navigate("qzd://app/identification/openSignature".toUri(), context)
                    })
                }
                "myNeed" -> {//我的需求
                    LoginProvider.requireLogin(context, ArrayMap<String, String>(1).apply {
                        this["businessSource"] = businessSource ?: "APP综合-我的需求"
                    }, {
                        // actionUrl is read inside the callback. An empty or missing value is
                        // still logged, but nothing is opened.
                        val actionUrl = requestUri.getQueryParameter("actionUrl") ?: ""
                        LogUtils.log("actionUrl", "actionUrl:%s", actionUrl)
                        if (actionUrl.isNotEmpty()) {
                            with(BaseWebViewActivity) { context.startWebActivity(actionUrl) }
                        }
                    })
                }
                "mySell" -> {//我的出售
                    LoginProvider.requireLogin(context, ArrayMap<String, String>().apply {
                        this["businessSource"] = businessSource ?: "APP综合-我的出售"
                    }, {
                        val actionUrl = requestUri.getQueryParameter("actionUrl") ?: ""
                        LogUtils.log("actionUrl", "actionUrl:%s", actionUrl)
                        if (actionUrl.isNotEmpty()) {
                            with(BaseWebViewActivity) { context.startWebActivity(actionUrl) }
                        }
                    })
                }
                "enterpriseArchives" -> {//我的企业档案
                    // Prefers the fragment's lifecycle and falls back to the activity's. With no
                    // OperatingExt, or neither available, null is passed on.
                    val lifecycle = operatingExt?.qzdContext?.getFragment()?.lifecycle ?: operatingExt?.qzdContext?.getFragmentActivity()?.lifecycle
                    // The pre-auth callback opens the company pre-auth route, and the has-auth
                    // callback opens the archives web page.
                    openPreAuthCheck(context, lifecycle, true, "", businessSource = businessSource ?: "APP综合-企业档案", companyPreAuthCallBack = {
                        context.openCompanyPreAuth()
                    }, companyHasAuthCallBack = {
                        context.openArchivesWeb()

                    })
                }
                else -> { }
            }
        }

    }

    private fun Context.openCompanyPreAuth() {
        Router.navigate("qzd://app/identification/skipToCompanyPreAuthNoPermissionView".toUri(),this)
    }

    private fun Context.openArchivesWeb() {
        // The path is appended directly to the "release" base URL, with no separator added.
        val url = UrlConfig.getAppWebBaseUrl("release")+"archives/index?showInterest=1"

        with(BaseWebViewActivity) { this@openArchivesWeb.startWebActivity(url) }
    }


}
