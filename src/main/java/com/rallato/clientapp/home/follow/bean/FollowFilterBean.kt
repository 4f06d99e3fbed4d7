/*
 * Groups three nullable lists of dynamic level, time and type items, each defaulting to null.
 */
package com.rallato.clientapp.home.follow.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class FollowFilterBean(
    val dynamicLevel: List<FollowFilterDynamicLevel>? = null,
    val dynamicTime: List<FollowFilterDynamicTime>? = null,
    val dynamicType: List<FollowFilterDynamicType>? = null,
) : IApiBean
