package com.rallato.clientapp.qiyukf

import com.qiyukf.unicorn.api.Unicorn
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/qiyukufu/getLastMessage: answers the last customer-service message (null when there
 * is none).
 */
class GetLastMessage : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        listener?.onResult(RouterResponse.success(Unicorn.queryLastMessage()))
    }
}
