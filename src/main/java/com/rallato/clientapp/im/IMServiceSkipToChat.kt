package com.rallato.clientapp.im

import com.rallato.clientapp.im.chat.CvsDetailActivity
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/skipToChat (id, conversationType, messageId, isTemp): opens the chat of the
 * session id, at the message when one is given.
 */
class IMServiceSkipToChat : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        val context = request.getContext() ?: return
        val id = request.getString("id")
        if (id.isNullOrEmpty()) {
            listener?.onResult(RouterResponse.notFound(request))
            return
        }
        CvsDetailActivity.openChat(
            context,
            id,
            request.getInt("conversationType") ?: 0,
            messageId = request.getString("messageId"),
            isTemp = request.getBoolean("isTemp") ?: false
        )
        listener?.onResult(RouterResponse.success())
    }
}
