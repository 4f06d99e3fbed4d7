/*
 * Router service that ignores every request parameter and always answers with a fresh
 * WebSearchContainerFragment, if a listener is given.
 */
package com.rallato.clientapp.bs

import com.rallato.clientapp.market.search.WebSearchContainerFragment
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class GetSearchWebFragment : JsApiService {

    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        listener?.onResult(RouterResponse.withResult(WebSearchContainerFragment()))
    }
}
