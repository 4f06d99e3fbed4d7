/*
 * Registers two virtual route paths with the scheme router, each with a handler that reads query
 * parameters and opens OldCommonSearchActivity. Each path is first added as a scheme item, and
 * then its operation is put under the same path string. Registration only happens in the main
 * process, so other processes have no handlers for these paths.
 */
package search.router

import android.app.Application
import android.content.Intent

import app.util4.isMainProcess

import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.QZDRouterSchemeRegistry
import com.rallato.clientapp.common.common.RouteUrls
import com.rallato.clientapp.container.search.OldCommonSearchActivity
import com.rallato.clientapp.search.startSearchActivity

class SearchRouteRegistrar(private val application: Application) {
    fun register() {
        // Calling this more than once repeats both registrations; how the registry treats
        // duplicates is decided there.
        if (application.isMainProcess()) {
            registerHomeSearchScheme()
            registerTrademarkListScheme()
        }
    }

    private fun registerHomeSearchScheme() {
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem("/qzd-virtual-path/homeSearch", "/qzd-virtual-path/homeSearch")
        )
        QZDRouterSchemeRegistry.putOperating(
            QZDRouterSchemeParser.SchemeOperation("/qzd-virtual-path/homeSearch") { _, uri, context, _ ->
                val searchKey = uri.getQueryParameter("searchKey").orEmpty()
                val channelCode = uri.getQueryParameter("channelCode").orEmpty()
                val channelName = uri.getQueryParameter("channelName").orEmpty()
                // The route string carries the channel values, while the search key is passed as
                // its own argument and the last path names the fragment that hosts the results.
                context.startSearchActivity(
                    Intent(context, OldCommonSearchActivity::class.java),
                    // 无搜索词时 searchModel 为 0，否则为 8
                    "/search/globalHome?channelCode=${channelCode}" +
                        "&channelName=${channelName}" +
                        "&searchModel=${if (searchKey.isEmpty()) 0 else 8}",
                    searchKey,
                    true,
                    true,
                    0,
                    false,
                    null,
                    "/search/CommonSearchWithServiceFragment",
                    ""
                )
            }
        )
    }

    private fun registerTrademarkListScheme() {
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem("/qzd-virtual-path/company/trademarkList", "/qzd-virtual-path/company/trademarkList")
        )
        QZDRouterSchemeRegistry.putOperating(
            QZDRouterSchemeParser.SchemeOperation("/qzd-virtual-path/company/trademarkList") { _, uri, context, _ ->
                val eid = uri.getQueryParameter("eid").orEmpty()
                val companyName = uri.getQueryParameter("companyName").orEmpty()
                // The company name fills three argument slots and eid fills the last; RouteUrls
                // decides what each slot means in the final url.
                val url = RouteUrls.buildSearchResultUrl(
                    3,
                    companyName,
                    companyName,
                    "search_in_company_by_title",
                    null,
                    companyName,
                    null,
                    true,
                    false,
                    eid
                )
                // Unlike homeSearch, the keyword argument is empty because the search terms are in
                // the built url, and the named containerPath leaves the remaining parameters at
                // their defaults.
                context.startSearchActivity(
                    Intent(context, OldCommonSearchActivity::class.java),
                    url,
                    "",
                    false,
                    false,
                    0,
                    false,
                    containerPath = "/search/CommonSearch"
                )
            }
        )
    }
}
