/*
 * Starts AppScoreActivity from a router call with type and source strings, defaulting to "1" and
 * "0" when absent, then reports success; with no context it does nothing and sends no result.
 */
package com.rallato.clientapp.container

import com.rallato.clientapp.main.AppScoreActivity
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class CsOpenAppScoreService : JsApiService{
    override fun call(request: UriRequest, listener: UriCallback?) {
        request.context?.let {
            val type = request.getParameter("type") ?: "1"
            val source = request.getParameter("source") ?: "0"
            AppScoreActivity.start(it, type, source)
            listener?.onResult(RouterResponse.success())
        }
    }
}
