package com.rallato.clientapp.home.home.indicator

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 首页数据
 */
class CustomCompany constructor(
    val companyName: String? = null,
    val creditCode: String? = null,
    val eid: String? = null,
) : IApiBean
