/*
 * Holds one page of records as a raw Gson JsonArray, with the same counters as ListX.
 */
package com.rallato.clientapp.common.common.api.bean

import com.google.gson.JsonArray

open class ListY : IApiBean {
    var current: Int = 0
    open var records: JsonArray = JsonArray()
    var size: Int = 0
    var total: Int = 0
    var pages: Int = 0
    var expansion: String? = null

    /**
     * 是否还有更多数据，用于分页
     */
    fun hasMore(): Boolean {
        // Always reports no further pages, whatever current and pages hold.
        return false
    }

    /**
     * 首页
     */
    fun isFirstPage(): Boolean {
        return current <= 1
    }
}
