/*
 * Connects a SmartRefreshLayout and an optional RecyclerView to the paging state kept by
 * PagingController. Pull-to-refresh resets that state and calls the refresh callback. Load-more
 * comes either from the layout's footer or from a scroll listener that preloads once the last
 * visible item passes a threshold; both paths go through dispatchLoadMore, which advances the page
 * before calling the callback with a flag naming the path. The update and stopSmartRefresh
 * overrides finish the layout's animations and decide whether load-more stays enabled.
 */
package com.rallato.clientapp.common.common

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.api.RefreshLayout

import com.scwang.smart.refresh.layout.constant.RefreshState

import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 分页数据助手
 */
class PagingDataHelper(
    private val smartRefreshLayout: SmartRefreshLayout,
    private var pageSize: Int = 10,
    private var preloadCoefficient: Float = 0.5f,
    view: RecyclerView? = null,
    refreshCallback: (() -> Unit)? = null,
    loadMoreCallback: ((Boolean) -> Unit)? = null
) : PagingController(pageSize, preloadCoefficient) {

    private var scrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Refresh is enabled only with a refresh callback; the footer listener and scroll preloading
     * are wired only with a load-more callback.
     */
    init {
        if (refreshCallback != null) {
            smartRefreshLayout.setEnableRefresh(true)
            smartRefreshLayout.setOnRefreshListener { onRefreshRequest(refreshCallback, it) }
        } else {
            smartRefreshLayout.setEnableRefresh(false)
        }
        if (loadMoreCallback != null) {
            smartRefreshLayout.setOnLoadMoreListener { onLoadMore(loadMoreCallback, it) }
            view?.also {
                if (scrollListener == null) {
                    scrollListener = object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            // Skips while a scroll-triggered load-more is pending; loadingMore is
                            // set from dispatchLoadMore's result below.
                            if (loadingMore) return
                            val manager = it.layoutManager as? LinearLayoutManager
                            // A layout manager that is not linear yields position 0, which stays
                            // below any positive threshold.
                            val lastPos = manager?.findLastVisibleItemPosition() ?: 0
                            if (recyclerView.canScrollVertically(-1)) {
                                // With pageSize 10, coefficient 0.5 and currentPage 3, the
                                // threshold is 10 * (3 - 1 + 0.5) = 25, so preloading starts once
                                // the last visible position exceeds 25.
                                val threshold = getPageSize() * (currentPage - 1 + getPreloadCoefficient())
                                val overThreshold = lastPos > threshold
                                // When complete, canLoadMore() must also allow it; otherwise
                                // crossing the threshold is enough.
                                if (complete) {
                                    if (!canLoadMore() || !overThreshold) return
                                } else {
                                    if (!overThreshold) return
                                }
                            } else return
                            // The flag is set before dispatching, so later scroll events return
                            // early instead of starting another request.
                            if (loading) return
                            loading = true
                            loadingMore = dispatchLoadMore(loadMoreCallback, false)
                        }
                    }
                }
                scrollListener?.also { listener -> it.addOnScrollListener(listener) }
            }
        }
    }

    private fun onRefreshRequest(refreshCallback: () -> Unit, refreshLayout: RefreshLayout) {
        reset()
        refreshCallback()
    }

    /**
     * A footer load-more is ignored while a scroll-triggered one is pending; its own result is not
     * stored in loadingMore.
     */
    private fun onLoadMore(loadMoreCallback: (Boolean) -> Unit, refreshLayout: RefreshLayout) {
        if (loadingMore) return
        dispatchLoadMore(loadMoreCallback, true)
    }

    /**
     * Returns whether the callback ran, which happens only when startLoadMore advanced the page.
     */
    private fun dispatchLoadMore(loadMoreCallback: (Boolean) -> Unit, isLoadMoreBySmartRefresh: Boolean): Boolean {
        if (startLoadMore()) {
            loadMoreCallback(isLoadMoreBySmartRefresh)
            return true
        }
        return false
    }

    /**
     * When more pages exist, stores the current page in step and increments currentPage (for
     * example 2 becomes 3, with step 2); otherwise it shows no-more-data during a refresh or else
     * disables load-more.
     */
    fun startLoadMore() = if (hasMore()) {
        step = currentPage
        currentPage = currentPage + 1
        true
    } else {
        if (isRefreshing()) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            smartRefreshLayout.setEnableLoadMore(false)
        }
        false
    }

    private fun isRefreshing() = smartRefreshLayout.isRefreshing

    override fun getPageSize() = pageSize

    override fun getPreloadCoefficient() = preloadCoefficient

    /**
     * After the base class takes the new page data, the layout's load-more switch follows
     * hasMore().
     */
    override fun update(currentPage: Int, pages: Int, totalSize: Int) {
        super.update(currentPage, pages, totalSize)
        if (isRefreshing() && !hasMore()) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            smartRefreshLayout.setEnableLoadMore(hasMore())
        }
    }

    /**
     * Finishes only an animation in the matching state: refresh or load-more on the first page,
     * only load-more on later pages, where an exhausted list during refresh shows no-more-data.
     */
    override fun stopSmartRefresh(num: Int, isSucceed: Boolean) {
        if (isFirstPage()) {
            if (smartRefreshLayout.state == RefreshState.Refreshing) smartRefreshLayout.finishRefresh(isSucceed)
            if (smartRefreshLayout.state == RefreshState.Loading) smartRefreshLayout.finishLoadMore(isSucceed)
        } else {
            if (smartRefreshLayout.state == RefreshState.Loading) {
                if (isRefreshing() && !hasMore()) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    smartRefreshLayout.finishLoadMore(isSucceed)
                }
            }
        }
        // Once loading is complete, load-more is switched off when canLoadMore() is true and on
        // otherwise.
        if (complete) {
            if (canLoadMore()) {
                smartRefreshLayout.setEnableLoadMore(false)
            } else {
                smartRefreshLayout.setEnableLoadMore(true)
            }
        }
    }

}
