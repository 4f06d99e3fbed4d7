/*
 * One page of search results. Records stay as a raw Gson JsonArray that callers parse for each
 * result type. It starts as an empty array with zero paging values, so reading it is safe before
 * any data arrives.
 */
package com.rallato.clientapp.common.common.bean

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.rallato.clientapp.common.common.api.bean.IApiBean

class ListSearch : IApiBean {
    var records: JsonArray = JsonArray()
    var total: Int = 0
    var size: Int = 0
    var current: Int = 0
    var pages: Int = 0

    var expansion4: JsonArray? = null

    var expansion: JsonObject? = null

    var expansion1: JsonObject? = null

    var expansion2: String? = null

    var expansion3: String? = null
}
