/*
 * Calendar picker body that stacks a TopView, a WeekView, a RecyclerView and a bottom bar from the
 * top, then floats a DateCheckView near the bottom. Measuring first gives the fixed pieces their
 * natural heights and hands the RecyclerView whatever height is left, so the list scrolls inside a
 * fixed frame. Layout walks the same running offset downward, and places the check view from the
 * bottom edge so that it overlays the list.
 */
package com.rallato.clientapp.container.global.home.channel.stand.date

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.createShadow
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.container.global.home.channel.stand.date.calendar.WeekView
import com.rallato.clientapp.container.global.home.channel.stand.date.view.BottomView
import com.rallato.clientapp.container.global.home.channel.stand.date.view.DateCheckView
import com.rallato.clientapp.container.global.home.channel.stand.date.view.TopView

internal class DateLayout(context: Context) : CustomLayout(context) {

    val topView = TopView(context)

    private val weekView = WeekView(context)

    val bottomView = BottomView(context)

    val dataCheckView = DateCheckView(context)

    /**
     * Nested scrolling is turned off, so the list does not pass its scrolling on to enclosing
     * parents.
     */
    val recyclerView = RecyclerView(context).apply {
        isNestedScrollingEnabled = false
    }

    /**
     * Wraps the check view with 20dp margins on every side. Because the wrapper is clickable,
     * touches inside it are consumed instead of falling through to the list beneath.
     */
    private val checkLayout = FrameLayout(context).apply {
        clipChildren = false
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        layoutParams.setMargins(20.dpToPx(), 20.dpToPx(), 20.dpToPx(), 20.dpToPx())
        dataCheckView.layoutParams = layoutParams
        isClickable = true
        addView(dataCheckView)
    }

    /**
     * The 10dp top margin leaves a band above bottomView inside its full-width wrapper.
     */
    private val bottomLayout = FrameLayout(context).apply {
        clipChildren = false
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0, 10.dpToPx(), 0, 0)

        bottomView.layoutParams = layoutParams
        addView(bottomView)

        this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    init {
        bottomView.background = createShadow(
            radius = 10.dpToPxFloat(),
            blur = 0F,
            dx = 0F,
            shadowColor = Color.parseColor("#1f000000")
        )

        addView(topView)
        addView(weekView)

        addView(recyclerView)

        // Children draw in the order they are added, so the bottom bar and then the check layout
        // draw over the list.
        addView(bottomLayout)

        addView(checkLayout)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var topy = 28.dpToPx()
        layoutCenterHorizontal(topView, topy)

        topy += topView.measuredHeight + 20.dpToPx()
        weekView.layoutWithDirection(0, topy)

        topy += weekView.measuredHeight + 20.dpToPx()
        recyclerView.layoutWithDirection(0, topy)

        topy += recyclerView.measuredHeight
        bottomLayout.layoutWithDirection(0, topy)

        // Counts back from the bottom edge. At density 1, with a 600px height, a 60px bottom view
        // and a 40px check view, the top is 600 - 60 - 40 - 16 - 20 = 464.
        topy = measuredHeight - bottomView.measuredHeight - dataCheckView.measuredHeight - 16.dpToPx() - 20.dpToPx()
        layoutCenterHorizontal(checkLayout, topy)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width = widthMeasureSpec.getMeasureSize()
        val height = heightMeasureSpec.getMeasureSize()

        topView.measure(widthMeasureSpec, heightMeasureSpec)
        weekView.measure(widthMeasureSpec, heightMeasureSpec)

        measureChild(bottomLayout, widthMeasureSpec, heightMeasureSpec)

        // This is the same sum as the running offset in onLayout, so the list ends exactly where
        // bottomLayout begins. At density 1 with a 40px top view, a 30px week view and a 70px
        // bottom layout: 28 + 40 + 20 + 30 + 20 + 70 = 208, leaving the list 492px in a 700px
        // height.
        val topHeight = 28.dpToPx() + topView.measuredHeight + 20.dpToPx() + weekView.measuredHeight + 20.dpToPx() + bottomLayout.measuredHeight

        recyclerView.measure(widthMeasureSpec, makeExactSpec(height - topHeight))

        measureChild(checkLayout, widthMeasureSpec, heightMeasureSpec)

        // Reports the spec sizes directly instead of summing the children, so the parent's specs
        // decide this layout's size.
        setMeasuredDimension(width, heightMeasureSpec.getMeasureSize())
    }

}
