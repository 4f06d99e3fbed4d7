package com.rallato.clientapp.voice.input

/**
 * AI打字完成
 */
fun VoiceSessionState.isGenerateFinish(): Boolean =
    this == VoiceSessionState.AI_TEXT_GENERATE_FINISH
