/*
 * Opens the electronic-sign result screen for the requested id and reports success once the open
 * call returns.
 */
package com.rallato.client.identification.open

import app.analytics.route.openElectronicSignResult
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class SkipToSighResultActivityService : JsApiService {
    override fun call(urRequest: UriRequest, listener: UriCallback?) {
        // authLevel defaults to 1 when absent, and id may pass on as null. A missing context skips
        // both steps.
        urRequest.context?.let { context ->
            context.openElectronicSignResult(
                id = urRequest.getString("id"),
                authLevel = urRequest.getInt("authLevel") ?: 1,
            )
            listener?.onResult(RouterResponse.success())
        }
    }
}
