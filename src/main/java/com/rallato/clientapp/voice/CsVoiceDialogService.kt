/*
 * Shows or dismisses a voice dialog on the request's context. It reads businessSource,
 * isVoiceSearch and showDialog, which default to empty, true and true. When the dialog is shown,
 * its search and cancel events go back to the caller's listener through a wrapper callback.
 */
package com.rallato.clientapp.voice

import com.rallato.clientapp.voice.search.dismissVoiceDialog
import com.rallato.clientapp.voice.search.showVoiceDialog
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest
import app.search2.SearchCallback

/**
 * 显示语音识别弹窗服务
 */
class CsVoiceDialogService : JsApiService {

    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val businessSource = uriRequest.getString("businessSource") ?: ""
        // 默认等同于只有检索
        val isVoiceSearch = uriRequest.getBoolean("isVoiceSearch") ?: true
        val showDialog = uriRequest.getBoolean("showDialog") ?: true
        uriRequest.getContext()?.apply {
            if (showDialog) {
                showVoiceDialog(businessSource, isVoiceSearch, VoiceSearchCallback(listener))
            } else {
                dismissVoiceDialog()
            }
        }
    }

    /**
     * Turns dialog events into router responses. A search sends a success holding the text and
     * search mode as a pair, and a cancel sends an end; with no listener, both are dropped.
     */
    private class VoiceSearchCallback(private val callback: UriCallback?) : SearchCallback {

        override fun search(text: String, searchMode: Int) {
            callback?.onResult(RouterResponse.success(Pair(text, searchMode)))
        }

        override fun cancel() {
            callback?.onResult(RouterResponse.end())
        }

    }
}
