/*
 * Carries the rights content that AuthGainView draws: title as a bold heading and each string in
 * data as a bulleted entry.
 */
package com.rallato.clientapp.empower.share.bean

import com.rallato.client.identification.bean.UserRightsCompareContent
import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 授权权益
 */
data class CompanyEmpowerEquityBean(
    val data: List<String>, val title: String,
    val rightsCountStr: String,
    val appAllFunctionList: MutableList<UserRightsCompareContent>,
    val appFunctionList: MutableList<UserRightsCompareContent>
) : IApiBean {
    /**
     * Wrapper overrides data with this bean so it fits the Bean response type.
     */
    class Wrapper(override var data: CompanyEmpowerEquityBean) : Bean<CompanyEmpowerEquityBean>()
}
