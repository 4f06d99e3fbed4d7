/*
 * Places the children in one row from left to right, each at the top padding, and sizes itself
 * from their summed widths and the tallest child.
 */
package com.rallato.clientapp.search.bridge.policyhome.filter.view

import android.content.Context
import androidx.core.view.children
import com.rallato.clientapp.common.widget.CustomLayout
import kotlin.math.max

/**
 * 横向依次排列子 View 的布局，尺寸随内容扩张
 */
class SimpleHorizontalLayout(context: Context) : CustomLayout(context) {
    private val itemSpacing = dpToPx(16)
    private val horizontalPadding = dpToPx(32)
    private val verticalPadding = dpToPx(16)
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var cw = horizontalPadding
        children.forEach { view ->
            layoutWithDirection(view, cw, verticalPadding)
            cw += itemSpacing + view.measuredWidth
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measuredWidth: Int
        var measuredHeight = 0

        var cw = 0
        children.forEach { view ->
            view.measure(widthMeasureSpec, heightMeasureSpec)
            cw += view.measuredWidth
            measuredHeight = max(measuredHeight, view.measuredHeight)
        }

        // Example: children 100 and 60 wide give 160 + 2 × horizontalPadding + 1 × itemSpacing.
        // With no children the spacing term is negative, giving 2 × horizontalPadding −
        // itemSpacing.
        measuredWidth = cw + horizontalPadding * 2 + (childCount - 1) * itemSpacing

        setMeasuredDimension(
            measuredWidth, if (childCount > 0) measuredHeight + verticalPadding * 2 else measuredHeight
        )
    }
}
