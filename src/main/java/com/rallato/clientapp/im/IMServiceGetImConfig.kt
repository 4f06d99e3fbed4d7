package com.rallato.clientapp.im

import app.util5.AppUtils
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/getImConfig: answers the stored IM server config (host, link_host, link_ports,
 * tim_appid, ...).
 */
class IMServiceGetImConfig : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        listener?.onResult(RouterResponse.success(AppUtils.getServerConfig()))
    }
}
