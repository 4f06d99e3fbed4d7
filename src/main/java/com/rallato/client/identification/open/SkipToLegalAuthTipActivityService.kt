/*
 * Opens personal authentication in tip mode, then answers the listener with success.
 */
package com.rallato.client.identification.open

import app.analytics.route.openPersonalAuth
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest
import com.rallato.clientapp.auth.personal.EntryMode

class SkipToLegalAuthTipActivityService : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        // authType falls back to "PERSON_NAME_AUTH" when the request lacks it. Without a context
        // nothing opens and no answer is sent.
        uriRequest.context?.let { context ->
            context.openPersonalAuth(
                authType = uriRequest.getString("authType") ?: "PERSON_NAME_AUTH",
                entryMode = EntryMode.SHOW_TIP
            )
            listener?.onResult(RouterResponse.success())
        }
    }
}
