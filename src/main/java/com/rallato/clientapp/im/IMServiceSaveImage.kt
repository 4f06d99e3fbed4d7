package com.rallato.clientapp.im

import app.im.util.IMUtil
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/saveImage (filePath, fileSize, isOrigin, imgWidth, imgHeight, isGif): stores the
 * image as a local message to be forwarded and answers an Observable of its message id.
 */
class IMServiceSaveImage : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        val filePath = request.getString("filePath")
        if (filePath.isNullOrEmpty()) {
            listener?.onResult(RouterResponse.notFound(request))
            return
        }
        val saved = IMUtil.sendImageMessage(
            filePath,
            request.getNumber("fileSize")?.toLong() ?: 0L,
            request.getBoolean("isOrigin") ?: false,
            request.getInt("imgWidth") ?: 0,
            request.getInt("imgHeight") ?: 0,
            request.getBoolean("isGif") ?: false
        )
        listener?.onResult(RouterResponse.success(saved))
    }
}
