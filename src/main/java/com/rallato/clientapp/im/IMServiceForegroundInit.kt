package com.rallato.clientapp.im

import api.QimSdk
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/foregroundInit: the home page is up; the IM logs in with the stored account if it
 * is not logged in.
 */
class IMServiceForegroundInit : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        QimSdk.groupManager.updateAppState(1)
        listener?.onResult(RouterResponse.success())
    }
}
