/*
 * Releases the voice recognizer for the request's context. A request without a context returns at
 * once, and the listener is never called.
 */
package com.rallato.clientapp.voice

import callback.XunfeiVoiceRecognizer
import router.JsApiService
import router.UriCallback
import router.UriRequest

/**
 * 关闭语音识别服务
 */
class CsVoiceRecognitionClose : JsApiService {

    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val context = uriRequest.getContext() ?: return
        XunfeiVoiceRecognizer.getOrCreate(context).release()
    }
}
