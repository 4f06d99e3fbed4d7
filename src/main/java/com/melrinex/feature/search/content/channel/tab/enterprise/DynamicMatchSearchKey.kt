/*
 * Serializable search key with a nullable code, title, list of values and app URL.
 */
package com.melrinex.feature.search.content.channel.tab.enterprise

import androidx.compose.runtime.Immutable
import kotlinx.serialization.Serializable

@Immutable
@Serializable
class DynamicMatchSearchKey(
    val code: String?,
    val title: String?,
    val values: List<DynamicMatchSearchValue>?,
    val appUrl: String?
)
