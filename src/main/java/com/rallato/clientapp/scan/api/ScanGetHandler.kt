/*
 * Answers a routed request with a scan result handler built for the calling Activity, or with an
 * error response when the context is not an Activity.
 */
package com.rallato.clientapp.scan.api

import android.app.Activity
import com.rallato.clientapp.scan.decode.QzdResultHandler
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * 获取扫码结果接口的实现
 */
class ScanGetHandler : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val context = uriRequest.context
        // A null context also fails this check, so it gets the error response.
        if (context !is Activity) {
            listener?.onResult(RouterResponse.error())
            return
        }

        // With a null listener, the safe call skips its argument, so no handler is created.
        listener?.onResult(RouterResponse.success(QzdResultHandler.create(context)))
    }

}
