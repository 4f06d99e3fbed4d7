/*
 * A serializable filter option whose code and name default to null.
 */
package com.melrinex.feature.search.content.channel.content.enterprise.morefilter

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.serialization.Serializable

@Serializable
class FilterItem(
    val code: String? = null,
    val name: String? = null,
) {
    /**
     * Being delegated, this flag is not serialized, so decoded items start unchecked; Compose
     * recomposes its readers on change.
     */
    var isCheck by mutableStateOf(false)
}
