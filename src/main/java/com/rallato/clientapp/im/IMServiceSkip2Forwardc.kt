package com.rallato.clientapp.im

import androidx.lifecycle.Observer
import app.router.forwardMessage
import com.jeremyliao.liveeventbus.LiveEventBus
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/skipToForward (messageId, isTemp): opens the forward page for the stored message
 * and, to a caller that waits, answers true once the page reports it forwarded.
 */
class IMServiceSkip2Forwardc : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        val context = request.getContext() ?: return
        val messageId = request.getString("messageId")
        if (messageId.isNullOrEmpty()) {
            listener?.onResult(RouterResponse.notFound(request))
            return
        }
        // Only a caller that waits for the answer gets a result key, so no observer outlives a plain start.
        val resultKey = "forward_result_$messageId".takeIf { listener != null }
        if (resultKey != null) {
            LiveEventBus.get<Boolean>(resultKey).observeForever(object : Observer<Boolean> {
                override fun onChanged(value: Boolean) {
                    LiveEventBus.get<Boolean>(resultKey).removeObserver(this)
                    listener?.onResult(RouterResponse.success(value))
                }
            })
        }
        context.forwardMessage(messageId, request.getBoolean("isTemp") ?: false, resultKey)
    }
}
