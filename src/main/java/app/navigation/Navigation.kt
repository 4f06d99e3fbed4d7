/*
 * Top-level functions open app screens by route. Some call Router.open with key-value extras; the
 * rest build a RouteBuilder with context, title, extras or query entries and then start it. Only
 * openNavigation passes a result back, handing the route response's data to its optional callback.
 */
package app.navigation

import android.content.Context
import android.net.Uri
import app.route.RouteBuilder
import router.RouterResponse
import com.rallato.clientapp.common.common.RouteUrls
import com.rallato.clientapp.common.openSearchPage
import org.json.JSONObject
import unnamed.Router
import java.util.ArrayList

/**
 * 绑定企业
 */
fun openBindCompanyView(context: Context, params: Map<String, Any?>, pageName: String) {
    Router.open(Uri.parse("qzd://app/identification/skipToBindCompanyView"), context,
            "reportParameterMap" to params,
            "pageName" to pageName)
}

fun openAction(context: Context, action: String, params: Map<String, Any?>) {
    RouteBuilder("qzd://app/bs/open")
            .putTitle(action)
            .setContext(context)
            .putExtras(params)
            .startWithCallback(null)
}

/**
 * Null params or queryParams add nothing to the route. Without call the route still starts, and
 * its response is dropped.
 */
fun openNavigation(context: Context, action: String, params: Map<String, Any?>? = null, queryParams: Map<String, String>? = null, call: ((Any?) -> Unit)? = null) {
    RouteBuilder("qzd://app/rallato/navigation")
            .setContext(context)
            .putTitle(action)
            .apply {
                params?.let {
                    putExtras(params)
                }
                queryParams?.forEach {
                    putQuery(it.key, it.value)
                }
            }.startWithCallback { onNavigationResult(call, it) }
}

private fun onNavigationResult(call: ((Any?) -> Unit)?, response: RouterResponse) {
    call?.invoke(response.data)
}

fun openStayDialog(context: Context, title: String, dec: String, jumpUrl: String) {
    // The card extra carries title, desc and url in one JSON object. The title is also sent alone
    // as pageTitle and as the only entry of projectSource.
    val jo = JSONObject()
    jo.put("title", title)
    jo.put("desc", dec)
    jo.put("url", jumpUrl)
    Router.open(Uri.parse("qzd://app/me/stayDialog"), context,
            "code" to "90288",
            "card" to jo,
            "pageTitle" to title,
            "projectSource" to ArrayList<String>().apply { add(title) }
    )
}

fun openShortVideo(context: Context, resourceId: String) {
    RouteBuilder("qzd://app/shortVideo/open")
            .setContext(context)
            .putExtra("resourceId", resourceId)
            .start()
}

fun openCompanySearch(context: Context, name: String, eid: String, searchKey: String) {
    // name fills two arguments of the search URL, and the remaining fixed arguments go unchanged
    // to openSearchPage.
    context.openSearchPage(RouteUrls.buildSimpleSearchUrl(3, name, name, "search_in_company_by_title", null, eid), searchKey,
            false, false, 0, false, containerPath = "/search/CommonSearch")
}
