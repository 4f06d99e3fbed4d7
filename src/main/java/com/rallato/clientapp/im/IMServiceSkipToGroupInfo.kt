/*
 * Router handler that reads a GroupInfo from the request's infoBean field, opens GroupInfoActivity
 * with it and reports success.
 */
package com.rallato.clientapp.im

import app.group.GroupInfo
import com.rallato.clientapp.im.group.GroupInfoActivity
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/skipToGroupInfo (infoBean): opens the join page of the group a scanned group code
 * names.
 */
class IMServiceSkipToGroupInfo : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        // Without a context nothing opens and the listener is never called.
        val context = request.getContext() ?: return
        val info = request.getField(GroupInfo::class.java, "infoBean")
        // A missing infoBean answers notFound before any screen opens.
        if (info == null) {
            listener?.onResult(RouterResponse.notFound(request))
            return
        }
        GroupInfoActivity.launch(context, info)
        listener?.onResult(RouterResponse.success())
    }
}
