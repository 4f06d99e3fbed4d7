/*
 * Serializable response wrapper whose data is a nullable list of InputFilter, so a null value is
 * accepted.
 */
package com.melrinex.feature.search.content.channel.content.report

import com.melrinex.vendor.http.respond.WrapBase
import kotlinx.serialization.Serializable

@Serializable
data class WrapInputFilter(
	override var data: List<InputFilter>?
) : WrapBase<List<InputFilter>?>()
