/*
 * Serializable pairing of an optional label with a required list of KeyValue entries.
 */
package com.melrinex.feature.search.content.channel.content.report

import kotlinx.serialization.Serializable

@Serializable
data class FilterNameAndValue(
    val label: String? = null,
    val list: List<KeyValue>,
)
