/*
 * API model for one key and its optional list of DynamicValue entries.
 */
package com.rallato.clientapp.home.follow.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class DynamicKeyValue(
    val key: String? = null,
    val value: List<DynamicValue>? = null
) : IApiBean
