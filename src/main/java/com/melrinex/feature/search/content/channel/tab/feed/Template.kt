/*
 * Serializable feed template descriptor with nullable, mutable text properties.
 */
package com.melrinex.feature.search.content.channel.tab.feed

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so keys absent from the input decode as null.
 */
@Serializable
data class Template(
    var serialNum: String? = null,
    var dataUrl: String? = null,
    var pageType: String? = null,
    var templateCode: String? = null
)
