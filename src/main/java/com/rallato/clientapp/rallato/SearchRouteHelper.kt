/*
 * Builds web URLs for patent and trademark detail, patent search and trademark inquiry, then opens
 * them through WebPageLauncher or the in-app router. Patent URLs get their query through
 * CommonHelper.appendParams, while trademark detail goes through buildRouteUrl. The thin wrappers
 * only fix the type code.
 */
package com.rallato.clientapp.rallato

import android.content.Context
import com.rallato.clientapp.common.CommonHelper
import com.rallato.clientapp.common.common.AppDispatchRouter
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import app.debug.UrlConfig.getAppWebBaseUrl as baseUrl
import app.ui4.QzdContext
import app.util4.orDefault
import com.rallato.clientapp.bs.WebPageLauncher.openWebPage
import com.rallato.clientapp.bs.WebPageLauncher
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object SearchRouteHelper {

/**
 * Returns without opening anything when dataId is null or empty. Types 1 to 4 map to from values;
 * any other type, 5 included, sends an empty from, and only type 5 adds type=1. Example: type 2
 * with sourceType "x" puts from=manage and sourceType=x on search/patent-detail/<dataId>.
 */
fun openPatentDetail(xContext: Context, dataId: String?, type: Int = 1, sourceType: String? = null, out_num: String? = null) {
    if (dataId.isNullOrEmpty()) {
        return
    } else {
        val params = hashMapOf<String, Any>().also {
            val from = when (type) {
                1 -> "search"
                2 -> "manage"
                3 -> "jk"
                4 -> "sale"
                else -> ""
            }
            it["from"] = from
            if (type == 5) it["type"] = "1"
            if (!out_num.isNullOrEmpty()) it["out_num"] = out_num
            if (!sourceType.isNullOrEmpty()) {
                it["sourceType"] = sourceType
            }
        }
        val url = CommonHelper.appendParams(
            baseUrl("release") + "search/patent-detail/$dataId",
            params
        )
        openWebPage(
            xContext,
            url,
            xContext.resources.getString(R.string.qzd_patent_detail_title_str)
        )
    }
}

fun openPatentDetailFromManage(context: Context, jumpId: String?, sourceType: String?,out_num: String?) {
    openPatentDetail(context, jumpId, type = 2, sourceType = sourceType,out_num = out_num)
}

fun openPatentDetailFromJk(context: Context, jumpId: String?,  sourceType: String? = null, out_num: String? = null) {
    openPatentDetail(context, jumpId, type = 3,sourceType = sourceType,out_num = out_num)
}

/**
 * goRrev is always sent as the string "true" beside the given search text and sourceType.
 */
fun openPatentSearchPop(context: Context, searchStr: String,sourceType: String) {
    val params = hashMapOf<String, Any>().also {
        it["searchStr"] = searchStr
        it["goRrev"] = "true"
        it["sourceType"] = sourceType
    }
val url = CommonHelper.appendParams(baseUrl("release") + "search/patent-search-pop/patent-search-middle", params)
    openWebPage(context, url)
}

/**
 * Returns the opened URL, or null only when dataId is null, so an empty dataId still opens a page.
 * Example: dataId "7" with type 2 has no "{", so buildRouteUrl gives
 * trademark/detail/7?from=jk&sourceType= followed by sourceType or the orDefault fallback.
 */
fun openTrademarkDetail(xContext: Context,dataId: String?,type: Int = 1,sourceType: String? = null): String? {
    val from = when (type) {
        1 -> "search"
        2 -> "jk"
        3 -> "sale"
        else -> ""
    }
    if (dataId != null) {
        val url = buildRouteUrl("trademark/detail", "$dataId?from=$from&sourceType=${sourceType.orDefault("")}")
        return url.apply {
            WebPageLauncher.open(xContext, url, R.string.qzd_tardemark_detail_title_str)
        }
    }
    return null
}

fun openTrademarkDetailJk(context: Context, dataId: String?,sourceType: String? = null) {
    openTrademarkDetail(context, dataId, type = 2,sourceType)
}

fun openTrademarkDetailSale(context: Context, dataId: String?,sourceType: String?) {
    openTrademarkDetail(context, dataId, type = 3,sourceType)
}

fun openTrademarkInquiry(context: Context, qzdContext: QzdContext, sourceType: String?) {
    // The one-argument URLEncoder.encode uses the platform default charset, and sourceType goes
    // into the text as is.
    val json = if (sourceType.isNullOrEmpty()){
        URLEncoder.encode("{selectedIndex:1000}")
    }else {
        URLEncoder.encode("{selectedIndex:1000,sourceType:${sourceType}}")
    }
    QZDRouterSchemeParser.match(
        context,
        AppDispatchRouter.buildDispatchUrl(
            "trademarkInquiry",
            json,
            hasPermission = 1
        ),
        QZDRouterSchemeParser.OperatingExt(qzdContext)
    )
}

/**
 * Appends path straight after the base URL, and null params stop there. Params holding "{" are
 * UTF-8 encoded into ?json=, so "{a:1}" becomes ?json=%7Ba%3A1%7D. Any other params follow a "/"
 * without encoding.
 */
internal fun buildRouteUrl(path: String, params: String?): String {
    return StringBuilder(baseUrl("release")).apply {
        append(path)
        if (params != null) {
            if (params.contains("{")) {
                try {
                    append("?json=")
                    append(URLEncoder.encode(params, "UTF-8"))
                } catch (e: UnsupportedEncodingException) {
                    // the url keeps "?json=" without a value
                    Unit
                }
            } else {
                append("/")
                append(params)
            }
        }
    }.toString()
}
}
