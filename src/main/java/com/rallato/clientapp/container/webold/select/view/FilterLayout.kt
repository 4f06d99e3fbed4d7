/*
 * Stacks one FilterView per filter group vertically, with side padding, a top offset and a fixed
 * gap after each group. Setting list rebuilds the child views, and the next measure pass records
 * each group's top offset in itemPosition, which a scrolling parent can read to bring a group into
 * view.
 */
package com.rallato.clientapp.container.webold.select.view

import android.content.Context
import androidx.core.view.children
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.container.webold.select.MoreFilter

class FilterLayout(context: Context) : CustomLayout(context) {

    private val itemSpacing = dpToPx(44)

    // Top offset of each child, filled in while measuring
    internal var itemPosition: IntArray? = null

    private val horizontalPadding = dpToPx(21)

    private val topPadding = dpToPx(24)

    /**
     * Copied into each FilterView only when list is set, so assign it before list.
     */
    var onItemClick: FilterView.OnCloseListener? = null

    var list: List<MoreFilter> = emptyList()
        set(value) {
            field = value
            rebuildItems(value)
            requestLayout()
        }

    private fun addFilterView(data: MoreFilter): FilterView {
        val filterView = FilterView(context)
        filterView.data = data
        filterView.onItemClick = onItemClick
        addView(filterView)
        return filterView
    }

    private fun rebuildItems(items: List<MoreFilter>) {
        removeAllViews()
        items.forEach {
            addFilterView(it)
        }
        // Sized to the group count but filled only by onMeasure, so it holds zeros until the next
        // measure pass.
        itemPosition = IntArray(items.size)
        requestLayout()

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Repeats the running offset of the measure pass, so children land at the tops recorded in
        // itemPosition.
        var y = topPadding
        children.forEach {
            it.layoutWithDirection(horizontalPadding, y)
            y += it.measuredHeight + itemSpacing
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getMeasureSize(widthMeasureSpec)

        val itemWidth = makeExactSpec(width - horizontalPadding * 2)
        var y = topPadding
        children.forEachIndexed { index, child ->
            itemPosition?.set(index, y)
            child.measure(itemWidth, heightMeasureSpec)
            // Example at one pixel per dp: groups 300 and 200 high get tops 24 and 368, and the
            // layout measures 612, trailing gap included.
            y += child.measuredHeight + itemSpacing
        }
        setMeasuredDimension(width, y)
    }
}
