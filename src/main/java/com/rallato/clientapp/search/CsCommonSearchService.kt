/*
 * Handles a router call that opens OldCommonSearchActivity from request parameters. A request
 * without resultPagePath is rejected with INVALID_PARAM; otherwise each optional flag gets a
 * default and everything goes to startSearchActivity before success is reported. A request without
 * a context gets a fail response.
 */
package com.rallato.clientapp.search

import android.content.Intent
import app.router3.ResultCode
import com.rallato.clientapp.container.search.OldCommonSearchActivity
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class CsCommonSearchService : JsApiService {
    override fun call(requset: UriRequest, listener: UriCallback?) {
        requset.context?.let { context ->
            val resultPagePath = requset.getString("resultPagePath")
            if (resultPagePath.isNullOrEmpty()) {
                listener?.onResult(
                    RouterResponse(ResultCode.INVALID_PARAM, "缺少resultPagePath参数")
                )
                return
            }

            val searchKey = requset.getString("searchKey")
            // Absent flags default to realTimeSearch false, isAlterSoftWindow true, requestCode 0
            // and firstTimedSearch false.
            val realTimeSearch = requset.getBoolean("realTimeSearch") ?: false
            val isAlterSoftWindow = requset.getBoolean("isAlterSoftWindow") ?: true
            val requestCode = requset.getInt("requestCode") ?: 0
            val firstTimedSearch = requset.getBoolean("firstTimedSearch") ?: false
            val customerCode = requset.getString("customerCode")
            val containerPath = requset.getString("containerPath") ?: ""
            // Both a missing and an empty containerPath fall back to /search/CommonSearch.
            val safeContainerPath = containerPath.ifEmpty { "/search/CommonSearch" }
            val hint = requset.getString("hintText") ?: ""
            val sourcePath = requset.getString("sourcePath")

            val intent = Intent(context, OldCommonSearchActivity::class.java)
            context.startSearchActivity(
                intent,
                resultPagePath,
                searchKey,
                realTimeSearch,
                isAlterSoftWindow,
                requestCode,
                firstTimedSearch,
                customerCode,
                safeContainerPath,
                hint,
                sourcePath = sourcePath
            )
            listener?.onResult(RouterResponse.success())
            // let is inline, so this return leaves call itself, and the fail response below is
            // sent only when context is null.
            return
        }
        listener?.onResult(RouterResponse.fail())
    }
}
