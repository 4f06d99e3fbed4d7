/*
 * Serializable entry in a search key's value list, each with a nullable value, id and app URL.
 */
package com.melrinex.feature.search.content.channel.tab.enterprise

import kotlinx.serialization.Serializable

@Serializable
class DynamicMatchSearchValue(
    val value: String?,
    val id: String?,
    val appUrl: String?
)
