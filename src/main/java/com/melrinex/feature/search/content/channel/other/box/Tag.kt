package com.melrinex.feature.search.content.channel.other.box

/**
 * 官网详情tag
 */
@kotlinx.serialization.Serializable
data class Tag(
    val name: String? = null,
    val jumpUrl: String? = null
)
