/*
 * Callbacks through which the presenter delivers decode results, result points and lighting state.
 */
package com.rallato.clientapp.scan.qrcode.mvp

import com.google.zxing.ResultPoint

interface QrCodeView {
    fun onDecodeSuccess(result: String)
    fun onDecodeFailed()
    fun onResultPoint(resultPoint: ResultPoint)
    fun onLightTooDark()
    fun onLightAdequate()
}
