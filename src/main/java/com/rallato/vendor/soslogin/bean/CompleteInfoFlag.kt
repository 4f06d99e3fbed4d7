/*
 * Holds a collectPop code and a nullable ticket, and exposes the code only through a boolean
 * check; Wrapper nests an instance as Bean data.
 */
package com.rallato.vendor.soslogin.bean

import androidx.compose.runtime.internal.StabilityInferred
import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

@StabilityInferred(parameters = 1)
data class CompleteInfoFlag(
    private val collectPop: Int,
    val ticket: String?,
): IApiBean {

    /**
     * Only a collectPop of exactly 1 yields true; 0, 2 or any other value yields false.
     */
    fun showComplete(): Boolean {
        return collectPop == 1
    }

    @StabilityInferred(parameters = 0)
    class Wrapper(override var data: CompleteInfoFlag) : Bean<CompleteInfoFlag>()
}
