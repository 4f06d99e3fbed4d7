/*
 * Builds a dialog-style panel of extra filters: a grey NestedScrollView holds a
 * TabsMoreFilterLayout, which is rebuilt whenever list is assigned, and a BottomView sits below
 * it. Measuring sizes the bottom view first, then gives the scroll view exactly maskMarginTop
 * minus that height. layoutContent then stacks the bottom view directly under the scroll view.
 * pauseChildren and resumeChildren walk the view tree and forward onPause or onResume to
 * PausableView descendants. A 1dp divider is painted across the top edge in onDrawForeground.
 */
package com.rallato.clientapp.container.global.home.channel.enterprise.more

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.container.global.home.channel.enterprise.more.bean.TabMoreFilter
import com.rallato.clientapp.container.global.home.channel.enterprise.more.view.BottomView
import com.rallato.clientapp.container.global.home.channel.enterprise.more.view.TabsMoreFilterLayout
import com.rallato.clientapp.container.global.home.channel.view.DialogLayout

/**
 * 更多筛选项的布局
 */
class MoreLayout(context: Context) : DialogLayout(context), MoreFilterListenerProvider {

    /**
     * Backing value for onMeasure's provider counterpart; until it is assigned,
     * onMoreFilterListener returns null.
     */
    var moreFilterListener: MoreFilterListener? = null

    override val onMoreFilterListener: MoreFilterListener?
        get() = moreFilterListener

    /**
     * Depth-first walk: a PausableView is resumed and its subtree is not visited, any other
     * ViewGroup is descended into, and plain views are ignored.
     */
    private fun resumeViews(view: ViewGroup) {
        val children = view.children
        for (v in children) {
            if (v is PausableView) {
                v.onResume()
            } else if (v is ViewGroup) {
                resumeViews(v)
            }
        }
    }

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)

        // Foreground is painted after the children, so this full-width strip, 1dp tall, stays
        // visible over the scroll view's top.
        canvas.drawRect(0f, 0f, width.toFloat(), dpToPxFloat(1), dividerPaint)
    }

    /**
     * Mirror of resumeViews: a PausableView is paused without visiting its subtree, and other
     * ViewGroups are searched recursively.
     */
    private fun pauseViews(view: ViewGroup) {
        val children = view.children
        for (v in children) {
            if (v is PausableView) {
                v.onPause()
            } else if (v is ViewGroup) {
                pauseViews(v)
            }
        }
    }

    /**
     * Each direct child that is a ViewGroup is used only as a starting container, so the direct
     * child itself is never checked for PausableView. Only its descendants are paused.
     */
    fun pauseChildren() {
        val children = children
        for (view in children) {
            if (view is ViewGroup) {
                pauseViews(view)
            }
        }
    }

    /**
     * Same traversal as pauseChildren, forwarding onResume instead of onPause.
     */
    fun resumeChildren() {
        val children = children
        for (view in children) {
            if (view is ViewGroup) {
                resumeViews(view)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val measuredWidth = widthMeasureSpec.getMeasureSize()
        val measuredHeight = heightMeasureSpec.getMeasureSize()

        // The bottom view is measured first because its height is subtracted below. For example,
        // maskMarginTop 1200 and a bottom height of 150 give the scroll view an exact 1050.
        bottomView.measure(widthMeasureSpec, heightMeasureSpec)

        val childWidthMeasureSpec = widthMeasureSpec
        val childHeightMeasureSpec = (maskMarginTop - bottomView.measuredHeight).makeExactSpec()

        scrollView.measure(childWidthMeasureSpec, childHeightMeasureSpec)

        // The layout reports the sizes taken from the incoming specs, regardless of how tall its
        // children are.
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    override fun layoutContent(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The scroll view goes at the top-left, and the bottom view starts at the scroll view's
        // measured height, so the two stack without overlap.
        scrollView.layout(0, 0)
        bottomView.layout(0, scrollView.measuredHeight)
    }

    /**
     * Nested scrolling is disabled, so this scroll view does not hand scroll deltas to an
     * enclosing nested-scrolling parent.
     */
    private val scrollView: NestedScrollView = NestedScrollView(context).apply {
        setBackgroundColor(Color.parseColor("#F8F9FA"))
        isNestedScrollingEnabled = false
    }

    /**
     * Every assignment discards the old tab layout and builds a new one, even when the same list
     * is set again.
     */
    var list: List<TabMoreFilter> = emptyList()
        set(value) {
            field = value
            showTabs(value)
        }

    private fun showTabs(data: List<TabMoreFilter>) {
        scrollView.removeAllViews()
        scrollView.addView(TabsMoreFilterLayout(context).apply { this.data = data })
    }

    val bottomView: BottomView = BottomView(context)

    private val dividerPaint = Paint().apply {
        color = Color.parseColor("#E4E7EC")
        style = Paint.Style.FILL
    }

    /**
     * All fields used here are declared above this block, so they are initialized before it runs.
     * The scroll view is added at index 0 and the bottom view at index 1. setWillNotDraw(false)
     * lets the divider drawing run.
     */
    init {
        addView(scrollView)
        addView(bottomView)
        setWillNotDraw(false)
    }
}
