/*
 * Holds the result of binding a company, with each flag stored as an integer 0 or 1.
 */
package com.rallato.clientapp.management.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * isApproved and isBound turn autoFlag and bindFlag into booleans, and only the value 1 is true,
 * so any other value, such as 2, reads as false.
 */
class BindCompanyResultBean : IApiBean {
    var autoFlag //是否自动审核，0：否，1：是
            = 0
    var bindFlag = 0 //绑定关系，0：没关系，1：有关系

    var companyAuthFlag //是否同步企业认证，0：否，1：是
            = 0
    var companyId //企查查id
            : String = ""
    var companyJoinFlag //是否合作主体，0：否，1：是
            = 0
    var id //id
            : String = ""
    //自动通过
    val isApproved: Boolean
        get() = autoFlag == 1

    //是否已绑定
    val isBound: Boolean
        get() = bindFlag == 1

    /**
     * isReqSuccess is not overridden here, so this wrapper uses Bean's own success check.
     */
    class BindCompanyResultWrapBean(override var data: BindCompanyResultBean) : Bean<BindCompanyResultBean>()
}
