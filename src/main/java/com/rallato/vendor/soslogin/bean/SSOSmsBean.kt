/*
 * Holds a Serializable phone string that defaults to empty when omitted; WarrperSSOSmsBean nests
 * an instance as the data of a BeanNullableIps.
 */
package com.rallato.vendor.soslogin.bean

import androidx.compose.runtime.internal.StabilityInferred
import com.rallato.clientapp.common.common.api.bean.BeanNullableIps
import com.rallato.clientapp.common.common.api.bean.IApiBean
import java.io.Serializable

@StabilityInferred(parameters = 1)
data class SSOSmsBean(
    val phone: String = ""
): IApiBean, Serializable {

    @StabilityInferred(parameters = 0)
    class WarrperSSOSmsBean(override var data: SSOSmsBean): BeanNullableIps<SSOSmsBean>()
}
