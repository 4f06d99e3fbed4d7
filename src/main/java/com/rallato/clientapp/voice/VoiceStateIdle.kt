package com.rallato.clientapp.voice

/** About five seconds into the recording, with no final warning yet. */
object VoiceStateIdle : CountdownState
