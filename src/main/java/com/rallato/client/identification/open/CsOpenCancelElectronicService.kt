/*
 * Opens the cancel-electronic state screen and reports success straight after the open call
 * returns; with no context neither step happens.
 */
package com.rallato.client.identification.open

import app.analytics.route.openCancelElectronicState
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class CsOpenCancelElectronicService : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        request.context?.let { context ->
            context.openCancelElectronicState()
            listener?.onResult(RouterResponse.success())
        }
    }
}
