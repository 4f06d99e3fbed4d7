package com.rallato.clientapp.voice

/**
 * 录音倒计时状态
 */
sealed interface CountdownState
