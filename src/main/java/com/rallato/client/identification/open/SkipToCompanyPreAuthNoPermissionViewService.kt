/*
 * Opens the company tip screen when a context is present, reading no parameters and never
 * answering the listener.
 */
package com.rallato.client.identification.open

import app.analytics.route.openCompanyTip
import router.JsApiService
import router.UriCallback
import router.UriRequest

class SkipToCompanyPreAuthNoPermissionViewService : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        request.context?.let { context ->
            context.openCompanyTip()
        }
    }
}
