package com.rallato.clientapp.qiyukf.message

/**
 * 自定义卡片生成用
 */
interface ICustomCardMsg{

    /**
     * 生成自定义Card
     */
    fun createCustomCard(): CustomMsgCard?

}
