package com.rallato.clientapp.container.global.home.channel.report.more

import org.json.JSONObject

/**
 * A parent of the report filter panels that gives the request parameters for one filter
 * [type]: the report tab gives the search's, the more-filter dialog adds its own selections.
 */
interface GetNetParams {
    fun getNetParams(type: String?): JSONObject
}
