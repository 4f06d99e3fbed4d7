package com.rallato.clientapp.container.global.home.channel.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * app_search_tab	APP搜索新能力配置项
 */
data class What(
    val app_search_tab: Funny
) : IApiBean
