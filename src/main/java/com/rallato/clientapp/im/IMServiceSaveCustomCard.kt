package com.rallato.clientapp.im

import app.im.util.IMUtil
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/saveCustomCard (url, icon, title, desc, summary, businessId): stores a link card as
 * a local message to be forwarded and answers an Observable of its message id.
 */
class IMServiceSaveCustomCard : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        val saved = IMUtil.sendCustomCardMessage(
            request.getString("icon"),
            request.getString("url"),
            request.getString("title") ?: "",
            request.getString("desc") ?: "",
            request.getString("summary") ?: "",
            request.getString("businessId")
        )
        listener?.onResult(RouterResponse.success(saved))
    }
}
