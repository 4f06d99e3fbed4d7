package com.rallato.clientapp.home.follow.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 风险级别实体类
 */
data class FollowFilterDynamicLevel(
    val value: String? = null,
    val label: String? = null,
    val valueKey: String? = null,
    val name: String? = null,
    val levelModelStr: List<FollowFilterDynamicLevel>? = null
) : IApiBean
