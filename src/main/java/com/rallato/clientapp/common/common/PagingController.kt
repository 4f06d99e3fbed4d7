/*
 * Tracks paging state for a list loaded page by page: the current page, the page count from the
 * server, and how many items have been loaded against an optional cap. Callers feed each response
 * into update and addLoadedCount. canLoadMore and hasMore then decide whether another request is
 * due. The fill methods write the page number and page size into request parameters.
 */
package com.rallato.clientapp.common.common

/**
 * describe: 分页控制器
 */
open class PagingController(private val pageSize: Int, private val preloadCoefficient: Float) {

    // 起始页为1
    var currentPage: Int = 1
    var totalSize: Int = 0
    var limitSize: Int = Int.MAX_VALUE
    /**
     * Running total of items received, compared against limitSize by isLimitReached;
     * addLoadedCount rebuilds it from scratch when a first page arrives.
     */
    private var loadedCount: Int = 0
    var pages: Int = 1
    var complete: Boolean = false

    // 预加载步长，默认为1
    var step = 1
    var itemCount = 0
    /**
     * Both loading flags are volatile so a write on one thread is seen by reads on another;
     * onPageLoaded clears them together.
     */
    @Volatile
    var loading = false
    @Volatile
    var loadingMore = false
    var paused = false

    fun isFirstPage(): Boolean {
        return currentPage <= 1
    }

    fun canLoadMore(): Boolean {
        // Example: currentPage 2 of pages 5 with the limit not reached gives true; currentPage 5
        // of 5 gives false.
        return currentPage < pages && !isLimitReached()
    }

    fun hasMore(): Boolean {
        // When complete is set, this returns true whatever the page counts say.
        if (complete) return true
        return canLoadMore()
    }

    open fun getPreloadCoefficient(): Float = preloadCoefficient
    open fun getPageSize(): Int = pageSize
    fun isLimitReached(): Boolean {
        return loadedCount >= limitSize
    }

    fun addLoadedCount(size: Int) {
        // A first page replaces the count instead of adding to it, so a refresh does not double
        // count. After pages of 20 and 20 the count is 40, and reloading page 1 with 20 items sets
        // it back to 20. This reads currentPage, so update must run first for the new page number
        // to count.
        loadedCount = if (isFirstPage()) size else loadedCount + size
    }

    fun reset() {
        // Leaves loadedCount, complete and limitSize alone; clear and resetLimit reset those.
        currentPage = 1
        pages = 1
        totalSize = 0
    }

    /** Forgets what was loaded so far, so the next first page starts a fresh list. */
    fun clear() {
        loadedCount = 0
        complete = false
    }

    /** A page has arrived: no load is running any more. */
    fun onPageLoaded() {
        loading = false
        loadingMore = false
    }

    fun resetLimit() {
        limitSize = Int.MAX_VALUE
    }

    open fun update(currentPage: Int, pages: Int, totalSize: Int) {
        this.currentPage = currentPage
        this.pages = pages
        this.totalSize = totalSize
    }

    open fun stopSmartRefresh(
        num: Int = -1,
        isSucceed: Boolean = true
    ) {
    }

    /**
     * The page methods send the key "currentPage" and the current methods send "current". All of
     * them write the values as strings and return the same map for chaining.
     */
    fun fillPageParams(map: MutableMap<String, Any>): MutableMap<String, Any> {
        map["currentPage"] = currentPage.toString()
        map["pageSize"] = getPageSize().toString()
        return map
    }

    fun fillCurrentParams(map: MutableMap<String, Any>): MutableMap<String, Any> {
        map["current"] = currentPage.toString()
        map["pageSize"] = getPageSize().toString()
        return map
    }

    fun fillCurrentStringParams(map: MutableMap<String, String>): MutableMap<String, String> {
        map["current"] = currentPage.toString()
        map["pageSize"] = getPageSize().toString()
        return map
    }

    fun fillPageStringParams(map: MutableMap<String, String>): MutableMap<String, String> {
        map["currentPage"] = currentPage.toString()
        map["pageSize"] = getPageSize().toString()
        return map
    }
}
