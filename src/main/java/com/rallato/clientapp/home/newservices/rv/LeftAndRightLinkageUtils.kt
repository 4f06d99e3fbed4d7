/*
 * Links a left index list to a right content list. Tapping a left index selects it, redraws the
 * old and new rows, and scrolls the right list by a distance estimated from fixed item heights and
 * gaps. Scrolling the right list selects the left index whose title is at its top. A tag flag is
 * set before the programmatic scroll, which stops the right list's listener from re-syncing the
 * left side until the scroll ends or the user drags.
 */
package com.rallato.clientapp.home.newservices.rv

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.recyclerview.MultiAdapter
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.newservices.rv.adapter.ServicesLeftIndexAdapter
import home.services.model.ServicesContainerBean
import home.services.model.ServicesTitleBean
import home.services.ui.commonDimen20B
import home.services.ui.commonDimen30
import home.services.ui.commonDimen36
import home.services.ui.commonDimen42
import home.services.ui.commonDimen60
import home.services.ui.commonDimen68B
import home.services.ui.dpSize124
import home.services.ui.dpSize42

// 判断左边RecyclerView是不是被点击了
private var RecyclerView.isLeftClickFlagged: Boolean
    get() = this.getTag(R.id.left_rv_click_flag) == true
    set(isClick) {
        this.setTag(R.id.left_rv_click_flag, isClick)
    }

/**
 * 点击左边索引时，更新选中状态并联动滚动右边列表
 */
fun onLeftIndexClick(leftRvIndex: Int, bean: ServicesTitleBean, leftRv: RecyclerView, rightRv: RecyclerView) {
    val leftRvAdapter = leftRv.adapter as? ServicesLeftIndexAdapter ?: return
    val rightRvAdapter = rightRv.adapter as? MultiAdapter<*, *> ?: return
    // 查找标题在右边列表中的index
    val destIndex = rightRvAdapter.list.indexOfFirst { it is ServicesTitleBean && it.id == bean.id }
    // Returns early if the title is not in the right list, or if the right list has no children,
    // since scrollRightToIndex measures from its first child.
    if (destIndex == -1) return
    if (rightRv.childCount < 1) return
    // The old selection is read before being overwritten so both rows can be refreshed.
    val originalSelectedIndex = leftRvAdapter.selectedPosition
    leftRvAdapter.selectedPosition = leftRvIndex
    refreshLeftSelection(leftRvAdapter, originalSelectedIndex, leftRvIndex)
    scrollRightToIndex(rightRv, destIndex)
}

/**
 * 设置联动关系
 */
fun bindLinkage(leftRv: RecyclerView, rightRv: RecyclerView) {
    // 获取左右两边RV的适配器以及layoutManager
    val leftRvAdapter = leftRv.adapter as? ServicesLeftIndexAdapter ?: return
    val rightRvAdapter = rightRv.adapter as? MultiAdapter<*, *> ?: return
    val leftRvLayoutManager = leftRv.layoutManager as? LinearLayoutManager ?: return
    val rightRvLayoutManager = rightRv.layoutManager as? LinearLayoutManager ?: return
    // 设置右边列表滚动监听
    rightRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // 点击左边列表滚动时，不处理右边列表滚动逻辑
            if (rightRv.isLeftClickFlagged) return
            // Only a title at the first visible position changes the selection, and nothing
            // happens if it already matches the selected left item.
            val viewPosition = rightRvLayoutManager.findFirstVisibleItemPosition()
            if (viewPosition == RecyclerView.NO_POSITION) return
            // 获取顶部数据
            val viewData = rightRvAdapter.list[viewPosition] as? ServicesTitleBean ?: return
            // 对应点击左边索引也是顶部数据
            val clickIndex = leftRvAdapter.selectedPosition
            if (viewData.id == leftRvAdapter.list[clickIndex].id) return
            // 查找数据所对应左边index
            val scrollToPos = leftRvAdapter.list.indexOfFirst { it.id == viewData.id }
            leftRvAdapter.selectedPosition = scrollToPos
            // 更新左侧信息，新选择的变Selected，以前的变未Selected
            refreshLeftSelection(leftRvAdapter, clickIndex, scrollToPos)
            // 滚动左边RV
            leftRvLayoutManager.scrollToPositionWithOffset(scrollToPos, 0)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                // Both idle and a new user drag end the programmatic scroll, so the flag is
                // cleared and syncing resumes.
                RecyclerView.SCROLL_STATE_IDLE,
                RecyclerView.SCROLL_STATE_DRAGGING -> rightRv.isLeftClickFlagged = false
            }
        }
    })
}

