/*
 * Models one search entry as an immutable value that kotlinx.serialization can encode and decode.
 */
package com.melrinex.feature.search.explore

import kotlinx.serialization.Serializable

/**
 * Only typeLabel has a default, so under default Json settings it alone may be absent from input,
 * while the other keys must appear, even as null.
 */
@Serializable
data class SearchRecord(
    val code: String?,
    val expandVal1: String?,
    val expandVal2: String?,
    val expandVal3: String?,
    val historyCode: String?,
    val imgUrl: String?,
    val linkUrl: String?,
    val shortWord: String?,
    val type: Int?,
    val wid: String?,
    val typeLabel: String? = null,
    val word: String?,
)
