/*
 * Holds a city name, two Int fields, a BoxCompany list, a jump link and text as one serializable
 * value.
 */
package com.melrinex.feature.search.content.channel.other.box.bean

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding treats each key as optional and fills absent keys with
 * null or zero.
 */
@Serializable
data class ProjectBoxPeerVO(
    val cityName: String? = null,
    val num: Int = 0,
    val hasMore: Int = 0,
    val companyList: List<BoxCompany>? = null,
    val jumpUrl: String? = null,
    val content: String? = null,
)
