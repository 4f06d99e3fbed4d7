package com.rallato.clientapp.home.follow.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 风险时间实体类
 */
data class FollowFilterDynamicTime(
    val value: String? = null,
    val label: String? = null
): IApiBean
