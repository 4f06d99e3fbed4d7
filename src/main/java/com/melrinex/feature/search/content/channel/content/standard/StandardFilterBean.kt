/*
 * Serializable holder for two optional string lists, each null unless the decoded data supplies
 * it.
 */
package com.melrinex.feature.search.content.channel.content.standard

import kotlinx.serialization.Serializable

@Serializable
class StandardFilterBean {
    var standard_status: List<String>? = null
        private set
    var standard_type: List<String>? = null
        private set
}
