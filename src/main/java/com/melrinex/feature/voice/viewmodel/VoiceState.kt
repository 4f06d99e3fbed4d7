/*
 * Closed set of voice screen states: actively recognizing, or error.
 */
package com.melrinex.feature.voice.viewmodel

sealed interface VoiceState {
    data object Recognizing : VoiceState

    data object Error : VoiceState
}
