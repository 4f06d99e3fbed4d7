package com.rallato.clientapp.me.content.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 动态类消息
 */
data class DynamicMessageVO(
    val content: String? = null,
    val generateTime: Long? = null,
    val type: Int = 0
) : IApiBean
