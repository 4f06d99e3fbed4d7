/*
 * Serializable filter description in which every field has a default, so absent keys decode to
 * null or zero.
 */
package com.melrinex.feature.search.content.channel.content.report

import kotlinx.serialization.Serializable

@Serializable
data class InputFilter(
    val code: String? = null,
    val multiple: Int = 0,
    val name: String? = null,
    val data: List<FilterBean>? = null,
)
