/*
 * Router handler that on its first call subscribes to the IM's total-unread-change session events
 * and reposts each fresh total on the event bus. Later calls only report success while that
 * subscription is live.
 */
package com.rallato.clientapp.im

import api.QimSdk
import app.event.totalUnreadCount
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.qim.api.session.bean.SessionEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/initUnreadChangeListener: from now on every change of the total unread count of
 * the IM is posted on LiveEventBus "UNREAD_COUNT_ACTION" (an Int). Registers once.
 */
class IMServiceObUnreadChangeb : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        // Locking on the class object and checking for a live subscription stops concurrent or
        // repeated calls from stacking up listeners. A disposed subscription is replaced by a new
        // one.
        synchronized(IMServiceObUnreadChangeb::class.java) {
            if (subscription == null || subscription!!.isDisposed) {
                // The empty error handler swallows failures. In RxJava 2, a stream that ends
                // reports itself disposed, so the next call subscribes again.
                subscription = QimSdk.friendManager
                    .observeSessionEvent(SessionEvent.SessionEventType.SessionTotalUnreadChange)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ LiveEventBus.get<Any>(UNREAD_COUNT_ACTION).post(totalUnreadCount()) }, { })
            }
        }
        // Success is answered whether or not this call made a new subscription.
        listener?.onResult(RouterResponse.success())
    }

    companion object {
        const val UNREAD_COUNT_ACTION = "UNREAD_COUNT_ACTION"
        /**
         * Kept in the companion so every instance shares one subscription.
         */
        private var subscription: Disposable? = null
    }
}
