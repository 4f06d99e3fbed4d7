/*
 * Serializable search key with three nullable string fields.
 */
package com.melrinex.feature.search.content.channel.other

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class SearchKey(
    val matchLabel: String?,
    val query: String?,
    val dataType:String?
){
    /**
     * Excluded from serialization, so decoding leaves it 0.
     */
    @Transient
    var line: Int = 0
}
