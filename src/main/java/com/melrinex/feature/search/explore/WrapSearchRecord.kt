/*
 * Serializable wrapper that overrides WrapBase's data with a nullable list of SearchRecord.
 */
package com.melrinex.feature.search.explore

import com.melrinex.vendor.http.respond.WrapBase
import kotlinx.serialization.Serializable

@Serializable
class WrapSearchRecord(
    override val data: List<SearchRecord>?
) : WrapBase<List<SearchRecord>?>()
