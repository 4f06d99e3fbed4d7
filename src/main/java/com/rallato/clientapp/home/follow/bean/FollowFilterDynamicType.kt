package com.rallato.clientapp.home.follow.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 风险类别实体类
 */
data class FollowFilterDynamicType(
    val value: String? = null,
    val label: String? = null,
    val name: String? = null,
    val riskTypeModelStr: List<FollowFilterDynamicType>? = null
) : IApiBean
