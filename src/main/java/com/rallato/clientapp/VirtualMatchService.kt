/*
 * Serves a router JS API call by passing the request's "url" field to QZDRouterSchemeParser.match2
 * with a null third argument.
 */
package com.rallato.clientapp

import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import router.JsApiService
import router.UriCallback
import router.UriRequest

class VirtualMatchService : JsApiService {

    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val uriStr = uriRequest.getStringField("url")
        // Returns without routing when the request has no context.
        val context = uriRequest.getContext() ?: return
        QZDRouterSchemeParser.match2(context, uriStr, null)
    }
}
