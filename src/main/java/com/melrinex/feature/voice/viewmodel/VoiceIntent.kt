/*
 * Closed set of commands a voice screen handles: start recognizing, stop recognizing, quit.
 */
package com.melrinex.feature.voice.viewmodel

sealed interface VoiceIntent {
    data object StartRecognizing : VoiceIntent
    data object StopRecognizing : VoiceIntent

    data object Quit : VoiceIntent
}
