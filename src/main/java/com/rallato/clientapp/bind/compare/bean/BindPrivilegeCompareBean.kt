/*
 * Carries the rights comparison response for channel binding: a list of compared functions and a
 * count string. Both default to empty when absent. Wrapper exposes the bean as the data of a Bean.
 */
package com.rallato.clientapp.bind.compare.bean

import com.rallato.client.identification.bean.UserRightsCompareContent
import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 渠道绑定权益比较接口
 */
data class BindPrivilegeCompareBean(
        val appFunctionList: List<UserRightsCompareContent> = emptyList(),
        val rightsCountStr: String = ""
) : IApiBean {

    class Wrapper(data: BindPrivilegeCompareBean) : Bean<BindPrivilegeCompareBean>()
    {
        override var data: BindPrivilegeCompareBean = data
    }
}
