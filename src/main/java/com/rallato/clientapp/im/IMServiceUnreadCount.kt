package com.rallato.clientapp.im

import app.event.totalUnreadCount
import com.jeremyliao.liveeventbus.LiveEventBus
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/reqUnreadCount: posts the current total unread count on "UNREAD_COUNT_ACTION"
 * and answers it.
 */
class IMServiceUnreadCount : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        val count = totalUnreadCount()
        LiveEventBus.get<Any>(IMServiceObUnreadChangeb.UNREAD_COUNT_ACTION).post(count)
        listener?.onResult(RouterResponse.success(count))
    }
}
