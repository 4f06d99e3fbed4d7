package com.rallato.clientapp.empower.share.viewmodel

import com.rallato.clientapp.empower.share.bean.CompanyEmpowerEquityBean
import com.rallato.clientapp.empower.share.bean.CompanyEmpowerSampleConfigBean

/**
 * @param equityConfig 股权配置信息
 * @param sampleConfig 授权书分享相关配置
 */
class EmpowerConfigData(
    val equityConfig: CompanyEmpowerEquityBean,
    val sampleConfig: CompanyEmpowerSampleConfigBean
) : EmpowerConfigState
