/*
 * Handles the router call by starting the message activity from the request's context.
 */
package com.rallato.clientapp.im

import com.rallato.clientapp.im.home.startMessageActivity
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/goToMessage: opens the message centre.
 */
class GoToMessage : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        // Without a context nothing starts and the listener is never called, so the caller gets no
        // result.
        val context = request.getContext() ?: return
        context.startMessageActivity()
        listener?.onResult(RouterResponse.success())
    }
}
