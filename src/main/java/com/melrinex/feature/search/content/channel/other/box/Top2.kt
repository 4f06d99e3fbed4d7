package com.melrinex.feature.search.content.channel.other.box

/**
 * 官网详情top2
 */
@kotlinx.serialization.Serializable
data class Top2(
    val top: Int,
    val subClass: String?,
    val publicityId: String?,
    val publishTime: String?,
    val publicityName: String?,
    val jumpUrl: String?
)
