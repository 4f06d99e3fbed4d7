/*
 * Plain API bean holding a body's content, name and identifier.
 */
package com.rallato.clientapp.container.global.home.channel.policy.box

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class Body(
    val bodyContent: String,
    val bodyName: String,
    val id: String
) : IApiBean
