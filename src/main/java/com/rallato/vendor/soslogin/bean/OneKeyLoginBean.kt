/*
 * Holds three nullable strings, mobileToken, mobileOpToken and mobileOperator, as an IApiBean data
 * class with no behavior of its own.
 */
package com.rallato.vendor.soslogin.bean

import androidx.compose.runtime.internal.StabilityInferred
import com.rallato.clientapp.common.common.api.bean.IApiBean

@StabilityInferred(parameters = 1)
data class OneKeyLoginBean (
    val mobileToken: String?,
    val mobileOpToken: String?,
    val mobileOperator: String?,
): IApiBean
