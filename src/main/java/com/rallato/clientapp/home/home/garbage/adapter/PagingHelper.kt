/*
 * Tracks paging state from each loaded page and drives a SmartRefreshLayout's load-more footer. A
 * pull-up runs the load callback only when no load is pending. onDataLoaded records the page and
 * whether it held records, and finishRefresh clears the pending flag, reports whether this was the
 * first page and sets the footer to more or no-more. bindRefreshLayout must be called first, since
 * finishRefresh uses the layout.
 */
package com.rallato.clientapp.home.home.garbage.adapter

import android.graphics.Color

import com.rallato.clientapp.home.home.view.ChannelClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * 分页辅助工具
 *
 * @param refreshFinishListener 当刷新或加载完成后调用
 * @param onLoadData 用于加载数据
 */
class PagingHelper(
    private val refreshFinishListener: (isRefresh: Boolean, isSucceed: Boolean) -> Unit,
    private val onLoadData: () -> Unit
) {
    // 是否有更多页可加载
    private var hasMore: Boolean = true
    // 当前页码
    private var currentPage: Int = 0
    // 每页默认加载条数
    val pageSize: Int = 10
    // 总共请求过多少次接口
    private var loadedPages: Int = 0
    // 总共加载了多少条数据
    private var totalCount: Int = 0
    // 是否正在加载更多，防止重复触发
    private var isLoading: Boolean = true
    // 绑定刷新布局
    private lateinit var smartRefreshLayout: SmartRefreshLayout
    // 底部刷新
    private var footer: ChannelClassicsFooter? = null
    // 待执行的回调
    private var retryAction: (() -> Unit)? = null

    /**
     * 绑定刷新与分页组件，自动监听上拉加载事件
     */
    fun bindRefreshLayout(refreshLayout: SmartRefreshLayout) {
        this.smartRefreshLayout = refreshLayout
        refreshLayout.setOnLoadMoreListener {
            handleLoadMore(it)
        }
        // This is null when the footer is some other type, and failure text and color updates are
        // then skipped.
        footer = refreshLayout.getRefreshFooter() as? ChannelClassicsFooter
    }

    /**
     * 下一页页码（currentPage + 1）
     */
    fun getNextPage(): Int {
        // After page 2 loads this returns 3; after reset it returns 1.
        return currentPage + 1
    }

    /**
     * 执行并清除待执行的回调
     */
    fun invokeRetry() {
        retryAction?.invoke()
        // The action is cleared after running, so a later call does not run it again.
        retryAction = null
    }

    // 当前页码<=1，判定为第一页
    fun isFirstPage(): Boolean {
        return currentPage <= 1
    }

    // 当前页码<1，尚未加载任何页
    fun isEmptyPage(): Boolean {
        return currentPage < 1
    }

    /**
     * 重置分页状态
     */
    fun reset() {
        currentPage = 0
        loadedPages = 0
        totalCount = 0
        hasMore = true
        // isLoading restarts as true, so pull-up events are ignored until the next finishRefresh.
        isLoading = true
    }

    // 设置待执行的回调
    fun setRetryAction(retry: (() -> Unit)?) {
        retryAction = retry
    }

    /**
     * 刷新成功或失败时调用
     */
    fun finishRefresh(isSucceed: Boolean) {
        isLoading = false
        // isRefresh comes from the last recorded page. Current page 1 reports true and current
        // page 3 reports false. A failure before any load (page 0) also reports true.
        refreshFinishListener.invoke(isFirstPage(), isSucceed)
        if(!hasMore){
            smartRefreshLayout.finishLoadMoreWithNoMoreData()
        }else{
            smartRefreshLayout.finishLoadMore(isSucceed)
            smartRefreshLayout.setEnableLoadMore(true)
            smartRefreshLayout.setNoMoreData(false)
        }
    }

    // 显示失败提示文本
    fun showFailure(msg: String) {
        footer?.setFailureText(msg)
    }

    /**
     * 统计加载状态
     *
     * @param dataSize 数据加载数量
     * @param current 当前页码
     */
    fun onDataLoaded(dataSize: Int, current: Int) {
        this.currentPage = current
        loadedPages++
        totalCount += dataSize
        // A short page of 3 out of 10 still counts as having more. Only an empty page ends paging,
        // and finishRefresh then shows no-more.
        hasMore = dataSize > 0
        footer?.color = Color.WHITE
    }

    /**
     * 处理上拉加载更多的逻辑
     *
     * @param refreshLayout 触发加载的刷新布局
     */
    private fun handleLoadMore(refreshLayout: RefreshLayout) {
        if (!isLoading) {
            isLoading = true
            onLoadData.invoke()
        }
    }

}
