package com.rallato.clientapp.im.api.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 静默推送
 */
data class ObSilentBean(
    var companyId: String = "",
    var content: String = "",
    var type: Int = 0
) : IApiBean
