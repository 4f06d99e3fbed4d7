/*
 * Router handler that opens the group list screen from the request's context and then reports
 * success.
 */
package com.rallato.clientapp.im

import com.rallato.clientapp.im.group.MyGroupActivity
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/navigate2Group: opens my groups (the address book's group chat row).
 */
class IMServiceNavigate2Group : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        // Without a context nothing opens and the listener is never called, so a waiting caller
        // gets no answer.
        val context = request.getContext() ?: return
        MyGroupActivity.startMyGroupView(context)
        listener?.onResult(RouterResponse.success())
    }
}
