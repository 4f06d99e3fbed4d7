/*
 * Holds the rights tips text and a sample URL; both may be null, so readers must handle their
 * absence.
 */
package com.rallato.clientapp.empower.share.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 授权配置
 */
data class CompanyEmpowerSampleConfigBean(
    val rightsTips: String?,
    val sampleUrl: String?
) : IApiBean {
    class Wrapper(override var data: CompanyEmpowerSampleConfigBean) : Bean<CompanyEmpowerSampleConfigBean>()
}
