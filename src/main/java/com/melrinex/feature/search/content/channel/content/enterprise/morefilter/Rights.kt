/*
 * Serializable holder for a single remaining-quantity count.
 */
package com.melrinex.feature.search.content.channel.content.enterprise.morefilter

import kotlinx.serialization.Serializable

@Serializable
data class Rights(
    val remainingQuantity: Int
)
