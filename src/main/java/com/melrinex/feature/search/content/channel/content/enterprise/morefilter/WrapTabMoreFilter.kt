/*
 * Response wrapper whose data is a nullable TabMoreFilter list, so a JSON null payload decodes
 * without failing.
 */
package com.melrinex.feature.search.content.channel.content.enterprise.morefilter

import com.melrinex.vendor.http.respond.WrapBase
import kotlinx.serialization.Serializable

@Serializable
class WrapTabMoreFilter(override val data: List<TabMoreFilter>?) : WrapBase<List<TabMoreFilter>?>()
