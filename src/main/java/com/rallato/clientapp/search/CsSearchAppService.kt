/*
 * Opens the app search screen through startSearchApp with the caller's businessSourcePrefix, or an
 * empty prefix when absent; without a context nothing happens.
 */
package com.rallato.clientapp.search

import com.rallato.clientapp.search.app.startSearchApp
import router.JsApiService
import router.UriCallback
import router.UriRequest

class CsSearchAppService : JsApiService {

    override fun call(
        uriRequest: UriRequest,
        listener: UriCallback?
    ) {
        uriRequest.context?.let { context ->
            val businessSourcePrefix = uriRequest.getString("businessSourcePrefix") ?: ""
            context.startSearchApp(businessSourcePrefix)
        }
    }
}
