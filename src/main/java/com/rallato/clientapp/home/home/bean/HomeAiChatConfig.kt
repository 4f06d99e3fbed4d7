/*
 * Holds the home AI chat URL and a private flag; Wrapper delivers it as Bean data, and showAiChat
 * is true only when aiFlag is 1.
 */
package com.rallato.clientapp.home.home.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * description : 配置类
 */
data class HomeAiChatConfig(
    /** 1 表示需要展示AI对话 */
    private val aiFlag: Int?,
    val appAIUrl: String?,
) : IApiBean {
    fun showAiChat(): Boolean = aiFlag != null && aiFlag == 1

    class Wrapper(data: HomeAiChatConfig) : Bean<HomeAiChatConfig>() {
        override var data: HomeAiChatConfig = data
    }
}
