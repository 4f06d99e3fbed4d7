package com.rallato.clientapp.qiyukf

import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.UnreadCountChangeListener
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd//app/qiyukf/unReadCountListener: answers the unread customer-service count again on every
 * change (the message list's badge).
 */
class ListenQyMsgCountb : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        listener ?: return
        Unicorn.addUnreadCountChangeListener(UnreadCountChangeListener { count ->
            listener.onResult(RouterResponse.success(count))
        }, true)
    }
}
