/*
 * API bean holding a recognition result and its optional switch status.
 */
package com.rallato.clientapp.voice.input.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class VoiceRecognizeBean(
    val result: String? = null,
    val deepSeekSwitchStatus: Int? = null // 语音识别结果是否提交给deepseek
) : IApiBean
