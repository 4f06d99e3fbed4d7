/*
 * Plain API bean holding an optional name, num and type string.
 */
package com.rallato.clientapp.me.content.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class FlagProduct(
    val name: String? = null,
    val num: String? = null,
    val type: String? = null
) : IApiBean
