/*
 * Passes a collection flag, business id, optional type and word to collect(). The asynchronous
 * success value or error comes back to the listener wrapped in a RouterResponse.
 */
package com.rallato.clientapp.me

import app.router3.ResultCode
import com.rallato.clientapp.me.content.collect
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class ReqContentCollectionService : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val collectionFlag = uriRequest.getIntField("collectionFlag")
        val businessId = uriRequest.getStringField("businessId")
        val word = uriRequest.getStringField("word")
        val type = uriRequest.getIntField("type")?.let { it }

        // Flag and business id are required; type and word may be null and are passed on as they
        // are. Any missing required field gets an immediate error response.
        if (collectionFlag != null && businessId != null) {
            collect(collectionFlag, businessId, type, word).subscribe({
                listener?.onResult(RouterResponse.successOf(it))
            }, {
                listener?.onResult(RouterResponse(ResultCode.ERROR, it))
            })
        } else {
            listener?.onResult(RouterResponse.error("缺少参数"))
        }
    }
}
