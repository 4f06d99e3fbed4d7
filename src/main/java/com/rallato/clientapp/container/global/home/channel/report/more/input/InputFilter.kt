package com.rallato.clientapp.container.global.home.channel.report.more.input

import com.rallato.clientapp.common.common.api.bean.IApiBean

// 筛选项bean
data class InputFilter(
    val code: String? = null,
    val multiple: Int = 0,
    val name: String? = null,
    val data: List<FilterBean>? = null
) : IApiBean
