package com.rallato.clientapp.im

import app.util5.AppUtils
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/saveImConfig (info: Map<String, String>): stores the IM server config; it is read
 * at the next start.
 */
class IMServiceSaveImConfig : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        @Suppress("UNCHECKED_CAST")
        val info = request.getField("info") as? Map<String, String>
        if (info == null) {
            listener?.onResult(RouterResponse.notFound(request))
            return
        }
        AppUtils.saveServerConfig(info)
        listener?.onResult(RouterResponse.success())
    }
}
