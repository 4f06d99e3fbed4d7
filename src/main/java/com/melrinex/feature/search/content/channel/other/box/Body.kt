/*
 * Serializable record of an id, a name and content, each allowed to be null.
 */
package com.melrinex.feature.search.content.channel.other.box

import kotlinx.serialization.Serializable

@Serializable
data class Body(
    val bodyContent: String?,
    val bodyName: String?,
    val id: String?,
)
