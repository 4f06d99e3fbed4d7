/*
 * Places children left to right on a single line, measuring each with the parent's specs and
 * sizing itself so that all of them fit.
 */
package com.rallato.clientapp.container.global.home.channel.policy.view

import android.content.Context

import androidx.core.view.children

import com.rallato.clientapp.common.widget.CustomLayout

import kotlin.math.max

/**
 *
 * 排序过滤，按照间隔左到右moving
 *
 **/
internal class SimpleHorizontalLayout(context: Context) : CustomLayout(context) {
    private val itemSpacing = 16.dpToPx()
    private val startPadding = 32.dpToPx()
    private val topPadding = 16.dpToPx()
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        // Each child starts after the previous child's width plus the spacing, with the first one
        // inset by startPadding from the left and all of them by topPadding from the top.
        children.fold(startPadding) { left, view ->
            view.layoutWithDirection(left, topPadding)
            left + itemSpacing + view.measuredWidth
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = 0
        var height = 0
        children.forEach {
            it.measure(widthMeasureSpec, heightMeasureSpec)
            width += it.measuredWidth
            height = max(height, it.measuredHeight)
        }
        // Adds spacing between items and start padding on both sides: three 100 px items with 16
        // px spacing and 32 px padding give 300 + 32 + 64 = 396.
        width += (childCount - 1) * itemSpacing + startPadding * 2
        height = if (childCount > 0) {
            height + topPadding * 2
        } else {
            height
        }
        setMeasuredDimension(width, height)
    }
}
