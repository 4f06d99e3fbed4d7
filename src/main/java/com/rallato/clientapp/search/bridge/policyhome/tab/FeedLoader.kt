/*
 * Keeps paging state for a SmartRefreshLayout load-more footer. bindRefreshLayout must run before
 * reset or either finish method, because those use the lateinit layout. A load-more gesture calls
 * onLoadData. The caller then requests nextPage with getPageSize, reports the result through
 * onPageLoaded and closes the footer with finishRefreshOrLoad.
 */
package com.rallato.clientapp.search.bridge.policyhome.tab

import com.scwang.smart.refresh.layout.SmartRefreshLayout

class FeedLoader(private val onLoadData: () -> Unit) {

    private lateinit var refreshLayout: SmartRefreshLayout

    private val pageSize: Int = 20
    private var currentPage: Int = 0

    private var requestCount: Int = 0
    private var totalCount: Int = 0
    private var hasMore: Boolean = true

    fun bindRefreshLayout(refreshLayout: SmartRefreshLayout) {
        this.refreshLayout = refreshLayout
        refreshLayout.setOnLoadMoreListener {
            onLoadData()
        }
    }

    fun hasMore(): Boolean = hasMore

    fun getPageSize(): Int {
        return pageSize
    }

    fun nextPage(): Int {
        return currentPage + 1
    }

    fun isEarlyPage(): Boolean {
        // After the first load of page 1, currentPage is 1 and requestCount is 1, so this is true;
        // after a second load it is false.
        return currentPage <= 1 && requestCount <= 1
    }

    fun isInitialPage(): Boolean {
        // Stays true until a page number of 1 or more is recorded, for example right after reset,
        // when both counters are 0.
        return currentPage < 1 && requestCount <= 1
    }

    fun reset() {
        currentPage = 0
        requestCount = 0
        hasMore = true
        totalCount = 0
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setNoMoreData(false)
    }

    fun finishRefreshOrLoad() {
        if (hasMore) {
            refreshLayout.finishLoadMore(true)
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    fun finishLoadMore() {
        // Passing false closes the footer as a failed load.
        refreshLayout.finishLoadMore(false)
    }

    fun onPageLoaded(dataSize: Int, current: Int) {
        currentPage = current
        requestCount += 1
        totalCount += dataSize
        // Only an empty page turns hasMore off; a short page, such as 5 records when the page size
        // is 20, leaves it on.
        hasMore = dataSize > 0
    }
}
