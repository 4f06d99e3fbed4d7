/*
 * Holds a company's basic details and join state, with a wrapper whose data may be null.
 */
package com.rallato.clientapp.common.common.bean

import com.rallato.clientapp.common.common.api.bean.BeanNullable
import com.rallato.clientapp.common.common.api.bean.IApiBean

class CompanyBaseInfoBean : IApiBean {
    /**
     * 企业id
     */
    var companyId: String? = null
    var unifiedCreditCode: String? = null
    var companyLogo: String? = null
    var companyName: String? = null
    var autoApporve: Int = 0
    /**
     * 申请状态; 	0-申请加入; 1-已加入;
     */
    var joinFlag = 0

    //是否已加入
    fun isAlreadyJoin(): Boolean {
        // Only 1 counts as joined, so 0 and any other value give false.
        return joinFlag == 1
    }

    /**
     * Data defaults to null, so callers must handle an absent company.
     */
    class CompanyBaseInfoWrapBean(override var data: CompanyBaseInfoBean? = null) : BeanNullable<CompanyBaseInfoBean>()

}
