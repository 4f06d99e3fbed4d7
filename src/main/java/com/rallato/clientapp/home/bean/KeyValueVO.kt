package com.rallato.clientapp.home.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * A key and its value as the content API sends them, e.g. the enterprise shown with a resource
 * (key: name, value: link) or a resource's third-level content label (key: id, value: name).
 */
data class KeyValueVO(
    val key: String? = null,
    val value: String? = null
) : IApiBean
