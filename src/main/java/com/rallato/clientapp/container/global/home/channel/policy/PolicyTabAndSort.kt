package com.rallato.clientapp.container.global.home.channel.policy

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 搜索筛选
 */
class PolicyTabAndSort(
    val zc_app_tab: List<PolicyFilter>? = null,
    val sort: List<PolicyFilter>? = null,
    val sort_1: List<PolicyFilter>? = null,
) : IApiBean
