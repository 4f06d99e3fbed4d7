/*
 * Serializable response wrapper whose data field holds a single Filter, typed through WrapBase.
 */
package com.melrinex.feature.search.content.channel.content.report

import com.melrinex.vendor.http.respond.WrapBase
import kotlinx.serialization.Serializable

@Serializable
 class WrapFilter(
     override var data: Filter,
) : WrapBase<Filter>()
