/*
 * Works out which adapter positions of a LinearLayoutManager list are visible, for exposure
 * reporting. reportVisibleRange starts from the first and last visible positions and narrows them
 * with the edge helpers. Those helpers take child indexes relative to the first attached child and
 * return offsets that are added back to the first position. reportVisibleRangeByItems instead
 * keeps the first and last items whose whole height shows. addVisibleRangeListener runs
 * reportVisibleRange on every idle scroll state.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util4.LogUtils

//返回可曝光的item
fun RecyclerView?.reportVisibleRange(
    isVertical: Boolean = true,
    keyBoadHeight: Int = 0,
    visiableRange: (IntRange) -> Unit
) {
    if (this == null) return
    val firstPosition = (this.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
    val lastPosition = (this.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: 0
    val result = if (isVertical)
        findVerticalVisibleEdge(this, 0, true, keyBoadHeight)
    else
        findHorizontalVisibleEdge(this, 0, true)
    // -1 means the list lies below the screen or the first child runs past the usable bottom, so
    // nothing is reported.
    if (result == -1) return
    val startPosition = firstPosition + result
    val endResult =
        if (isVertical) findVerticalVisibleEdge(this, lastPosition - firstPosition, false, keyBoadHeight)//maybe less than start position!!!
        else findHorizontalVisibleEdge(this, lastPosition - firstPosition, false)
    // For example, with first 10 and last 14, a first child cut off at the top gives start 11 and
    // a last child past the bottom gives end 13, so 11..13 is reported.
    val endPosition = firstPosition + endResult
    if (endPosition < startPosition) return
    visiableRange(IntRange(startPosition, endPosition))
}
//返回列表中100%可视中的item
fun RecyclerView?.reportVisibleRangeByItems(visibleRange: (IntRange) -> Unit) {
    if (this == null) return
    // Without a LinearLayoutManager both positions are -1. Position -1 has no view, so no item
    // counts as fully visible and nothing is reported.
    val firstPosition = (this.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: -1
    val lastPosition = (this.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: -1
    if (lastPosition < firstPosition) return
    val range = IntRange(firstPosition, lastPosition)
    val firstTotalVis = range.firstOrNull { this.isItemFullyVisible(it) } ?: -1
    val lastTotalVis = range.lastOrNull { this.isItemFullyVisible(it) } ?: -1
    if (firstTotalVis == -1 || lastTotalVis == -1) return
    LogUtils.log("findAllVisibleItemDataXX", "rang=%s", "${firstTotalVis}==${lastTotalVis}")
    visibleRange(IntRange(firstTotalVis, lastTotalVis))
}

private fun Context.getScreenHeight(): Int {
    val outMetrics = DisplayMetrics()
    (this as Activity).windowManager.defaultDisplay.getMetrics(outMetrics)
    return outMetrics.heightPixels
}

fun RecyclerView?.isItemFullyVisible(position: Int?): Boolean {
    position ?: return false
    this?.layoutManager?.findViewByPosition(position)?.apply {
        val rect = Rect()
        if (getGlobalVisibleRect(rect)) {
            val realVisibleHeight = rect.bottom - rect.top
            // Only height is compared. For example, a 300 px item clipped to 250 px is not fully
            // visible, and horizontal clipping is not checked.
            return realVisibleHeight == measuredHeight
        }
    }
    return false
}

//返回最底部或最顶部的第一个或最后一个可见item下标
private fun findVerticalVisibleEdge(
    recyclerView: RecyclerView,
    position: Int?,
    isTop: Boolean,
    keyBoadHeight: Int = 0
): Int {
    //数据保护
    position ?: return 0
    //判断 recycle的top或bottom在不在屏幕上【完全不可见】
    val point = IntArray(2)
    recyclerView.getLocationOnScreen(point)
    if (point[1] > recyclerView.context.getScreenHeight())
        return -1
    val parent = recyclerView.parent as ViewGroup
    // Gives the usable bottom in the list's own coordinates. For example, parent 2000, list top
    // 200 and keyboard 600 give 1200.
    val realBottom = parent.height - recyclerView.top - keyBoadHeight
    //判断top或bottom完全可见
    return if (isTop) {
        // A missing child gives -1 for both top and bottom, so the check falls through to top < 0
        // and returns the next index.
        val top = recyclerView.layoutManager?.getChildAt(position)?.top ?: -1
        val bottom = recyclerView.layoutManager?.getChildAt(position)?.bottom ?: -1
        if (bottom > realBottom) {
            return -1
        } else if (top < 0) {
            position + 1
        } else {
            position
        }
    } else {
        var bottom = recyclerView.layoutManager?.getChildAt(position)?.bottom ?: -1
        if (recyclerView.top > 0) {
            //有数据时下面会能看到一部分的item
            var ret = position
            // Steps back one child at a time while its bottom is below the usable bottom. Past
            // index 0 it returns -1, which puts the end before the start.
            while (bottom > realBottom) {
                ret -= 1
                if (ret < 0) break
                bottom = recyclerView.layoutManager?.getChildAt(ret)?.bottom ?: -1
            }
            ret
        } else if (bottom > realBottom) {
            position - 1
        } else {
            position
        }
    }
}

//返回最右或最左边第一个或最后一个可见item下标
private fun findHorizontalVisibleEdge(recyclerView: RecyclerView, position: Int?, isLeft: Boolean): Int {
    position ?: return 0
    return if (isLeft) {
        val child = recyclerView.layoutManager?.getChildAt(position)
        // The width term multiplies to zero, so this reduces to a left edge past the list's left
        // side, which moves to the next child.
        if (child != null && child.left < -child.width * 0f) { //isLeft
            position + 1
        } else {
            position
        }
    } else {
        val child = recyclerView.layoutManager?.getChildAt(position)
        if (child != null && child.right > recyclerView.width + child.width * 0f) { //isRight
            position - 1
        } else {
            position
        }
    }
}

fun RecyclerView.addVisibleRangeListener(
    isVertical: Boolean = true,
    visiableRange: (IntRange) -> Unit
) {
    // Each call adds another listener, and reportVisibleRange runs on the receiver RecyclerView
    // with no keyboard offset.
    this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                reportVisibleRange(isVertical, 0, visiableRange)
            }
        }
    })
}
