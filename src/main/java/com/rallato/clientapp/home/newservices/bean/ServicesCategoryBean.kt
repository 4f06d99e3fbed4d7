/*
 * Models one service category node from the API, which can hold nested child categories and its
 * own service item list; the wrapper types a list response.
 */
package com.rallato.clientapp.home.newservices.bean

import com.rallato.clientapp.common.common.api.bean.BeanList
import com.rallato.clientapp.common.common.api.bean.IApiBean

data class ServicesCategoryBean(
    val groupName: String,
    val groupParentId: Int,
    val id: Int,
    val level: Int,
    val link: String,
    var configVOList: MutableList<ServicesItemBean>? = null,
    var child: List<ServicesCategoryBean>? = null
) : IApiBean {
    class ServicesCategoryBeanWrapper(override var data: List<ServicesCategoryBean>) :
        BeanList<ServicesCategoryBean>()
}
