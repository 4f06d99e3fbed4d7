/*
 * API model for a named value with an optional URL. Only name is mutable.
 */
package com.rallato.clientapp.home.follow.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class DynamicValue(
    var name: String? = null,
    val url: String? = null
) : IApiBean
