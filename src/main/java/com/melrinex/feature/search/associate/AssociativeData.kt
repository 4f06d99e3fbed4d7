/*
 * Holds a serializable association payload of highlight strings, an untyped JSON array, and app
 * cards.
 */
package com.melrinex.feature.search.associate

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray

@Serializable
data class AssociativeData(
    val highLights: ArrayList<String>?,
    val list: JsonArray?,
    val appCards: ArrayList<AssociativeAppCard>?
)
