/*
 * Serializable holder pairing a nullable box type string with a nullable raw JSON object payload.
 */
package com.melrinex.feature.search.content.channel.other.box

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
class WrapperBox(
    val boxType: String?,
    val boxData: JsonObject?
)
