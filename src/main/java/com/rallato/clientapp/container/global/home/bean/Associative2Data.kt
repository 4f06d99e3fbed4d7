/*
 * Holds one suggestion response: the highlight words, the raw list entries as a JsonArray, and the
 * app cards.
 */
package com.rallato.clientapp.container.global.home.bean

import com.google.gson.JsonArray
import com.rallato.clientapp.common.common.api.bean.IApiBean

data class Associative2Data(
    val highLights: ArrayList<String>?,
    val list: JsonArray,
    val appCards: ArrayList<AssociativeAppCard>?
) : IApiBean {
}
