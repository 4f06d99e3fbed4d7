/*
 * Starts the electronic-signature check through CompanyAuthApi.checkValidateSignature and forwards
 * whatever its success callback yields to the listener.
 */
package com.rallato.client.identification.open

import androidx.lifecycle.Lifecycle
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest
import com.rallato.clientapp.management.netdata.CompanyAuthApi

class AuthElectronicSignature : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        // The title and the permission flag are fixed here rather than read from the request, and
        // null goes in as the last positional argument. With no context the listener is never
        // called.
        uriRequest.context?.let { context ->
            CompanyAuthApi.checkValidateSignature(
                context = context,
                lifecycle = uriRequest.getObject(Lifecycle::class.java, "lifecycle"),
                title = "电子签章",
                isHasPerssion = true,
                companyHasAuthCallBack = {
                    listener?.onResult(result = RouterResponse.success(data = it))
                },
                null
            )
        }
    }
}
