/*
 * Serializable code and name pair that carries a check flag held in Compose state.
 */
package com.melrinex.feature.search.content.channel.content.report

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.serialization.Serializable

@Serializable
data class KeyValue(
    val code: String? = null,
    val name: String? = null,
) {
    /**
     * Delegated and outside the constructor, so it is not serialized and not in equals or copy; it
     * starts as null.
     */
    var check:Boolean? by mutableStateOf<Boolean?>(null)
}
