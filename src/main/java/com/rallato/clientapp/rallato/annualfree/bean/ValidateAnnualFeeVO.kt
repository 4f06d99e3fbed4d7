/*
 * Response deciding whether annual fees can be reduced. Status 0 means the flow may continue. A
 * non-empty annualFeeList marks fees to check, and the wrapper carries this as data.
 */
package com.rallato.clientapp.rallato.annualfree.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.rallato.bean.ReqPayAnnualParaBean

/**
 *
 * @Description : 能否减免年费VO
 */
class ValidateAnnualFeeVO : IApiBean {

    // 状态：0 表示可继续
    var status = 0

    var message: String = ""

    var annualFeeList: List<ReqPayAnnualParaBean>? = null

    /**
     * True only for a non-null, non-empty list.
     */
    fun hasCheckAnnualFees() = !(annualFeeList.isNullOrEmpty())

    val isContinue: Boolean
        get() = status == 0

    class WrapperValidateAnnualFeeVO(override var data: ValidateAnnualFeeVO) : Bean<ValidateAnnualFeeVO>()
}
