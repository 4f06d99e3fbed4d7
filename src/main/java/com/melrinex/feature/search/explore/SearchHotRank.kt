/*
 * Serializable ranking of hot-search entries with optional picture, subtitle and title.
 */
package com.melrinex.feature.search.explore

import kotlinx.serialization.Serializable

/**
 * Decoding requires hotList; missing other fields become null.
 */
@Serializable
data class SearchHotRank(
    val hotList: List<SearchHotRankContent>,
    val picUrl: String? = null,
    val subtitle: String? = null,
    val title: String? = null
)
