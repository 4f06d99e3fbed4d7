/*
 * Opens the company manager list when the request has a context. Nothing is read from the request
 * and the listener is never answered.
 */
package com.rallato.client.identification.open

import app.analytics.route.openCompanyManagerList
import router.JsApiService
import router.UriCallback
import router.UriRequest

class SkipToCompanyManagerListView: JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        request.context?.let { context ->
            context.openCompanyManagerList()
        }
    }

}
