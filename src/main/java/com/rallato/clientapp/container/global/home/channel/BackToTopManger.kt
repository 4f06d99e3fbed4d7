/*
 * Shows a back-to-top button only after the list comes to rest at least one list height below the
 * top, and hides it during any scroll. The scroll listener adds each vertical delta to an offset.
 * At idle, updateButtonVisibility compares that offset with the list's measured height. Tapping
 * the button smooth-scrolls to item 0.
 */
package com.rallato.clientapp.container.global.home.channel

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 回到顶部按钮管理
 */
class BackToTopManger(
    private val recyclerView: RecyclerView,
    private val btnBackToTop: View,
) {

    /**
     * Running sum of onScrolled dy in pixels, where positive means scrolled down. It is summed
     * rather than read from layout, so updateButtonVisibility overwrites it whenever item 0 is
     * visible.
     */
    private var scrollOffset = 0

    init {
        btnBackToTop.run {
            visibility = View.GONE
            setOnClickListener {
                recyclerView.layoutManager?.let {
                    if (it is LinearLayoutManager) {
                        // The counter is zeroed before scrolling, so the upward deltas of the
                        // smooth scroll drive it negative until the idle check sees item 0 and
                        // reassigns it.
                        scrollOffset = 0
                        recyclerView.stopScroll()
                        recyclerView.smoothScrollToPosition(0)
                    }
                }
            }
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Dragging or settling hides the button, so it can only reappear once the list is
                // idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateButtonVisibility()
                } else {
                    hideButton()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollOffset += dy
            }
        })
    }

    private fun hideButton() {
        // The visibility guard here, and the one in showButton, skips setting a value the view
        // already has.
        if (btnBackToTop.visibility == View.GONE) {
            return
        }
        btnBackToTop.visibility = View.GONE
    }

    private fun showButton() {
        if (btnBackToTop.visibility == View.VISIBLE) {
            return
        }
        btnBackToTop.visibility = View.VISIBLE
    }

    /**
     * 更新回到顶部按钮状态
     */
    fun updateButtonVisibility() {
        // Example: a 1000 px tall list scrolled 1500 px down shows the button, while one scrolled
        // 800 px hides it.
        if (scrollOffset >= recyclerView.measuredHeight) {
            showButton()
        } else {
            hideButton()
        }
        recyclerView.layoutManager?.let { manager ->
            if (manager is LinearLayoutManager) {
                // Re-syncs the drift-prone offset: when item 0 is on screen the distance its top
                // sits above the list becomes the new offset, and the button is forced hidden.
                if (manager.findFirstVisibleItemPosition() == 0) {
                    hideButton()
                    scrollOffset = -(manager.findViewByPosition(0)?.top ?: 0)
                }
            }
        }
    }

}
