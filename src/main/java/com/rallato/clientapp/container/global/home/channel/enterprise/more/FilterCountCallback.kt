/*
 * Receives filter request messages with optional JSON parameters and updated counts.
 */
package com.rallato.clientapp.container.global.home.channel.enterprise.more

import org.json.JSONObject

interface FilterCountCallback {
    fun onRequest(msg: String, requestParams: JSONObject?)
    fun onCountChanged(num: Int)
}
