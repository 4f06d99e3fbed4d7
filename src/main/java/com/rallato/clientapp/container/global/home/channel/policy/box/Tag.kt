/*
 * Pairs an optional name with an optional jumpUrl as an IApiBean value.
 */
package com.rallato.clientapp.container.global.home.channel.policy.box

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class Tag(
    val name: String? = null,
    val jumpUrl: String? = null
): IApiBean
