/*
 * Arranges a fragment container above a fixed-height bottom tab row that draws a divider along its
 * top. When the row is visible, onMeasure gives the container the full height minus the row, and
 * onLayout pins the row to the bottom. Hiding the row gives the container the whole height, and
 * hideTabContent and showTabContent request a new layout pass.
 */
package com.rallato.clientapp.main

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout

class HomeLayout(context: Context) : CustomLayout(context) {

    /**
     * Gets the tabcontent id below, so fragment transactions that target that id land here.
     */
    val content = FrameLayout(context)

    val tabContent = object : LinearLayout(context) {

        private val dividerHeight = dpToPxFloat(1)

        private val dividerPaint = Paint().apply {
            isAntiAlias = true
            color = Color.parseColor("#EDEDED")
        }

        init {
            // View groups skip onDraw by default, and the divider needs it to run.
            setWillNotDraw(false)
            orientation = HORIZONTAL
        }

        // Children are drawn after onDraw, so any child covering the top pixel paints over the
        // line.
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            canvas.drawRect(
                    0f, 0f,
                    measuredWidth.toFloat(), dividerHeight, dividerPaint)
        }
    }

    /**
     * Reserved for the row and subtracted from the container while the row is visible.
     */
    private val tabHeight = dpToPx(120)

    init {
        content.id = android.R.id.tabcontent
        content.layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(content)
        addView(tabContent)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        content.layoutWithDirection(0, 0)
        if (tabContent.visibility == VISIBLE) {
            tabContent.layoutWithDirection(0, measuredHeight - tabHeight)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val h = getMeasureSize(heightMeasureSpec)
        if (tabContent.visibility == VISIBLE) {
            // Example: a height of 2000 px with a tab height of 360 px gives the container exactly
            // 1640 px.
            content.measure(widthMeasureSpec, makeExactSpec(h - tabHeight))
            tabContent.measure(widthMeasureSpec, makeExactSpec(tabHeight))
        } else {
            content.measure(widthMeasureSpec, heightMeasureSpec)
        }
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), h)
    }

    fun hideTabContent() {
        tabContent.visibility = GONE
        requestLayout()
    }

    fun showTabContent() {
        tabContent.visibility = VISIBLE
        requestLayout()
    }

    fun setWhiteBackground() {
        setBackgroundColor(Color.WHITE)
    }

    fun clearBackground() {
        setBackgroundColor(Color.TRANSPARENT)
    }

}
