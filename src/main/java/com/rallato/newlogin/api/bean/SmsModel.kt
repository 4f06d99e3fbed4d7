/*
 * Carries the fields of an SMS code response, each one nullable, with SmsModelWrapperBean as the
 * response envelope; it is Serializable for Java serialization.
 */
package com.rallato.newlogin.api.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

import java.io.Serializable

class SmsModel : IApiBean, Serializable {
    var identifier: String? = null
    var codeId: String? = null
    var account: String? = null
    var existUser: Boolean? = null

    class SmsModelWrapperBean(override var data: SmsModel) : Bean<SmsModel>()
}
