/*
 * Lays out a RecyclerView's items as horizontally scrolling pages of rows by columns cells,
 * filling each page column by column from the top row down, and moves only along the x axis.
 * onLayoutChildren builds the visible columns from a start position. scrollHorizontallyBy first
 * adds the columns a scroll will reveal through fillHorizontal, then shifts every child and
 * recycles those that left the screen. scrollToPosition stores pendingPosition, which the next
 * layout consumes and onLayoutCompleted clears. Cell sizes come from the layout params made here,
 * which also record each view's row and column.
 */
package com.rallato.clientapp.me.mvvm.decoration

import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntRange
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.widget.grid.GridPositionHelper
import kotlin.math.abs

class GridPagerLayoutManager(@IntRange(from = 1) private val rows: Int, @IntRange(from = 1) private val columns: Int) : RecyclerView.LayoutManager(), RecyclerView.SmoothScroller.ScrollVectorProvider
{
    // Shared by layout, fill and scroll-vector code for the row, column and cell lookups of a
    // position.
    private val gridHelper = GridPositionHelper(rows, columns)
    // -1 means no scrollToPosition is pending; any other value is the adapter position the next
    // layout starts from.
    private var pendingPosition = -1
    // Positions per page; fillHorizontal uses it to detect page boundaries.
    private val pageSize = rows * columns
    // Reused scratch set so recycleOffscreenViews can collect views before removing any, since
    // removing while indexing through getChildAt would shift the indices.
    private val viewsToRecycle = HashSet<View>()

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State)
    {
        state.toString()
        // Only a structural change or a pending scrollToPosition triggers a full relayout; otherwise
        // the existing children and their scroll offset stay in place.
        if (state.isPreLayout || (!state.didStructureChange() && pendingPosition == -1)) return

        // The first child's position and edges are read before scrapping, so a relayout resumes at
        // the same column and x offset instead of jumping back to position 0.
        val firstView = if (childCount != 0) getChildAt(0) else null
        var initialItemPosition = firstView?.run { getPosition(firstView) } ?: 0
        var left = firstView?.run { getDecoratedLeft(firstView) } ?: 0
        var top = firstView?.run { getDecoratedTop(firstView) } ?: 0
        var right = firstView?.run { getDecoratedRight(firstView) } ?: 0
        var bottom = firstView?.run { getDecoratedBottom(firstView) } ?: 0

        if (pendingPosition != -1) {
            initialItemPosition = pendingPosition
        }

        var pos: Int

        val maxItemCount = state.itemCount

        // All children are scrapped and re-added below; scrap the loop no longer reaches is
        // recycled when the layout pass ends.
        detachAndScrapAttachedViews(recycler)

        pos = initialItemPosition
        var laidOutCount = 0
        // Stops once the next column would start past the right edge, so only visible columns plus
        // the one straddling the edge are built; laidOutCount caps the loop at the item count.
        while (pos < itemCount && laidOutCount < maxItemCount && left <= width) {
            laidOutCount++
            val v = recycler.getViewForPosition(pos)
            // The view is measured against its GridPagerLayoutParams, which hold the cell width
            // and, unless a positive or WRAP_CONTENT height was kept, the cell height.
            measureChild(v, 0, 0)
            val w = getDecoratedMeasuredWidth(v)
            val h = getDecoratedMeasuredHeight(v)
            val row = gridHelper.rowOf(pos)
            val column = gridHelper.columnInCell(pos)
            bottom = top + h
            addView(v)
            right = left + w
            layoutDecorated(v, left, top, right, bottom)
            // The cast holds because checkLayoutParams rejects every other params type, so
            // RecyclerView regenerates them through generateLayoutParams.
            val params = v.layoutParams as GridPagerLayoutParams
            params.row = row
            params.column = column
            v.layoutParams = params
            // Within a column the next position is one row down; e.g. rows=2, columns=3 from 0:
            // next is 3, and since 3 is in the last row, pos becomes 3 - 1*3 + 1 = 1, with top
            // reset to 0 and left moved to this column's right edge.
            if (!gridHelper.isRowEnd(pos)) {
                val currentRow = gridHelper.rowOf(pos)
                // A column also ends early when no item exists below it, as in a partly filled
                // last page.
                if (gridHelper.isLastRow(currentRow) || pos + columns >= itemCount) {
                    //当前列已填满，回到下一列的第一行
                    top = 0
                    left = right
                    pos = pos - currentRow * columns + 1
                }else {
                    top = bottom
                    pos += columns
                }
            } else {
                // A row-end position starts a new column at the top with the following position.
                top = 0
                left = right
                pos++
            }
        }
    }

    override fun onLayoutCompleted(state: RecyclerView.State)
    {
        // Clearing here limits the jump to one layout; later passes keep the current offset.
        pendingPosition = -1
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int)
    {
        val linearSmoothScroller: LinearSmoothScroller = LinearSmoothScroller(recyclerView.context)
        // While the target is not attached, LinearSmoothScroller asks
        // computeScrollVectorForPosition for the direction.
        linearSmoothScroller.targetPosition = position;
        startSmoothScroll(linearSmoothScroller)
    }

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF?
    {
        // Direction comes from comparing the first child with the target, first by cell index,
        // then by column within the cell; only plus or minus x vectors are returned, and null when
        // both match.
        if (childCount == 0) return null
        val view = getChildAt(0) ?: return null
        val position = getPosition(view)
        var s: Int = gridHelper.cellIndexOf(position)
        var t: Int = gridHelper.cellIndexOf(targetPosition)
        if (s < t) return PointF(1f, 0f)
        if (s > t) return PointF(-1f, 0f)
        s = gridHelper.columnInCell(position)
        t = gridHelper.columnInCell(targetPosition)
        if (s < t) return PointF(1f, 0f)
        if (s > t) return PointF(-1f, 0f)
        return null
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams
    {
        // Content width is split evenly and integer division drops the remainder, e.g. 1080 px
        // over 4 columns gives 270 each.
        val cellWidth = (width - paddingLeft - paddingRight) / columns
        val cellHeight = (height - paddingTop - paddingBottom) / rows
        return GridPagerLayoutParams(cellWidth, cellHeight)
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams
    {
        val cellWidth = (width - paddingLeft - paddingRight) / columns
        // A positive height or WRAP_CONTENT is kept; MATCH_PARENT and 0 fall back to the content
        // height divided by rows, while the width is always the cell width.
        val h = lp.height
        val cellHeight =
                if (h <= 0 && h != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    (height - paddingTop - paddingBottom) / rows
                } else {
                    h
                }
        return GridPagerLayoutParams(cellWidth, cellHeight)
    }

    // Lets RecyclerView measure itself by running this layout when its own size wraps content.
    override fun isAutoMeasureEnabled(): Boolean { return true }

    override fun canScrollHorizontally(): Boolean {
        return true
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int
    {
        // Columns are added before the shift so revealed cells already sit at their final place
        // once offsetChildrenHorizontal moves everything; a return smaller than dx tells
        // RecyclerView an edge was reached.
        val realOffset = fillHorizontal(dx, recycler)
        offsetChildrenHorizontal(-realOffset)
        recycleOffscreenViews(realOffset, recycler)
        return realOffset
    }


    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean { return lp is GridPagerLayoutParams }

    override fun scrollToPosition(position: Int) {
        // Out-of-range positions are ignored; the jump happens in onLayoutChildren, which
        // relayouts because pendingPosition is not -1 even without a structural change.
        if (position in 0 until itemCount) {
            pendingPosition = position
            requestLayout()
        }
    }

    /**
     * 回收屏幕外的view
     */
    private fun recycleOffscreenViews(dx: Int, recycler: RecyclerView.Recycler)
    {
        viewsToRecycle.clear()
        // Positive dx moves content left, so only views fully past the left edge are removed;
        // otherwise only those fully past the right edge.
        dx.run {
            if (this > 0) {
                for (i in 0 until childCount) {
                    val view = getChildAt(i) ?: continue
                    getDecoratedRight(view) < 0 && viewsToRecycle.add(view)
                }
            } else {
                for (i in childCount - 1 downTo 0) {
                    val view = getChildAt(i) ?: continue
                    getDecoratedLeft(view) > width && viewsToRecycle.add(view)
                }
            }
            if (viewsToRecycle.isEmpty()) return
            for (view in viewsToRecycle) {
                val pos = getPosition(view)
                removeAndRecycleView(view, recycler)
            }
        }
    }

    /**
     * 按滑动方向填充新的列，返回实际可滑动的距离
     */
    private fun fillHorizontal(dx: Int, recycler: RecyclerView.Recycler): Int
    {
        // leftRec is the distance still to cover with new columns; it shrinks only when a whole
        // column is placed.
        val absDx = abs(dx)
        var leftRec = absDx

        var startPos: Int
        var left = 0
        var right = 0

        if (dx > 0) {
            val lastView = getChildAt(childCount - 1)
            if (lastView != null) {
                startPos = getPosition(lastView)
                //新的一列从最后一个view的右边开始
                left = getDecoratedRight(lastView)
                // The last column still reaches past the right edge after the scroll, so nothing
                // is added.
                if (left - absDx >= width) return dx
                val cellIndex = gridHelper.cellIndexOf(startPos)
                val lastCellIndex = gridHelper.cellIndexOf(itemCount - 1)
                val columnIndex = gridHelper.columnInCell(startPos)
                // At the last column of the last cell the scroll is clamped so its right edge
                // lands on the view's right edge, e.g. edge 1100, width 1080, dx 50 returns 20.
                if (cellIndex == lastCellIndex && columnIndex == columns-1) {
                    if (left-absDx <= width) return left - width
                }
                startPos = gridHelper.nextPosition(startPos)
                if (startPos >= itemCount) {
                    // Past the data, the empty columns left in the last page count as width, taken
                    // as the last view's width times those columns, so the page still scrolls
                    // fully into view; e.g. columnIndex 1 of 4 adds two widths.
                    left += getDecoratedMeasuredWidth(lastView) * (columns-columnIndex-1)
                    if (left-absDx > width) return dx
                    else return left - width
                }
            } else startPos = -1
        } else {
            startPos = if (dx < 0) {
                val firstView = getChildAt(0)
                firstView?.let {
                    val pos = getPosition(firstView)
                    //新的一列在第一个view的左边结束
                    right = getDecoratedLeft(firstView)
                    // Before position 0 the scroll is clamped to the first child's left edge,
                    // which is at or below 0, e.g. edge -30 with dx -50 returns -30.
                    if (right + absDx <= 0) return dx
                    else {
                        if (pos - 1 < 0 && right + absDx > 0) return right
                    }
                    gridHelper.previousPosition(pos)
                } ?: -1
            } else -1
        }

        var pos: Int
        var fillChildTop = 0
        pos = startPos
        while (leftRec > 0 && pos >= 0 && pos < itemCount) {
            val v = recycler.getViewForPosition(pos)
            var isInvalid = false
            val row = gridHelper.rowOf(pos)
            // Filling leftward, row-0 views go to child index 0 so child 0 stays a top-row view of
            // the leftmost column, which onLayoutChildren, fillHorizontal and
            // computeScrollVectorForPosition read through getChildAt(0).
            if (row == 0) isInvalid = true
            //向左填充时，第一行的view插入到最前面
            if (dx < 0) addView(v, if (isInvalid) 0 else 1) else addView(v)
            measureChild(v, 0, 0)
            val w = getDecoratedMeasuredWidth(v)
            val h = getDecoratedMeasuredHeight(v)

            // Rightward columns grow from the previous right edge; leftward ones end at the
            // previous left edge.
            if (dx > 0) {
                right = left + w
            } else {
                left = right - w
            }
            val bottom = fillChildTop + h
            layoutDecorated(v, left, fillChildTop, right, bottom)
            val row2 = gridHelper.rowOf(pos)
            val column = gridHelper.columnInCell(pos)
            val params = v.layoutParams as GridPagerLayoutParams
            params.row = row2
            params.column = column
            v.layoutParams = params
            val recordFillChildTop = gridHelper.isLastRow(row2)
            var needFillChild = recordFillChildTop

            // A column ends early when no item exists below it.
            if (pos + columns >= itemCount) needFillChild = true
            var columnFilled = true
            //滑动方向向左
            if (dx <= 0) {
                // True for a page's last-row, first-column position; e.g. rows=2, columns=3, pos
                // 9: 9+3 is a multiple of 6, 9-1*3-1 gives 5, the previous page's last position,
                // and 5 minus its row times 3 gives 2 when rowOf(5) is 1, the top of that page's
                // last column.
                pos = if ((pos + columns) % pageSize == 0) {
                    //已到cell第一列的最后一行，跳到上一个cell最后一列的第一行
                    fillChildTop = 0
                    right -= w
                    val lastPosOfPrevCell = pos - row2*columns-1
                    lastPosOfPrevCell - gridHelper.rowOf(lastPosOfPrevCell)*columns
                } else {
                    if (needFillChild) {
                        fillChildTop = 0
                        right -= w
                        // pos - row2*columns is this column's top; one less is the top of the
                        // column to its left.
                        pos - row2*columns-1
                    } else {
                        fillChildTop = bottom
                        columnFilled = false
                        pos + columns
                    }
                }
            }//滑动方向向右
            else {
                // After a page's last position the next page starts at pos + 1.
                pos = if ((pos + 1) % pageSize == 0) {
                    fillChildTop = 0
                    left = right
                    pos + 1
                } else {
                    if (needFillChild) {
                        fillChildTop = 0
                        left = right
                        // Back to the top row, one column to the right.
                        pos - row2*columns+1
                    }
                    else {
                        fillChildTop = bottom
                        columnFilled = false
                        pos + columns
                    }
                }
            }
            if (columnFilled) leftRec -= w
        }
        // The full dx is reported even if the data ran out mid-fill; clamping happens only in the
        // early returns above.
        return dx
    }

    class GridPagerLayoutParams(width: Int, height: Int) : RecyclerView.LayoutParams(width, height)
    {
        /**
         * Stay -1 until the view is placed; both layout paths set them on every placement.
         */
        var row = -1
        var column = -1
    }
}
