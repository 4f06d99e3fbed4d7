/*
 * Holds one news entry for kotlinx.serialization; every field has a default, so missing keys still
 * decode.
 */
package com.melrinex.feature.search.content.channel.other.box.bean

import kotlinx.serialization.Serializable

/**
 * Only top defaults to a non-null value, 1.
 */
@Serializable
data class BoxNews(
    val id: String? = null,
    val title: String? = null,
    val releaseTime: String? = null,
    val type: Int? = null,
    val top: Int? = 1,
    val jumpUrl: String? = null,
)
