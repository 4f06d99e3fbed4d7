/*
 * Opens CommonSearchActivity for a web search, with the search URL and hint as extras and the
 * web-title page as the result page, then reports success with no data.
 */
package com.rallato.clientapp.search

import android.content.Intent
import com.rallato.clientapp.container.search.CommonSearchActivity
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class CsWebSearchService : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        // Without a context the call returns early and the listener is never notified.
        val ctx = request.context ?: return
        val searchKey = request.getString("searchKey") ?: ""
        val searchUrl = request.getString("searchUrl")
        val searchHint = request.getString("searchHint")

        val searchIntent = Intent(ctx, CommonSearchActivity::class.java)
            .putExtra("searchUrl", searchUrl).putExtra("searchHint", searchHint)

        // requestCode 0 makes startSearchActivity use a plain startActivity, so no result comes
        // back to this caller.
        ctx.startSearchActivity(
            searchIntent,
            resultPagePath = "qzd://app/bs/market/search/webtitle",
            searchKey = searchKey,
            realTimeSearch = false,
            isAlterSoftWindow = true,
            requestCode = 0,
            firstTimedSearch = false
        )

        listener?.onResult(RouterResponse.success())
    }
}
