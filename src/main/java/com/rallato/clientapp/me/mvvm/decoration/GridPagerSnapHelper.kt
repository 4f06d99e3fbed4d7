/*
 * Snaps a horizontally scrolling RecyclerView grid one page at a time, with the grid shape given
 * by the row and column passed to GridPositionHelper. After a fling, findTargetSnapPosition picks
 * the target position, tags the current view with its index and sets pageIndex. On arrival, the
 * custom scroller asks calculateDistanceToFinalSnap for the exact offset. When scrolling settles,
 * the SnapHelper base calls findSnapView, which clears that tag so the distance falls back to a
 * midpoint test. Every resolved index goes through the observable pageIndex, which notifies
 * pageChangeListener only when the index changes.
 */
package com.rallato.clientapp.me.mvvm.decoration

import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.widget.grid.GridPositionHelper
import com.rallato.clientapp.me.R
import kotlin.math.abs
import kotlin.math.min
import kotlin.properties.Delegates

/**
 * 支持分页 + 网格的滚动
 *
 * @param column 每一页的列数
 * @param row 每一页的行数
 *
 */
class GridPagerSnapHelper(row: Int, column: Int) : SnapHelper() {

    /**
     * All grid arithmetic below is delegated to this helper, built from the constructor's row and
     * column.
     */
    private val gridHelper = GridPositionHelper(row, column)

    /**
     * View tag key holding the index fixed by findTargetSnapPosition; findSnapView clears it on
     * the view it picks, and both index computations read it before falling back to the midpoint
     * test.
     */
    private val snapTagKey = R.id.TAG_GRID_PAGER_SCROLL

    /**
     * Kept only to supply the Context for the scroller in createScroller; while it is null, no
     * scroller is created.
     */
    private var attachedRecyclerView: RecyclerView? = null

    private var horizontalHelper: OrientationHelper? = null

    /**
     * Starts at -1 so the first resolved index, even 0, reaches the listener; assigning the same
     * index again stays silent.
     */
    private var pageIndex by Delegates.observable(-1) { property, oldValue, newValue ->
        if (oldValue != newValue) {
            pageChangeListener?.invoke(newValue)
        }
    }

