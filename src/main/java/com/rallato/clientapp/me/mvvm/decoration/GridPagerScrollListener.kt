/*
 * Turns snap-helper page changes into OnPageChangeListener callbacks, calling onPageChanged only
 * when the page index differs, and forwards scroll distances through onPageScrolled. The index is
 * fed by the snap helper's pageChangeListener and, on the first scroll, looked up from the snapped
 * view.
 */
package com.rallato.clientapp.me.mvvm.decoration

import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.Delegates

class GridPagerScrollListener(
        private val snapHelper: GridPagerSnapHelper,
        private val listener: OnPageChangeListener?
)
    : RecyclerView.OnScrollListener()
{
    /**
     * Assigning here replaces any pageChangeListener the snap helper already had.
     */
    init
    {
        //仅捕获pageIndex变化回调
        snapHelper.pageChangeListener = { index ->
            pageIndex = index
        }
    }

    /**
     * -1 means not yet known; the observer fires the listener only on a real change.
     */
    private var pageIndex: Int by Delegates.observable(-1) { _, old, new ->
        if (old != new) {
            listener?.onPageChanged(new)
        }
    }

    private fun updatePageIndex(recyclerView: RecyclerView)
    {
        when (val lm = recyclerView.layoutManager) {
            is GridPagerLayoutManager -> {
                // Without a snap view, or with another layout manager, the index stays -1 and the
                // next scroll retries.
                val snappedView = snapHelper.findSnapView(lm) ?: return
                pageIndex = snapHelper.getSnapPositionOf(lm, snappedView)
            }
            else -> return
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int)
    {
        //滚动状态发生改变的方法
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
    {
        //滚动中触发
        if (pageIndex == -1) {
            //需要初始化获取pageIndex，否则下面的回调不会触发
            updatePageIndex(recyclerView)
            // A scroll event that finds no index only resolves it and is not forwarded to
            // onPageScrolled.
            return
        }
        listener?.onPageScrolled(dx, dy)
    }

    /**
     * 页面变化监听
     */
    interface OnPageChangeListener
    {
        /**
         * @param page 变化后的页面index
         */
        fun onPageChanged(page: Int)

        /**
         * 滚动中回调
         *
         * @param dx x轴滚动距离
         * @param dy y轴滚动距离
         */
        fun onPageScrolled(dx: Int, dy: Int)
    }
}
