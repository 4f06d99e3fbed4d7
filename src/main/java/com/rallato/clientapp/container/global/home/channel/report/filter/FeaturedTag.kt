/*
 * Holds an optional label together with a list of KeyValue entries, used as an API bean.
 */
package com.rallato.clientapp.container.global.home.channel.report.filter

import androidx.compose.runtime.internal.StabilityInferred
import com.rallato.clientapp.common.common.api.bean.IApiBean

@StabilityInferred(parameters = 0)
data class FeaturedTag(
    val label: String? = null,
    val list: List<KeyValue>,
) : IApiBean
