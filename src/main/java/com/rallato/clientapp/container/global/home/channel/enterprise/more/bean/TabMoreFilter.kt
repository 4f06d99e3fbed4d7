package com.rallato.clientapp.container.global.home.channel.enterprise.more.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 更多筛选tab
 */
class TabMoreFilter(

    val businessCode: String? = null,

    val featureCode: String? = null,

    val tab_list: List<MoreFilter>,

    val tab_name: String,

    val tab_code: String

) : IApiBean
