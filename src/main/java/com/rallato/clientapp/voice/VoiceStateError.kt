package com.rallato.clientapp.voice

/** The full twenty seconds passed without a stop: the recording ends. */
object VoiceStateError : CountdownState
