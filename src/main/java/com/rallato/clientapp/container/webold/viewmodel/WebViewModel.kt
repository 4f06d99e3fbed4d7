package com.rallato.clientapp.container.webold.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util4.JsonUtils
import com.rallato.clientapp.container.webold.bean.JsCallbackContent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class WebViewModel : ViewModel() {

    /**
     * A SharedFlow hands every emit to collectors in order, so two identical calls in a row are
     * both seen. Emitting with no collector drops the event.
     */
    private val mutableState = MutableSharedFlow<WebViewEvent>()
    val state: SharedFlow<WebViewEvent> = mutableState.asSharedFlow()

    fun sendMessageToJs(content: JsCallbackContent<*>) {
        callWithContent("QZDJS_handleMessageFromNative", content)
    }

    fun callWithContent(methodName: String, content: JsCallbackContent<*>) {
        val contentJson = JsonUtils.toJson(content)
        // A null result from serialization is sent as an empty JSON object rather than skipped.
        execJson(methodName, contentJson ?: "{}")
    }

    fun execJson(methodName: String, params: String) {
        // Emission runs in viewModelScope, so nothing is delivered once the view model is cleared.
        viewModelScope.launch {
            mutableState.emit(JsMessageResult(methodName, params))
        }
    }
}
