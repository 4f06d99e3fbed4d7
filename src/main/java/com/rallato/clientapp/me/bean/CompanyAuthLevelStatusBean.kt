/*
 * Carries a company's authentication type, status and level, each left null when absent. It also
 * has an authError flag that starts as false.
 */
package com.rallato.clientapp.me.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

class CompanyAuthLevelStatusBean : IApiBean {
    /**
     * 公司Id
     */
    var companyId: String? = null

    /**
     * 认证类型
     */
    var authType: Int? = null

    /**
     * 是否已认证企业
     */
    var hasAuthentication: Int? = null

    /**
     * 企业认证级别
     */
    var hasAuthLevel: Int? = null

    var authError: Boolean = false
}
