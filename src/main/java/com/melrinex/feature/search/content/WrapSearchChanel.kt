/*
 * Serializable WrapBase response whose data is a nullable list of SearchChannel entries.
 */
package com.melrinex.feature.search.content

import com.melrinex.vendor.http.respond.WrapBase
import kotlinx.serialization.Serializable

@Serializable
class WrapSearchChanel(override val data: List<SearchChannel>?) : WrapBase<List<SearchChannel>?>()
