/*
 * Serializable holder mapping the app_search_tab key to a Funny value.
 */
package com.melrinex.feature.search.content.channel.other

import kotlinx.serialization.Serializable

@Serializable
data class What(
    val app_search_tab: Funny
)
