/*
 * Relays voice input events to collectors through three shared flows: recognition results, hide
 * requests and switch selections. Each public method emits inside viewModelScope, so callers never
 * suspend, and emissions still pending stop when the ViewModel is cleared.
 */
package com.rallato.clientapp.voice.input

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class VoiceInputViewModel : ViewModel() {

    /**
     * A default MutableSharedFlow has no replay or buffer. emit waits for every current
     * subscriber, and a value emitted with no subscriber is lost.
     */
    private val mutableResultFlow = MutableSharedFlow<VoiceInputResult>()
    val resultFlow: SharedFlow<VoiceInputResult> = mutableResultFlow.asSharedFlow()

    private val mutableSendFlow = MutableSharedFlow<Unit>()
    val sendFlow: SharedFlow<Unit> = mutableSendFlow.asSharedFlow()

    private val mutableSelectFlow = MutableSharedFlow<Int>()
    val selectFlow: SharedFlow<Int> = mutableSelectFlow.asSharedFlow()

    /**
     * Maps true to 1 and false to 0, the integer form carried by the select and result flows.
     */
    private fun selectedToInt(isSelected: Boolean): Int {
        return isSelected.let {
            if (it) 1 else 0
        }
    }

    fun hideInput() {
        viewModelScope.launch {
            mutableSendFlow.emit(Unit)
        }
    }
    fun sendR1Selected(isSelected: Boolean){
        viewModelScope.launch {
            mutableSelectFlow.emit(   selectedToInt(isSelected))
        }
    }
    fun sendResult(result: String, isSelected: Boolean?) {
        viewModelScope.launch {
            mutableResultFlow.emit(
                VoiceInputResult(
                    text = result,
                    isSelected = isSelected?.let{
                        selectedToInt(it)
                    }
                )
            )
        }
    }

}
