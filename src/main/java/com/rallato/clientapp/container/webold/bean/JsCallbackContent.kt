package com.rallato.clientapp.container.webold.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 *    desc   : H5回调
 *
 */
data class JsCallbackContent<Data>(
    val params: JsCallbackData<Data>,
    val callbackId: String,
    val type: String = "callback"
) : IApiBean
