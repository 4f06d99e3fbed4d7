/*
 * Answers the router call at once with the Qiyu SDK's unread count in a success response; nothing
 * in the request is read.
 */
package com.rallato.clientapp.qiyukf

import com.qiyukf.unicorn.api.Unicorn
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/qiyukf/getUnReadCount: answers the number of unread customer-service messages.
 */
class GetUnReadCount : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        listener?.onResult(RouterResponse.success(Unicorn.getUnreadCount()))
    }
}
