/*
 * Lays out its children in one horizontal row, gives each the same exact width between side
 * padding and fixed gaps, and draws a 1dp divider along the bottom edge. onMeasure gives every
 * child the same width and onLayout then places them left to right, vertically centred, using the
 * same padding and spacing values. Once a subclass calls bindClickListeners, clicking one
 * FilterHeadView collapses all the others. A touch listener keeps the parent from intercepting
 * gestures on the row.
 */
package com.rallato.clientapp.container.global.home.channel.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.view.children
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.widget.filter.FilterHeadView

@SuppressLint("ClickableViewAccessibility")
abstract class FilterHeadLayout : CustomLayout {

    /**
     * Used by both onMeasure and onLayout, so the children plus the gaps exactly fill the width
     * inside the side padding.
     */
    private val itemSpacing = 16.dpToPx()
    private val sidePadding = 16.dpToPx()
    private val dividerPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#EFF2F6")
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Keep the parent from stealing the gesture while a finger is down on the header
        setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> requestDisallowInterceptTouchEvent(false)
            }
            // Returning true consumes every touch that reaches the layout itself. Children that
            // handle a touch receive it first through normal dispatch.
            true
        }
    }

    /**
     * The clicked view keeps its state, and children that are not FilterHeadView are skipped.
     */
    private fun deselectOthers(view: FilterHeadView) {
        children.forEach {
            if (view != it && it is FilterHeadView) {
                it.collapse()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Bottom divider line
        canvas.drawRect(
            0f,
            (measuredHeight - 1.dpToPx()).toFloat(),
            measuredWidth.toFloat(),
            measuredHeight.toFloat(),
            dividerPaint
        )
    }

    /**
     * Example: with 20 px padding, 20 px spacing and 106 px children, x runs 20, 146, 272. The
     * framework's left argument is shadowed and unused.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var left = sidePadding

        children.forEach {
            it.layoutCenterVertical(x = left)
            left += it.measuredWidth + itemSpacing
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val contentWidth = widthMeasureSpec.getMeasureSize() - sidePadding * 2
        val contentHeight = heightMeasureSpec.getMeasureSize()
        // Children share the remaining width equally
        val itemWidth = (contentWidth - (childCount - 1) * itemSpacing) / childCount

        children.forEach {
            // Children get the parent's height spec unchanged, so their own layout params decide
            // how tall they are.
            it.measure(
                itemWidth.makeExactSpec(),
                heightMeasureSpec
            )
        }
        // Width and height are the spec sizes whatever the spec mode is, so the row always fills
        // the size offered to it.
        setMeasuredDimension(
            widthMeasureSpec.getMeasureSize(),
            contentHeight
        )

    }

    /**
     * Subclasses must call this after their children have been added, because children added later
     * get no listener. It replaces any listener already set on each FilterHeadView.
     */
    protected fun bindClickListeners() {
        children.forEach {
            if (it is FilterHeadView) {
                it.onFilterHeadViewClickListener = { view ->
                    deselectOthers(view)
                }
            }
        }
    }

    /**
     * Clears the selection and collapses every FilterHeadView child.
     */
    open fun resetSelection() {
        children.forEach {
            if (it is FilterHeadView) {
                it.setSelect(false)
                it.collapse()
            }
        }
    }
}
