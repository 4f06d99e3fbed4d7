package com.rallato.clientapp.voice

/** The recording is on and the listening tips show (the countdown's start). */
object VoiceStateListening : CountdownState
