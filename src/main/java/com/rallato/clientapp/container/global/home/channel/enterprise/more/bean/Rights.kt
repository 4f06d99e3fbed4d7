package com.rallato.clientapp.container.global.home.channel.enterprise.more.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 权限
 */
data class Rights(
    val remainingQuantity: Int
) : IApiBean
