package com.rallato.clientapp.container.webold.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util4.JsonUtils
import com.rallato.clientapp.container.webold.bean.JsCallbackContent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class WebViewModel : ViewModel() {

    /**
     * StateFlow keeps only the latest value and drops an emit equal to the current one, so two
     * identical calls in a row are seen once by collectors.
     */
    private val mutableState = MutableStateFlow<WebViewEvent>(IdleState)
    val state: StateFlow<WebViewEvent> = mutableState.asStateFlow()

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
