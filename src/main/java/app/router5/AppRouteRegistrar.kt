/*
 * Registers ten appCode URLs, all mapped to the single path "/me/dispatchAppCode", plus one
 * operation for that path that forwards to dispatchAppCode; this happens only in the main process.
 * dispatchAppCode reads the appCode query parameter and opens the matching page, with some codes
 * reading an extMsg parameter. The three localApp codes first go through requireLogin. They then
 * run an enterprise-auth check tied to the fragment or activity lifecycle taken from the operating
 * context. On success they route onward with match2 to another dispatch URL, reusing the same
 * operating context.
 */
package app.router5

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Build
import app.common.MyCenterCode
import app.config.LoginProvider.LoginProviderHelper
import app.dialog.openVersionPageWith
import app.util4.isMainProcess
import com.rallato.clientapp.common.common.AppDispatchRouter
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.QZDRouterSchemeRegistry
import com.rallato.clientapp.common.openAuthCheck
import com.rallato.clientapp.me.content.BrowseAndCollectionActivity
import com.rallato.greendao.auth.CompanyNewAuthModel
import java.net.URLDecoder
import org.json.JSONException
import org.json.JSONObject

class AppRouteRegistrar(
    private val application: Application
) {
    /**
     * An appCode missing from the when, or absent, does nothing. The first Uri argument is not
     * read; every parameter comes from routeUri.
     */
    private fun dispatchAppCode(
        it: Uri,
        routeUri: Uri,
        context: Context,
        operating: QZDRouterSchemeParser.OperatingExt?
    ) {
        val appCode = routeUri.getQueryParameter("appCode")
        when (appCode) {
            "feedback" -> {
                var extMsg = routeUri.getQueryParameter("extMsg")
                // A literal "null" string is treated as absent, so it never reaches the JSON
                // parser below.
                if (extMsg == "null") {
                    extMsg = null
                }
                var sceneCode: String? = null
                if (!extMsg.isNullOrBlank()) {
                    // A non-blank extMsg that is not valid JSON leaves sceneCode null; a missing
                    // "sceneCode" key yields an empty string, not null.
                    sceneCode = try {
                        JSONObject(extMsg).optString("sceneCode")
                    } catch (e: JSONException) {
                        null
                    }
                }
                // 跳转提交反馈
                if (context is Activity) {
                    // With any context that is not an Activity, this appCode does nothing.
                    openFeedback(context, null, sceneCode)
                }
            }

            "myCollection" -> {
                val extMsg = routeUri.getQueryParameter("extMsg")
                // A missing extMsg becomes an empty string here, while myFollow below passes it on
                // as null.
                BrowseAndCollectionActivity.start(context, MyCenterCode.CODE_MY_COLLECTION, extMsg ?: "")
            }

            "myBrowseRecords" -> {
                BrowseAndCollectionActivity.start(context, MyCenterCode.CODE_MY_BROWSERECORDS)
            }

            "myLikeRecords" -> {
                BrowseAndCollectionActivity.start(context, MyCenterCode.CODE_MY_LIKERECORDS)
            }

            "myFollow" -> {
                val extMsg = routeUri.getQueryParameter("extMsg")
                BrowseAndCollectionActivity.start(context, MyCenterCode.CODE_MY_FOLLOW, extMsg)
            }

            "versionDesc" -> {
                context.openVersionPageWith()
            }

            "share" -> {
                val extMsg = routeUri.getQueryParameter("extMsg")
                // Without extMsg no dialog opens. getQueryParameter has already decoded the value
                // once, so this second pass turns, for example, %257B into { and any '+' into a
                // space. On API 33 and above the Charset overload is used; below that, the older
                // overload uses the platform default charset.
                if (extMsg != null) {
                    val decodeShareJson = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        URLDecoder.decode(extMsg, Charsets.UTF_8)
                    } else {
                        URLDecoder.decode(extMsg)
                    }
                    context.openShareDialog(decodeShareJson)
                }
            }

            "localAppTodo" -> {
                // The auth check is started from requireLogin's callback, not directly.
                LoginProviderHelper.requireLogin(context = context) {
                    checkTodoAuth(operating,context)
                }
            }

            "localAppDoing" -> {
                LoginProviderHelper.requireLogin(context = context){
                    checkDoingAuth(operating,context)
                }
            }

            "localAppHistory" -> {
                LoginProviderHelper.requireLogin(context = context) {
                    checkHistoryAuth(operating,context)
                }
            }
        }
    }

    /**
     * The fragment's lifecycle is preferred over the activity's. If operating or its qzdContext is
     * null, openAuthCheck receives a null lifecycle.
     */
    private fun checkTodoAuth(operating: QZDRouterSchemeParser.OperatingExt?,context: Context) {
        val qzdContext = operating?.qzdContext
        val lifeCycle = if (qzdContext?.fragment != null) {
            qzdContext.fragment?.lifecycle
        } else {
            qzdContext?.activity?.lifecycle
        }
        openAuthCheck(
            context,
            lifeCycle,
            null,
            true,
            "企业认证"
        ) {
            // The CompanyNewAuthModel from the auth callback is passed along, but
            // openTechnologyPage does not read it.
            openTechnologyPage(context,operating,it)
        }
    }

    //去找技术页面
    private fun openTechnologyPage(context: Context, operating: QZDRouterSchemeParser.OperatingExt?, it: CompanyNewAuthModel) {
        // needLogin is false; the login gate already ran in dispatchAppCode before this point.
        // match2 resolves the new URL with the caller's operating context.
        val url = AppDispatchRouter.urlBuilder.buildDispatchUrl("local_lookingForTechnology", needLogin = false)
        QZDRouterSchemeParser.match2(context, url, operating)
    }

    /**
     * Uses the same lifecycle choice and auth check as checkTodoAuth; only the target page
     * differs.
     */
    private fun checkDoingAuth(operating: QZDRouterSchemeParser.OperatingExt?,context: Context) {
        val qzdContext = operating?.qzdContext
        val lifeCycle = if (qzdContext?.fragment != null) {
            qzdContext.fragment?.lifecycle
        } else {
            qzdContext?.activity?.lifecycle
        }
        openAuthCheck(
            context,
            lifeCycle,
            null,
            true,
            "企业认证"
        ) {
            openDoingPage(context,operating,it)
        }
    }

    /*
    * 跳去在办服务的页面
    * */
    private fun openDoingPage(context: Context, operating: QZDRouterSchemeParser.OperatingExt?, it: CompanyNewAuthModel) {
        // Same dispatch-and-match2 pattern as openTechnologyPage, with the serviceProcessing code.
        val url = AppDispatchRouter.urlBuilder.buildDispatchUrl("serviceProcessing", needLogin = false)
        QZDRouterSchemeParser.match2(context, url, operating)
    }

    /**
     * Same lifecycle choice and auth check as checkTodoAuth, ending at the history page.
     */
    private fun checkHistoryAuth(operating: QZDRouterSchemeParser.OperatingExt?,context: Context) {
        val qzdContext = operating?.qzdContext
        val lifeCycle = if (qzdContext?.fragment != null) {
            qzdContext.fragment?.lifecycle
        } else {
            qzdContext?.activity?.lifecycle
        }
        openAuthCheck(
            context,
            lifeCycle,
            null,
            true,
            "企业认证"
        ) {
            openHistoryPage(context,operating,it)
        }
    }

    /**
     * 去历史页面
     */
    private fun openHistoryPage(context: Context, operating: QZDRouterSchemeParser.OperatingExt?,it:CompanyNewAuthModel) {
        // Same dispatch-and-match2 pattern, with the historyService code.
        val url = AppDispatchRouter.urlBuilder.buildDispatchUrl("historyService", needLogin = false)
        QZDRouterSchemeParser.match2(context, url, operating)
    }

    /**
     * 注册路由
     */
    fun register() {
        // In any process other than the main one, this registrar adds no scheme items and no
        // operation.
        val isMainP = application.isMainProcess()
        if (isMainP) {
            val routerRegistry = QZDRouterSchemeRegistry
            AppDispatchRouter.urlBuilder.run {
                // Each appCode gets its own URL but shares the path "/me/dispatchAppCode". A new
                // code needs an entry here and a branch in dispatchAppCode, or it will match and
                // then do nothing.
                routerRegistry.addSchemeItem(
                    QZDRouterSchemeParser.QZDRouterSchemeItem(
                        buildAppCodeUrl("feedback"),
                        "/me/dispatchAppCode"
                    )
                )
                routerRegistry.addSchemeItem(
                    QZDRouterSchemeParser.QZDRouterSchemeItem(
                        buildAppCodeUrl("myCollection"),
                        "/me/dispatchAppCode"
                    )
                )
                routerRegistry.addSchemeItem(
                    QZDRouterSchemeParser.QZDRouterSchemeItem(
                        buildAppCodeUrl("myBrowseRecords"),
                        "/me/dispatchAppCode"
                    )
                )
                routerRegistry.addSchemeItem(
                    QZDRouterSchemeParser.QZDRouterSchemeItem(
                        buildAppCodeUrl("myLikeRecords"),
                        "/me/dispatchAppCode"
                    )
                )
                routerRegistry.addSchemeItem(
                    QZDRouterSchemeParser.QZDRouterSchemeItem(
                        buildAppCodeUrl("localAppTodo"),
                        "/me/dispatchAppCode"
                    )
                )
                routerRegistry.addSchemeItem(
                    QZDRouterSchemeParser.QZDRouterSchemeItem(
                        buildAppCodeUrl("localAppDoing"),
                        "/me/dispatchAppCode"
                    )
                )
                routerRegistry.addSchemeItem(
                    QZDRouterSchemeParser.QZDRouterSchemeItem(
                        buildAppCodeUrl("localAppHistory"),
                        "/me/dispatchAppCode"
                    )
                )
                routerRegistry.addSchemeItem(
                    QZDRouterSchemeParser.QZDRouterSchemeItem(
                        buildAppCodeUrl("myFollow"),
                        "/me/dispatchAppCode"
                    )
                )
                routerRegistry.addSchemeItem(
                    QZDRouterSchemeParser.QZDRouterSchemeItem(
                        buildAppCodeUrl("versionDesc"),
                        "/me/dispatchAppCode"
                    )
                )
                routerRegistry.addSchemeItem(
                    QZDRouterSchemeParser.QZDRouterSchemeItem(
                        buildAppCodeUrl("share"),
                        "/me/dispatchAppCode"
                    )
                )
                // 路由注册
                routerRegistry.putOperating(
                    QZDRouterSchemeParser.SchemeOperation(
                        "/me/dispatchAppCode"
                    ) { it, routeUri, context, operating ->
                        dispatchAppCode(it, routeUri, context, operating)
                    }
                )
            }
        }
    }
}
