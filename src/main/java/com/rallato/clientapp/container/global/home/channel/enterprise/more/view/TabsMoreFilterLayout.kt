/*
 * Stacks one TabMoreFilterLayout per TabMoreFilter vertically, inset 24dp from the left with 16dp
 * between them. Assigning data rebuilds all children. onMeasure gives each child an exact width of
 * the parent width minus 48dp, and onDraw paints a full-width white band behind each child so the
 * gaps stay unpainted.
 */
package com.rallato.clientapp.container.global.home.channel.enterprise.more.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.core.view.children
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.container.global.home.channel.enterprise.more.bean.TabMoreFilter

class TabsMoreFilterLayout(context: Context) : CustomLayout(context) {
    private var tabs: List<TabMoreFilter>? = null
    private val tabGap = dpToPx(16)
    private val backgroundPaint: Paint = Paint().apply {
        this.color = Color.WHITE
        this.style = Paint.Style.FILL
    }

    init {
        setWillNotDraw(false)
    }

    var data: List<TabMoreFilter>?
        get() = tabs
        set(value) {
            tabs = value
            populateTabs(tabs)
        }

    /**
     * A null list leaves no children.
     */
    private fun populateTabs(tabs: List<TabMoreFilter>?) {
        removeAllViews()
        tabs?.forEach {
            val child = TabMoreFilterLayout(context)
            child.data = it
            addView(child)
        }
    }

    /**
     * setWillNotDraw(false) in init makes this run. The bands are painted before the children
     * draw, so they sit beneath them.
     */
    override fun onDraw(canvas: Canvas) {
        children.forEach { child ->
            canvas.drawRect(
                0f,
                child.top.toFloat(),
                measuredWidth.toFloat(),
                child.bottom.toFloat(),
                backgroundPaint
            )
        }
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val onLayoutX = dpToPx(24)
        var onLayoutY = 0
        children.forEach { child ->
            child.layoutWithDirection(onLayoutX, onLayoutY)
            onLayoutY += child.measuredHeight
            onLayoutY += tabGap
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var onMeasuredHeight = 0
        // Leaves 24dp on each side. Example: at width 1080 and density 3, each child is exactly
        // 936 wide.
        val itemWidthMeasureSpec = makeExactSpec(getMeasureSize(widthMeasureSpec) - dpToPx(48))
        children.forEach { child ->
            measureChild(child, itemWidthMeasureSpec, heightMeasureSpec)
            onMeasuredHeight += child.measuredHeight
        }
        // Only the n−1 gaps between children count, and an empty list gives 0. Example: 3 children
        // add 2 × tabGap.
        onMeasuredHeight += (children.count() - 1).coerceAtLeast(0) * tabGap
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), onMeasuredHeight)
    }
}
