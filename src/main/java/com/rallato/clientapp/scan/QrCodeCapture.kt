/*
 * Launches the QR scanner on the request's context with vibration and beep flags read from the
 * request; the listener is not used.
 */
package com.rallato.clientapp.scan

import com.rallato.clientapp.scan.qrcode.startScanner
import router.JsApiService
import router.UriCallback
import router.UriRequest

/**
 * 扫码服务API实现
 */
class QrCodeCapture : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        uriRequest.context?.let {
            // A missing "isShake" value defaults to false, as does "isPlayBeep" below.
            val isShake = uriRequest.getBoolean("isShake") ?: false
            val isPlayBeep = uriRequest.getBoolean("isPlayBeep") ?: false
            // The beep flag is passed first and the shake flag second, the reverse of the order
            // they are read.
            it.startScanner(isPlayBeep, isShake)
        }
    }
}
