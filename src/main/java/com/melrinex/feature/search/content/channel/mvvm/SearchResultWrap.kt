/*
 * Holds one page of search results with paging counters; every field has a default, so absent
 * fields decode as zero or null.
 */
package com.melrinex.feature.search.content.channel.mvvm

import kotlinx.serialization.Serializable
import builder.SearchListItem

@Serializable
class SearchResultWrap {
    var current: Int = 0
    var pages: Int = 0
    var size: Int = 0
    var total: Int = 0
    var list: MutableList<SearchListItem>? = null

    var searchSource: String? = null

    var searchIntent: String? = null
}
