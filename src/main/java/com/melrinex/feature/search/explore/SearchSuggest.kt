/*
 * Serializable search-suggestion payload: two WantSearch lists plus history words, all nullable.
 */
package com.melrinex.feature.search.explore

import kotlinx.serialization.Serializable

@Serializable
data class SearchSuggest(
    val appAfterWantSearchModels: List<WantSearch>?,
    val appBeforeWantSearchModels: List<WantSearch>?,
    val historyWords: List<String>?
)
