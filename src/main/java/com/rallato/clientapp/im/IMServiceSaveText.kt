package com.rallato.clientapp.im

import app.im.util.IMUtil
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/saveText (content): stores the text as a local message to be forwarded and answers
 * an Observable of its message id (ShareDialogFragment hands that id to qzd://app/im/skipToForward).
 */
class IMServiceSaveText : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        val content = request.getString("content")
        if (content.isNullOrEmpty()) {
            listener?.onResult(RouterResponse.notFound(request))
            return
        }
        listener?.onResult(RouterResponse.success(IMUtil.sendTextMessage(content)))
    }
}
