/*
 * Countdown state that carries display text, emitted during the final seconds of recording.
 */
package com.rallato.clientapp.voice

class CountdownTextState(val text: String): CountdownState
