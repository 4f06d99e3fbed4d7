package com.rallato.clientapp.home.follow.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 筛选分组实体类
 */
data class FollowFilterGroupBean(
    val businessType: Int? = null,
    val detailCount: Int? = null,
    val groupId: String? = null,
    val groupName: String? = null,
    val groupType: String? = null
) : IApiBean
