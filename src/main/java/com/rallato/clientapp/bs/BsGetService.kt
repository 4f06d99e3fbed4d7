/*
 * Router service that answers the "getPureFragment" action with a new PureFragment built for the
 * request's url; any other action gets no callback at all.
 */
package com.rallato.clientapp.bs

import com.rallato.client.webview.PureFragment
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class BsGetService : JsApiService {

    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        when (uriRequest.getAction()) {
            "getPureFragment" -> {
                // A missing url becomes an empty string rather than a failure.
                val url = uriRequest.getString("url") ?: ""
                listener?.onResult(RouterResponse.withResult(PureFragment.factory.newInstance(url)))
            }
        }
    }
}
