/*
 * Serializable search keyword record whose fields all default to null.
 */
package com.melrinex.feature.search.content.channel.tab.export

import kotlinx.serialization.Polymorphic
import kotlinx.serialization.Serializable

/**
 * Serializing highLightKeyword needs its concrete CharSequence class registered in a polymorphic
 * serializers module.
 */
@Serializable
data class TechFieldWord(
    val outnum: String? = null,
    val appUrl: String? = null,
    val keyword: String? = null,
    @Polymorphic
    var highLightKeyword: CharSequence? = null
)
