/*
 * API model for a dynamic module: a title, a link, a layout code and key/value entries.
 */
package com.rallato.clientapp.home.follow.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class DynamicModule(
    val title: String? = null,
    val title_url: String? = null,
    val layout: Int? = null,
    val dynamicKeyValueList: List<DynamicKeyValue>? = null
) : IApiBean
