/*
 * API model for follow content: year and time strings plus a list of FollowContentModel entries.
 */
package com.rallato.clientapp.home.follow.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class FollowContentBean(
    val year: String? = null,
    val time: String? = null,
    val modelList: List<FollowContentModel>? = null
) : IApiBean