/**
 * 刷新左侧索引的选中状态
 */
fun refreshLeftSelection(
    leftRvAdapter: ServicesLeftIndexAdapter,
    originalSelectedIndex: Int,
    newIndex: Int
) {
    // The old and new rows are both notified with newIndex as payload so the adapter redraws their
    // selected state.
    leftRvAdapter.notifyItemChanged(originalSelectedIndex, newIndex)
    leftRvAdapter.notifyItemChanged(newIndex, newIndex)
}

/**
 * 让右边RV滚动到指定的位置
 */
private fun scrollRightToIndex(rv: RecyclerView, destIndex: Int) {
    // 获取item之间的间距等影响位置的因素
    val context = rv.context
    val adapter = rv.adapter as MultiAdapter<*, *>
    val list = adapter.list

    // 获取顶部间距
    val firstChild = rv.getChildAt(0)
    /**
     * 当前首个子View在数据中的index
     */
    val originIndex = rv.getChildAdapterPosition(firstChild)
    val startPos: Int
    val endPos: Int

    // The range runs from the lower to the higher index, so the sum covers the items between the
    // first visible child and the destination in either direction.
    if (originIndex < destIndex) {
        startPos = originIndex
        endPos = destIndex
    } else {
        startPos = destIndex
        endPos = originIndex
    }

    var totalDistance = 0
    (startPos until endPos).forEach {
        val item = list[it]
        totalDistance += getBeanHeight(context, item)
        totalDistance += getItemGap(context, list, it)
    }

    // Example: going from index 2 down to 5 sums the heights and gaps of items 2, 3 and 4, less
    // item 2's gap. Going from 5 back to 2 sums the same items plus item 5's gap, negated to
    // scroll up. Adding firstChild.top, which is 0 or negative, accounts for the part of that
    // child already off screen.
    val originScrollDistance = if (originIndex < destIndex) {
        totalDistance - getItemGap(context, list, originIndex)
    } else {
        (totalDistance + getItemGap(context, list, originIndex)) * -1
    }

    val leftOffset = firstChild.top + originScrollDistance
    // A zero distance skips the scroll, so the flag is never set without a scroll whose state
    // change would clear it.
    if (leftOffset != 0) {
        rv.isLeftClickFlagged = true
        rv.smoothScrollBy(0, leftOffset)
    }
}

private fun getBeanHeight(context: Context, bean: Any?): Int {
    return when (bean) {
        is ServicesTitleBean -> {
            if (bean.isTopLevel) {
                context.dpSize42
            } else {
                context.commonDimen42
            }
        }
        is ServicesContainerBean -> {
            // A container is pageCount page heights plus one spacing between each pair, so 3 pages
            // give 3 heights and 2 spacings.
            bean.pageCount * context.dpSize124 + (bean.pageCount - 1) * context.commonDimen20B
        }
        else -> 0
    }
}

private fun getItemGap(context: Context, list: List<Any>, index: Int): Int {
    val item = list[index]
    val isFirstItem = index == 0
    return when (item) {
        is ServicesTitleBean -> {
            if (item.isTopLevel) {
                // A top-level title at index 0 uses a different gap from later top-level titles;
                // items of any other type add no gap.
                if (isFirstItem) {
                    context.commonDimen68B
                } else {
                    context.commonDimen60
                }
            } else {
                context.commonDimen36
            }
        }
        is ServicesContainerBean -> {
            context.commonDimen30
        }
        else -> {
            0
        }
    }
}
