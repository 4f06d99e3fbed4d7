/*
 * Shows a back-to-top button once a RecyclerView has scrolled at least its own height. The button
 * is hidden while the list moves or whenever the first item is visible. Tapping it smooth-scrolls
 * to item 0 and then re-expands the app bar. Scroll distance is a running sum of dy from the
 * scroll listener, resynced whenever item 0 is on screen. isScrollingToTop links a click to the
 * idle state that ends its scroll.
 */
package com.rallato.clientapp.home.newservices.rv

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 自定义回到顶部控制类
 * @param recyclerView 目标RecyclerView（必须使用LinearLayoutManager）
 * @param btnBackToTop 悬浮按钮视图
 */
class BackToTopManger(
    private val recyclerView: RecyclerView,
    private val btnBackToTop: View
) {
    /** 滚动距离 */
    private var scrollOffset = 0

    /** 是否正在向上滚动的标志 */
    private var isScrollingToTop = false

    init {
        // 初始化隐藏按钮
        btnBackToTop.visibility = View.GONE

        // 设置点击事件
        btnBackToTop.setOnClickListener {
            // Scrolling happens only when the list uses a LinearLayoutManager; the click is
            // tracked either way.
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is LinearLayoutManager) {
                scrollOffset = 0
                recyclerView.stopScroll() // 停止当前滚动
                recyclerView.smoothScrollToPosition(0) // 平滑滚动到顶部
                isScrollingToTop = true
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // 监听RecyclerView滚动
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollOffset += dy
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    // Visibility is recomputed only on idle; every other state hides the button,
                    // so it stays hidden while the list moves.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        updateBackToTopVisibility()
                        if (isScrollingToTop) {
                            // The app bar is taken as child 0 of the list's parent, matching
                            // ServicesCoordinatorLayout's add order; any other parent yields null
                            // and nothing expands.
                            val appBarLayout = (recyclerView.parent as? ViewGroup)?.getChildAt(0) as? AppBarLayout
                            appBarLayout?.setExpanded(true)
                            isScrollingToTop = false
                        }
                    }

                    else -> hideBackToTopButton()
                }
            }
        })
    }

    /**
     * 隐藏按钮
     */
    private fun hideBackToTopButton() {
        if (btnBackToTop.visibility == View.GONE) return
        btnBackToTop.visibility = View.GONE
    }

    /**
     * 显示按钮
     */
    private fun showBackToTopButton() {
        if (btnBackToTop.visibility == View.VISIBLE) return
        btnBackToTop.visibility = View.VISIBLE
    }

    /**
     * 更新按钮可见性
     * 滑动距离大于等于列表高度时显示按钮，列表第一项可见时隐藏按钮
     */
    fun updateBackToTopVisibility() {
        // Example: a list 900 px tall that has scrolled 950 px shows the button; at 600 px the
        // button is hidden.
        if (scrollOffset >= recyclerView.measuredHeight) {
            showBackToTopButton()
        } else {
            hideBackToTopButton()
        }

        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
        if (layoutManager != null && (layoutManager.findFirstVisibleItemPosition() == 0)) {
            hideBackToTopButton()
            // When item 0 is visible, minus its top (0 or negative) is how far the list has
            // scrolled, which resyncs the running total to the real scroll.
            scrollOffset = -(layoutManager.findViewByPosition(0)?.top ?: 0)
        }
    }
}
