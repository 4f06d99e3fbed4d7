/*
 * Opens the home activity from a router call, passing a position and two flags, then reports
 * success.
 */
package com.rallato.clientapp.container

import app.router4.startHomeActivity
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class CsNavigationHomeService : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        request.context?.let {
            // A string position must parse as an integer or toInt throws; when it is absent, the
            // int parameter is used instead.
            val position = request.getParameter("position")?.toInt()
                ?: request.getIntParameter("position")
            val isFromVirtualPath = request.getParameter("isFromVirtualPath")?.toBoolean() ?: false
            val inInner = request.getParameter("inInner") ?.toBoolean() ?: true
            it.startHomeActivity(position, isFromVirtualPath, inInner)
            listener?.onResult(RouterResponse.success())
        }
    }
}
