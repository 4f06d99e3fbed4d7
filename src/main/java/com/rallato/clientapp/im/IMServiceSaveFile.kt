package com.rallato.clientapp.im

import app.im.util.IMUtil
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/saveFile (filePath, realFileName): stores the file as a local message to be
 * forwarded and answers an Observable of its message id.
 */
class IMServiceSaveFile : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        val filePath = request.getString("filePath")
        if (filePath.isNullOrEmpty()) {
            listener?.onResult(RouterResponse.notFound(request))
            return
        }
        listener?.onResult(RouterResponse.success(IMUtil.sendFileMessage(filePath, request.getString("realFileName"))))
    }
}
