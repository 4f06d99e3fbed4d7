/*
 * News item bean whose fields are all nullable; top defaults to 1, not null.
 */
package com.rallato.clientapp.container.global.home.channel.policy.box

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class BoxNews(
    val id: String? = null,
    val title: String? = null,
    val releaseTime: String? = null,
    val type: Int? = null,
    val top: Int? = 1,
    val jumpUrl: String? = null
) : IApiBean
