/*
 * API response bean with a follow limit, an error code and a redirect URL, all nullable.
 */
package com.rallato.clientapp.home.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

data class AddMonitorStateBean(
    /**
     * 关注个数限制
     * 默认10
     */
    val concernLimit: Int? = 10,
    val errCode: String? = null,
    /**
     * 跳转url
     */
    val userEquityUrl:String? = null,
) : IApiBean {

    /**
     * Bean envelope whose data is this bean.
     */
    class Wrapper(
        override var data: AddMonitorStateBean
    ) : Bean<AddMonitorStateBean>()
}
