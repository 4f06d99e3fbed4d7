/*
 * Carries an apply code and an annual fee id together as one API bean.
 */
package com.rallato.clientapp.rallato.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

class ReqPayAnnualParaBean(
    var applyCode : String,
    var annualFeeId : String
) : IApiBean
