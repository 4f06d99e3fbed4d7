/*
 * Returns a new PolicyFragment that carries the request's "data" string unchanged as its "data"
 * argument.
 */
package com.rallato.clientapp.search.bridge

import androidx.core.os.bundleOf
import com.rallato.clientapp.search.bridge.policyhome.PolicyFragment
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class PolicyBridgeService : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        listener?.onResult(
            RouterResponse.ok(
                PolicyFragment().apply {
                    arguments = bundleOf("data" to uriRequest.getString("data"))
                }
            )
        )
    }
}
