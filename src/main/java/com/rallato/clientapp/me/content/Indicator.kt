/*
 * Holds one count entry, a mutable count with its data type, display name and numeric type, as an
 * API bean.
 */
package com.rallato.clientapp.me.content

import androidx.compose.runtime.internal.StabilityInferred
import com.rallato.clientapp.common.common.api.bean.IApiBean

@StabilityInferred(parameters = 0)
data class Indicator(
    var count: Int,
    val dataType: String,
    val name: String,
    val type: Int
) : IApiBean
