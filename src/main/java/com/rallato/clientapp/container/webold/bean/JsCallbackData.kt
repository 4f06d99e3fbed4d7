package com.rallato.clientapp.container.webold.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 *    desc   : H5回调结构
 *
 */
data class JsCallbackData<Data>(
    val data: Data,
    val code: Int = 0,
    val message: String = "成功"
) : IApiBean
