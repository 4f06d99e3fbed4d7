package com.rallato.clientapp.home

import com.rallato.clientapp.home.home.view.VibrationHelper
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/home/vibration: one short haptic tick; without a context nothing happens.
 */
class VibrationService : JsApiService {
    override fun call(request: UriRequest, callback: UriCallback?) {
        request.context()?.let { VibrationHelper.vibrate(it) }
        callback?.onResult(RouterResponse.success())
    }
}
