/*
 * Read-only value holder implementing IApiBean; every property has a default, so it can be built
 * with no arguments.
 */
package com.rallato.clientapp.container.global.home.channel.policy.box

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class ProjectBoxPeerVO(
    val cityName: String? = null,
    val num: Int = 0,
    val hasMore: Int = 0,
    val companyList: List<BoxCompany>? = null,
    // 跳转地址
    val jumpUrl: String? = null,
    // 文案
    val content: String?=null
):IApiBean
