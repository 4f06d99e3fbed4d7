/*
 * Serializable holder whose advertExhibitDTOList key maps to a list of Adv.
 */
package com.melrinex.feature.search.content.channel.other

import kotlinx.serialization.Serializable

@Serializable
data class Funny(
    val advertExhibitDTOList: List<Adv>
)
