/*
 * Holds the recognized text and an optional selection flag for one result.
 */
package com.rallato.clientapp.voice.input

data class VoiceInputResult(val text: String, val isSelected: Int?)
