/*
 * Lays out app item views in a grid of five columns: onMeasure gives each child an exact fifth of
 * the width after four gaps, and onLayout walks the children in order and wraps after every fifth.
 * Subclasses create the views in newItemView, and createItemView wraps it to route each item's
 * click, long press and drag events to the callback fields.
 */
package com.rallato.clientapp.home.twolevel.view

import android.content.Context
import android.view.MotionEvent
import androidx.core.view.children
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.twolevel.AppBean

abstract class ItemViewLayout(context: Context) : CustomLayout(context) {
    protected val itemHorizontal = dpToPx(40)

    protected val itemVertical = dpToPx(44)

    var openAppLinkCallBack: ((data: AppBean) -> Unit)? = null

    var onDragBeginCallBack: ((itemView: ItemView) -> Unit)? = null

    var onDragMove: ((itemView: ItemView, event: MotionEvent) -> Unit)? = null

    var onDragFinishCallBack: ((itemView: ItemView, event: MotionEvent) -> Unit)? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val childCount = childCount
        if (childCount <= 0) {
            setMeasuredDimension(0, 0)
            return
        }

        // 计算每个子View的宽度
        var childHeight = 0
        val width = getMeasureSize(widthMeasureSpec)
        // Five columns share the width minus four gaps; for example, a width of 1000 with a 40 px
        // gap gives (1000 - 160) / 5 = 168 px per item.
        val childWidth = (width - itemHorizontal * 4) / 5
        val exactlyChildWidthSpec = makeExactSpec(childWidth)

        // 调用所有子View的measure方法测量自身
        measureChildren(exactlyChildWidthSpec, heightMeasureSpec)

        val firstView = getChildAt(0)
        childHeight = firstView.measuredHeight

        // Only the first child's height is used; up to five children fill one row, and more
        // children add a second row plus one vertical gap.
        if (childCount > 5) {
            childHeight = (childHeight * 2) + itemVertical
        }

        setMeasuredDimension(width, childHeight + paddingTop + paddingBottom)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = paddingLeft
        var top = paddingTop
        children.forEachIndexed { index, childView ->
            childView.layoutWithDirection(left, top)
            left += (childView.measuredWidth + itemHorizontal)
            // Indexes 4, 9 and so on end a row, so the next child starts at the left padding one
            // row lower.
            if (index % 5 == 4) {
                top += (childView.measuredHeight + itemVertical)
                left = paddingLeft
            }
        }
    }

    protected fun createItemView(item: AppBean): ItemView {
        return newItemView(item).also {
            it.setOnClickListener { v -> openAppLinkCallBack?.invoke(item) }
            // Returning true consumes the long press, so no click follows the start of a drag.
            it.setOnLongClickListener { v ->
                onDragBeginCallBack?.invoke(it)
                true
            }
            it.onEndAction = { v, event -> onDragFinishCallBack?.invoke(v, event) }
            // The current value of onDragMove is copied here, so setting it later does not reach
            // views already created, while the end callback is read through a lambda at each call.
            it.onActionMove = onDragMove
        }
    }

    abstract fun newItemView(item: AppBean): ItemView
}
