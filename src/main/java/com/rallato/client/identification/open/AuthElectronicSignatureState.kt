/*
 * Answers synchronously with the value of CompanyAuthApi.requestValidateSignature, wrapped as a
 * success response.
 */
package com.rallato.client.identification.open

import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest
import com.rallato.clientapp.management.netdata.CompanyAuthApi

class AuthElectronicSignatureState : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        // Needs no context, so the listener is answered even when the request carries none.
        listener?.onResult(result = RouterResponse.success(data = CompanyAuthApi.requestValidateSignature()))
    }
}