    var pageChangeListener: ((index: Int) -> Unit)? = null

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        attachedRecyclerView = recyclerView
    }

    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray {
        // Snapping is horizontal only, so the vertical distance is always 0.
        return intArrayOf(calculateDistanceToSnap(layoutManager, targetView), 0)
    }

    /**
     * 计算指定[targetView]点滑动到下一可展示的index，两种情况：
     * 1、targetView是新展示的上一行，如果滑过了二分之一则targetIndex应该增一，否则不变
     * 2、targetView是新展示的下一行，滑动到达二分之一则targetIndex应该增一
     *
     * @return 超出滑动应该滑过的距离
     */
    private fun calculateDistanceToSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): Int {
        val position = layoutManager.getPosition(targetView)
        val targetIndex = gridHelper.cellIndexOf(position)
        val column = gridHelper.columnInCell(position)
        val helper = getHorizontalHelper(layoutManager)

        // 计算下一可展示的index
        val snapIndex: Int = if (gridHelper.isRowStart(position)) {
            // A view at the start of a row resolves to its own index without consulting the tag or
            // the midpoint.
            targetIndex
        } else {
            // 这边我们在列表展示完全时就将index标记下，当可展示一半时，下一展示的背index加一
            targetView.getTag(snapTagKey) as? Int ?: run {
                val middle = helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView) / 2
                if (gridHelper.isAfterMiddle(middle, column)) targetIndex + 1 else targetIndex
            }
        }
        // Resolving the distance also reports the index to pageChangeListener as a side effect.
        pageIndex = snapIndex
        val cellMeasurement = helper.getDecoratedMeasurement(targetView)
        gridHelper.getCellCount()

        // 计算整页的数据：(当前页被滑过的距离 + 总总页距)(负数表示滑过该列之前的距离，正数则表示当前要滑过的距离) + 行数(即滑过的页数 * 总的页距) - 列数 * Cell尺寸 - 偏移量
        val distance: Int =
            (helper.getDecoratedStart(targetView) + (snapIndex - targetIndex) * helper.totalSpace) -
                    column * cellMeasurement - (if (layoutManager.clipToPadding) helper.startAfterPadding else 0)
        // Example with no padding clip, cell 100, totalSpace 300, column 1 and decorated start 50:
        // moving forward gives 50 + 300 - 100 = 250, which brings the next page's start to 0;
        // staying gives 50 - 100 = -50, which scrolls back to the current page's start.
        return distance
    }

    /**
     * 创建一种[RecyclerView.SmoothScroller]的变种，减缓了滚动速度
     */
    override fun createScroller(layoutManager: RecyclerView.LayoutManager): RecyclerView.SmoothScroller? {
        // Only layout managers that can report a scroll direction get a scroller; otherwise, or
        // while detached, null is returned and no fling snap happens.
        if (layoutManager is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            val recyclerView = attachedRecyclerView ?: return null
            return object : LinearSmoothScroller(recyclerView.context) {
                /**
                 * Milliseconds per pixel while scrolling toward a target that is not yet laid out;
                 * the value scales inversely with screen density.
                 */
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    return 100f / displayMetrics.density
                }

                // 每次滚动时长最多100毫秒
                override fun calculateTimeForScrolling(dx: Int): Int {
                    return min(100, super.calculateTimeForScrolling(dx))
                }

                override fun onTargetFound(
                    targetView: View,
                    state: RecyclerView.State,
                    action: Action
                ) {
                    val hash = targetView.hashCode()
                    val helper = getHorizontalHelper(layoutManager)
                    val start = helper.getDecoratedStart(targetView)
                    val left = targetView.left
                    val right = targetView.right
                    // On arrival, the remaining offset comes from this helper's own snap math
                    // rather than LinearSmoothScroller's alignment, so the view lands on its page
                    // boundary.
                    val distance = calculateDistanceToFinalSnap(layoutManager, targetView)[0]
                    // A zero distance gives no deceleration time, so the action is left unchanged
                    // and no extra scroll runs.
                    calculateTimeForDeceleration(abs(distance)).let {
                        if (it > 0) {
                            action.update(distance, 0, it, mDecelerateInterpolator)
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Computes the same index as calculateDistanceToSnap, from the tag or the midpoint test, but
     * does not update pageIndex and returns no distance.
     */
    fun getSnapPositionOf(layoutManager: RecyclerView.LayoutManager, snapView: View): Int {
        val position = layoutManager.getPosition(snapView)
        val column = gridHelper.columnInCell(position)
        val index = gridHelper.cellIndexOf(position)
        val helper = getHorizontalHelper(layoutManager)
        return if (gridHelper.isRowStart(position)) {
            index
        } else {
            snapView.getTag(snapTagKey) as? Int ?: run {
                val middle = helper.getDecoratedStart(snapView) + helper.getDecoratedMeasurement(snapView) / 2
                if (gridHelper.isAfterMiddle(middle, column))
                    index + 1
                else
                    index
            }
        }
    }

    /**
     * Reuses the cached helper while it belongs to the given layout manager; otherwise it builds a
     * new one and caches it, so a switch of layout manager gets a fresh helper.
     */
    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        val helper = horizontalHelper?.let {
            if (it.layoutManager == layoutManager)
                it
            else
                null
        } ?: OrientationHelper.createHorizontalHelper(layoutManager)
        horizontalHelper = helper
        return helper
    }

    /**
     * 寻找中点最靠近起始位置的视图，仅第一行的视图可以被选择
     */
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        // An empty layout yields null, which the base class treats as nothing to snap.
        val childCount = layoutManager.childCount
        if (childCount > 0) {
            var result: View? = null
            var minimum = Integer.MAX_VALUE
            val helper = getHorizontalHelper(layoutManager)
            for (i in 0 until childCount) {
                val child = layoutManager.getChildAt(i) ?: continue
                val position = layoutManager.getPosition(child)
                val row = gridHelper.rowOf(position)
                // Only children in row 0 are candidates; children in any other row are skipped.
                if (row != 0) continue
                // Distance of the decorated midpoint from 0: midpoints at -30 and 70 give 30 and
                // 70, so the first view wins, and on a tie the earlier child is kept.
                val distance = abs(helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2)
                if (distance < minimum) {
                    minimum = distance
                    result = child
                }
            }
            // Clearing the tag means an idle snap recomputes the index from the midpoint, while a
            // later findTargetSnapPosition can tag the same view again.
            result?.setTag(snapTagKey, null)
            return result
        }
        return null
    }

    /**
     * 计算并返回用户将要滑动到的位置，滑动到下一个可展示的index
     */
    override fun findTargetSnapPosition(
        layoutManager: RecyclerView.LayoutManager,
        velocityX: Int,
        velocityY: Int
    ): Int {
        // No items, or no usable snap view, yields NO_POSITION, so the base class does not snap
        // the fling.
        val itemCount = layoutManager.itemCount
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION
        }

        // 手动寻找
        val currentView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
        val position = layoutManager.getPosition(currentView)
        if (position == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION
        }
        var targetPosition = position
        // Index of the page holding the current snap view; targetPosition stays at that view's
        // position unless a forward move is allowed.
        val topLeftIndex = gridHelper.cellIndexOf(targetPosition)
        var snapIndex = topLeftIndex
        // 滚动到下一个可展示的index
        if (velocityX > 0 && (topLeftIndex + 1) * gridHelper.getCellCount() < itemCount) {
            // A positive velocity moves forward exactly one page when a next page exists;
            // otherwise, or with zero or negative velocity, it stays on the current page's first cell.
            snapIndex = topLeftIndex + 1
            // Example with a cell count of 6 and 14 items: index 1 moves to 2 because 12 < 14,
            // giving target position 12; at index 2, 18 is not below 14, so it stays.
            targetPosition = snapIndex * gridHelper.getCellCount()
        }
        // Tags the current view so the distance computation keeps the index it had when the fling
        // started instead of rerunning the midpoint test.
        currentView.setTag(snapTagKey, topLeftIndex)
        // Reports the fling target before the scroll runs; the distance computation on arrival may
        // report again, which fires the listener only if the index differs.
        pageIndex = snapIndex
        return targetPosition
    }
}
