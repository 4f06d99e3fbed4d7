/*
 * Carries cancel and result events from the voice dialog to the collectors wired in
 * showVoiceDialog, using two SharedFlows.
 */
package com.rallato.clientapp.voice.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import search.VoiceSearchResultInfo

class VoiceResultViewModel : ViewModel() {

    /**
     * With no replay or buffer, emit waits for all current collectors, and an event sent while
     * none are collecting is dropped.
     */
    private val cancelEvents = MutableSharedFlow<Unit>()
    val cancelFlow = cancelEvents.asSharedFlow()

    private val resultEvents = MutableSharedFlow<VoiceSearchResultInfo>()
    val resultFlow = resultEvents.asSharedFlow()

    fun sendCancelEvent() {
        viewModelScope.launch {
            cancelEvents.emit(Unit)
        }
    }

    fun sendResult(searchInfo: VoiceSearchResultInfo) {
        viewModelScope.launch {
            resultEvents.emit(searchInfo)
        }
    }
}
