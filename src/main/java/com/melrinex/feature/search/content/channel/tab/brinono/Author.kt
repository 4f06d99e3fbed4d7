/*
 * Serializable record holding one optional author string, null when absent.
 */
package com.melrinex.feature.search.content.channel.tab.brinono

import kotlinx.serialization.Serializable

@Serializable
data class Author (
    val author:String? = null
)
