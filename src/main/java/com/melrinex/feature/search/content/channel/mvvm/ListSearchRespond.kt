/*
 * Serializable paged search response that extends ServiceStatus with page counters and loosely
 * typed slots, kept as JSON or plain strings.
 */
package com.melrinex.feature.search.content.channel.mvvm

import com.melrinex.vendor.http.respond.ServiceStatus
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

@Serializable
class ListSearchRespond : ServiceStatus() {
    var current = 0
    var pages = 0
    var size = 0
    var total = 0
    /**
     * Records stay as raw JSON and are null when absent, so callers must decode each element
     * themselves.
     */
    var records: JsonArray? = null
    var expansion: JsonObject? = null
    var expansion1: JsonObject? = null
    var expansion2: String? = null
    var expansion3: String? = null
    var expansion4: JsonArray? = null
}
