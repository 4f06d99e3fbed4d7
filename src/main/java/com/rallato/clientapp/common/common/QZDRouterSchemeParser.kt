/*
 * Turns a URL into an in-app action. match2 walks the registered scheme items in order. For the
 * first item whose path matches, it resolves that item's mapPath to an operation in
 * QZDRouterSchemeRegistry and invokes it. An unmatched URL with scheme "qzd" goes to Router. Any
 * other unmatched URL either shows an unsupported-version toast for the virtual path or goes to a
 * default operation. The alias functions such as route and navigate forward their arguments
 * unchanged to match2.
 */
package com.rallato.clientapp.common.common

import android.content.Context
import android.net.Uri
import com.gardelia.hcanyz.qzdlibrary.base.INoGuardAble
import app.ui4.QzdContext
import app.util4.LogUtils
import app.util4.ToastUtils
import unnamed.Router

class QZDRouterSchemeParser {

    /**
     * type chooses the comparison of routePath: 1 means exact path equality, 2 means substring
     * containment, and any other value, null included, never matches.
     */
    data class QZDRouterSchemeItem(
        private val routePath: String,
        val mapPath: String,
        val type: Int? = 1
    ) : INoGuardAble {

        fun match(url: String): Pair<Boolean, Uri> {
            val s1 = Uri.parse(routePath)
            val s2 = Uri.parse(url)
            return when (type) {
                1 -> Pair(s2.path == s1.path, s2)
                // If routePath has no path, "" is used, and every non-null path contains "", so
                // such a type 2 item matches any URL that has a path.
                2 -> Pair(s2.path?.contains(s1.path ?: "") == true, s2)
                else -> Pair(false, s2)
            }
        }
    }

    /**
     * match2 passes the URI parsed from mapPath first and the incoming URL second. The default
     * fallback passes the incoming URI in both places.
     */
    class SchemeOperation(
        val registerRoute: String,
        val operation: (uri7request: Uri, uri7query: Uri, context: Context, ext: OperatingExt?) -> Unit
    )

    data class OperatingExt(val qzdContext: QzdContext)

    companion object SchemeParserHelper {

        fun match2(
            context: Context,
            url: String?,
            operatingExt: OperatingExt?,
            defaultOperating: Boolean = true,
            matched: ((Boolean) -> Unit)? = null
        ) {
            val content = url
            LogUtils.info(TAG, "matching content=%s,url=%s", context, content)
            // A null or empty url returns here without calling the matched callback.
            if (url.isNullOrEmpty()) return
            try {
                // The operation runs inside the firstOrNull predicate, so only the first matching
                // item acts. The predicate still returns true when mapPath has no path or no
                // operation is registered, so such a match counts as handled and reports
                // matched(true).
                val matchedItem = QZDRouterSchemeRegistry.getSchemeItems().firstOrNull {
                    val match = it.match(url)
                    if (match.first) {
                        LogUtils.info(TAG, "matching schemeItem=%s,match=%s", it, match)
                        val uri7query = Uri.parse(it.mapPath)
                        val path = uri7query.path
                        if (path != null) {
                            QZDRouterSchemeRegistry.findOperating(path)?.operation?.invoke(
                                uri7query,
                                match.second,
                                context,
                                operatingExt
                            )
                        }
                        true
                    } else false
                }
                // The qzd scheme is checked only after no registered item matched, so registered
                // items take precedence.
                if (matchedItem == null && Uri.parse(url).scheme == "qzd") {
                    // qzd://app/... 路由链接交给路由打开
                    Router.open(Uri.parse(url), context)
                    matched?.invoke(true)
                } else if (matchedItem == null) {
                    val uri = Uri.parse(url)
                    // Android's getQueryParameter throws on opaque URIs such as "mailto:x"; that
                    // case is treated as having no key.
                    val virtualKey = try {
                        uri.getQueryParameter("virtualKey")
                    } catch (e: Exception) {
                        LogUtils.info(TAG, "matching uri.getQueryParameter()fail=%s", e)
                        null
                    }
                    // 链接或 virtualKey 指向虚拟路径时，提示当前版本不支持
                    val hasVirtualKey = virtualKey?.isNotEmpty() == true && "/$virtualKey" == "/qzd-virtual-path"
                    // The raw-string check finds the virtual path anywhere in the URL, including
                    // its query.
                    val needTip = url.contains("/qzd-virtual-path") || hasVirtualKey
                    LogUtils.debug(TAG, "uri %s", uri, needTip)
                    // The toast takes priority over the default operation. With defaultOperating
                    // false nothing is opened, but matched(false) is still reported.
                    if (needTip) {
                        ToastUtils.showShortToastIfNotEmpty(context, "当前版本不支持")
                    } else if (defaultOperating) {
                        // nota: 当schema没有匹配任何一个本地配置时，直接使用H5 + appViewPath7Query
                        val operating =
                            QZDRouterSchemeRegistry.findOperating("__default_web_view_path_7query__")
                        operating?.operation?.invoke(
                            uri,
                            uri,
                            context,
                            operatingExt
                        )
                    }
                    matched?.invoke(false)
                } else {
                    matched?.invoke(true)
                }
            } catch (e: Exception) {
                // An exception from matching or from an operation is logged and swallowed, and
                // matched is not called.
                LogUtils.info(TAG, "matching fail=%s", e)
            }

        }

        // The other names callers use for match2.
        fun match(
            context: Context, url: String?, operating: OperatingExt?, defaultOperating: Boolean = true,
            matched: ((Boolean) -> Unit)? = null
        ) = match2(context, url, operating, defaultOperating, matched)

        fun matchWithDefaults(
            context: Context, url: String?, operating: OperatingExt?, defaultOperating: Boolean = true,
            matched: ((Boolean) -> Unit)? = null
        ) = match2(context, url, operating, defaultOperating, matched)

        fun dispatch(
            context: Context, url: String?, operating: OperatingExt?, defaultOperating: Boolean = true,
            matched: ((Boolean) -> Unit)? = null
        ) = match2(context, url, operating, defaultOperating, matched)

        fun route(
            context: Context, url: String?, operating: OperatingExt?, defaultOperating: Boolean = true,
            matched: ((Boolean) -> Unit)? = null
        ) = match2(context, url, operating, defaultOperating, matched)

        fun navigate(
            context: Context, url: String?, operating: OperatingExt?, defaultOperating: Boolean = true,
            matched: ((Boolean) -> Unit)? = null
        ) = match2(context, url, operating, defaultOperating, matched)

        fun openScheme(
            context: Context, url: String?, operating: OperatingExt?, defaultOperating: Boolean = true,
            matched: ((Boolean) -> Unit)? = null
        ) = match2(context, url, operating, defaultOperating, matched)

        fun parseScheme(
            context: Context, url: String?, operating: OperatingExt?, defaultOperating: Boolean = true,
            matched: ((Boolean) -> Unit)? = null
        ) = match2(context, url, operating, defaultOperating, matched)

        // The other names callers use for OperatingExt.
        fun RouteOptions(qzdContext: QzdContext): OperatingExt = OperatingExt(qzdContext)

        /**
         * Like RouteOptions above, this only wraps the context in an OperatingExt.
         */
        fun Caller(qzdContext: QzdContext): OperatingExt = OperatingExt(qzdContext)

        private const val TAG = "QZDRouterSchemeParser"
    }
}
