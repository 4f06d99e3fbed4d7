/*
 * Holds one page of typed records and the paging counters that the more-pages and first-page
 * checks read.
 */
package com.rallato.clientapp.common.common.api.bean

open class ListX<T : IApiBean> : IApiBean {
    var current: Int = 0
    var records: List<T> = arrayListOf()
    var size: Int = 0
    var total: Int = 0
    var pages: Int = 0
    var expansion: String? = null

    /**
     * 是否还有更多数据，用于分页
     */
    fun hasMore(): Boolean {
        // For example, current 2 with pages 3 gives true, and current 3 gives false.
        return if (current < pages) true else false
    }

    /**
     * 首页
     */
    fun isFirstPage(): Boolean {
        return current <= 1
    }
}
