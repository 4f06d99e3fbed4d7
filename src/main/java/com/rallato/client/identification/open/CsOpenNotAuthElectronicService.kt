/*
 * Opens the not-authorized electronic state screen, then answers the listener with success.
 */
package com.rallato.client.identification.open

import app.analytics.route.openNotAuthElectronicState
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class CsOpenNotAuthElectronicService : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        // When absent, fromFaDaDa falls back to false and accountType to -1. No context means no
        // screen and no answer.
        request.context?.let { context ->
            context.openNotAuthElectronicState(
                fromFaDaDa = request.getBoolean("fromFaDaDa") ?: false,
                accountType = request.getInt("accountType") ?: -1,
            )
            listener?.onResult(RouterResponse.success())
        }
    }
}
