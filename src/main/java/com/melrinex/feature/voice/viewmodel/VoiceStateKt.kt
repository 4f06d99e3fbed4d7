/*
 * True only when this state is the Recognizing singleton object.
 */
package com.melrinex.feature.voice.viewmodel

fun VoiceState.isRecognizing() = this == VoiceState.Recognizing
