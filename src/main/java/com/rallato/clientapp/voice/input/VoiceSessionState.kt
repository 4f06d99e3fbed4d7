/*
 * States a voice session can be in, restored when the fragment is shown again.
 */
package com.rallato.clientapp.voice.input

/**
 * AI打字完成
 * AI开始打字
 * 用户取消语音输入
 */
enum class VoiceSessionState {
    AI_TEXT_GENERATE_FINISH,
    AI_TEXT_GENERATING,
    AI_USER_CANCEL
}
