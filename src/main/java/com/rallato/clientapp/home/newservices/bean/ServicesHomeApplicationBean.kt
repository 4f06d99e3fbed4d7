/*
 * Holds home screen service data: a fixed count and an optional list of service items, with a
 * wrapper typing the single-object API response.
 */
package com.rallato.clientapp.home.newservices.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

data class ServicesHomeApplicationBean(
    val fixedNum: Int,
    val firstScreenListNew: MutableList<ServicesItemBean>?
) :
    IApiBean {
    class ServicesHomeContainerBeanWrapper(override var data: ServicesHomeApplicationBean) :
        Bean<ServicesHomeApplicationBean>()
}
