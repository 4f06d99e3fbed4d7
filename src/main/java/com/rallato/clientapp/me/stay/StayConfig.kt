/*
 * Holds contact codes and a company-check flag read from the API, plus a message that callers set
 * themselves.
 */
package com.rallato.clientapp.me.stay

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class StayConfig(
    val phone: String? = null,
    val qiyuCode: String? = null,
    val crmCode: String? = null,
    val isCompanyCheck: Int = 0
): IApiBean{
    //扩展参数 不反序列化，自己封装
    @Transient
    var extMsg:String?=null
}
