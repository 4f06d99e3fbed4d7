/*
 * Serializable suggestion label; colour falls back to "#EA1616" when the field is absent.
 */
package com.melrinex.feature.search.explore

import kotlinx.serialization.Serializable

@Serializable
data class WantSearch(
    val labelName: String,
    val labelType: Int,
    val result: String,
    val colour: String? = "#EA1616"
)
