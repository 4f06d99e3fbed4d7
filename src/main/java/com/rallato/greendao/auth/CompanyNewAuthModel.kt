/*
 * Holds a user's company and its latest authentication record as returned by the API. It is
 * Serializable, so it can travel in an Intent or Bundle. The two nested wrappers carry it as
 * non-null or nullable response data.
 */
package com.rallato.greendao.auth

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.BeanNullable
import com.rallato.clientapp.common.common.api.bean.IApiBean
import java.io.Serializable

/**
 * 获取用户公司最新认证信息
 */
class CompanyNewAuthModel : IApiBean, Serializable {
    class CompanyNewAuthModelWrapperBean(override var data: CompanyNewAuthModel) : Bean<CompanyNewAuthModel>()
    class CompanyNewAuthModelWrapperNullBean(override var data: CompanyNewAuthModel?) : BeanNullable<CompanyNewAuthModel>()

    // 企业id
    var companyId: String? = null
    // 用户id
    var customerId: String? = null
    // 企业名称
    var companyName: String? = null
    // 统一信用代码
    var unifiedCreditCode: String? = null
    // 省
    var provinceCode: String? = null
    var provinceName: String? = null
    // 市
    var cityCode: String? = null
    var cityName: String? = null
    // 区
    var countyCode: String? = null
    var countyName: String? = null
    // 详细地址
    var detailedAddr: String? = null
    // customerCompanyAuthId
    var id: String? = null
    var hasAuthentication = 0// 是否认证1-认证中；2-变更认证中；3-二次认证中；4-取消认证中；5-变更二次认证中；6-已认证
    var hasProtocol = 0 // 是否同意平台企业认证协议(0:不同意,1:同意)

    /**
     * Only state 6 (authenticated) counts; the default 0 and the in-progress states 1 to 5 all
     * give false, e.g. 3 gives false.
     */
    val isHasAuth: Boolean
        get() = hasAuthentication == 6

}
