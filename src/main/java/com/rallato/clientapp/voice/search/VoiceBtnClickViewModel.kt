package com.rallato.clientapp.voice.search

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The voice button's taps, shared by the host fragment and its VoiceBtnFragment: VoiceBtnService
 * hands each to the page that asked for the button (startVoiceSearch takes it as a String).
 */
class VoiceBtnClickViewModel : ViewModel() {
    val events = MutableSharedFlow<Any?>()
}
