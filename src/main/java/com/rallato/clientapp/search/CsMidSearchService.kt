/*
 * Opens OldCommonSearchActivity with the load-more container for a search whose result page comes
 * from the caller. resultPagePath is required and its absence yields INVALID_PARAM; searchKey
 * defaults to empty and hintText to the hint_search_all resource.
 */
package com.rallato.clientapp.search

import android.content.Intent
import com.rallato.clientapp.container.search.OldCommonSearchActivity
import app.router3.ResultCode
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class CsMidSearchService : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        request.context?.let { context ->
            val searchKey = request.getString("searchKey")?:""
            val hintText = request.getString("hintText")?:context.resources.getString(R.string.hint_search_all)
            val resultPagePath = request.getString("resultPagePath")
            if (resultPagePath.isNullOrEmpty()) {
                listener?.onResult(
                    RouterResponse(ResultCode.INVALID_PARAM, Throwable("缺少resultPagePath"))
                )
                // Returns from call itself, since let is inline, without launching anything.
                return
            }

            val intent = Intent(context, OldCommonSearchActivity::class.java)
            // All flags are fixed here: not real-time, keyboard shown, request code 0, no first
            // timed search and no customer code.
            context.startSearchActivity(
                intent,
                resultPagePath,
                searchKey,
                realTimeSearch = false,
                isAlterSoftWindow = true,
                requestCode = 0,
                firstTimedSearch = false,
                customerCode = null,
                hintText = hintText,
                containerPath = "/search/CommonSearchWithLoadMoreFragment"
            )
            listener?.onResult(RouterResponse.success())
        }
    }
}
