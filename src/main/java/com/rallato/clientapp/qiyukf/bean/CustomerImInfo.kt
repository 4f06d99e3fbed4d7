/*
 * Holds customer-service IM info, with every field a nullable string that defaults to null.
 * CustomerImInfoWrapper carries it as non-null Bean data.
 */
package com.rallato.clientapp.qiyukf.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 客服im信息
 */
class CustomerImInfo : IApiBean {

    var accessId: String? = null

    var groupId: String? = null

    var headImgUrl: String? = null

    var cusTelephone: String? = null

    var visitorId: String? = null

    var visitorName: String? = null

    class CustomerImInfoWrapper(override var data: CustomerImInfo): Bean<CustomerImInfo>()
}
