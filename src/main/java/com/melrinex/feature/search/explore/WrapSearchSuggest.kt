/*
 * Serializable wrapper that overrides WrapBase's data with a single nullable SearchSuggest.
 */
package com.melrinex.feature.search.explore

import com.melrinex.vendor.http.respond.WrapBase
import kotlinx.serialization.Serializable

@Serializable
class WrapSearchSuggest(
    override val data: SearchSuggest?
) : WrapBase<SearchSuggest?>()
