/*
 * Concrete serializable response wrapper whose data holds a nullable industry list.
 */
package com.melrinex.feature.search.content.channel.filter.industry

import com.melrinex.vendor.http.respond.WrapBase
import kotlinx.serialization.Serializable

@Serializable
class WrapIndustry(override val data: List<Industry>?) : WrapBase<List<Industry>?>()
