/*
 * Serializable response wrapper supplying WrapBase's data as a nullable list of SearchHotRank.
 */
package com.melrinex.feature.search.explore

import com.melrinex.vendor.http.respond.WrapBase
import kotlinx.serialization.Serializable

@Serializable
class WrapSearchHotRank(
    override val data: List<SearchHotRank>?
) : WrapBase<List<SearchHotRank>?>()
