/*
 * Carries an innovation amount and url as nullable strings, and its nested wrapper declares a
 * non-null payload.
 */
package com.rallato.clientapp.auth.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

class InnovationFundBean : IApiBean {
    var innovationAmount: String? = null
    var url: String? = null

    class InnovationFundWrapBean(override var data: InnovationFundBean) : Bean<InnovationFundBean>()
}
