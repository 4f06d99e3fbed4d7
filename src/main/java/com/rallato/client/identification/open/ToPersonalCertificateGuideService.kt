/*
 * Opens personal authentication in guide mode and leaves authType to the callee's default. It
 * never answers the listener, and with no context nothing opens.
 */
package com.rallato.client.identification.open

import app.analytics.route.openPersonalAuth
import com.rallato.clientapp.auth.personal.EntryMode
import router.JsApiService
import router.UriCallback
import router.UriRequest

class ToPersonalCertificateGuideService : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        request.context?.let { context ->
            context.openPersonalAuth(entryMode = EntryMode.SHOW_GUIDE)
        }
    }
}
