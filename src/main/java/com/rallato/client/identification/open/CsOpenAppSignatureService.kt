/*
 * Opens the signature screen with a null argument, then reports success at once without waiting
 * for anything the screen does.
 */
package com.rallato.client.identification.open

import app.analytics.route.openFaDaDaSignature
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class CsOpenAppSignatureService : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        request.context?.let { context ->
            context.openFaDaDaSignature(null)
            // Reached only when a context exists, so without one the listener gets no answer.
            listener?.onResult(RouterResponse.success())
        }
    }
}
