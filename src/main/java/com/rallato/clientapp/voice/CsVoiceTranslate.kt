/*
 * Turns an audio byte array from the request into text. It gets the recognizer for the context,
 * sets it up for transcription, then submits the bytes with a callback that reports to the
 * listener. If the context or the bytes are missing, the call returns without any response.
 */
package com.rallato.clientapp.voice

import android.content.Context
import callback.TranscriptionCallback
import callback.XunfeiVoiceRecognizer
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest
import app.router3.ResultCode
import app.util4.ToastUtils

/**
 * 语音转换文字服务
 */
class CsVoiceTranslate : JsApiService {

    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val context = uriRequest.getContext()
        if (context != null) {
            val byte = uriRequest.getObject(ByteArray::class.java, "byte")
            if (byte != null) {
                XunfeiVoiceRecognizer.getOrCreate(context).run {
                    initTransitionRecognizer()
                    submitAudio(byte, TranslateResultCallback(context, listener))
                }
            }
        }
    }

    /**
     * 转换语音转文字结果回调
     */
    class TranslateResultCallback(private val context: Context, private val listener: UriCallback?) :
        TranscriptionCallback {
        /**
         * Errors show the message as a long toast and send an ERROR result, with no end response
         * after it.
         */
        override fun onError(error: String) {
            ToastUtils.showLongToast(context, error)
            listener?.onResult(RouterResponse(ResultCode.ERROR))
        }

        /**
         * A blank transcript shows a failure toast and sends no success. Either way an end
         * response follows, so the caller sees the exchange close after any transcript.
         */
        override fun onSuccess(content: String) {
            if (content.isBlank()) {
                ToastUtils.showLongToast(
                    context,
                    context.getString(R.string.text_transfer_failed)
                )
            } else {
                listener?.onResult(RouterResponse.success(content))
            }
            listener?.onResult(RouterResponse.end())
        }
    }
}
