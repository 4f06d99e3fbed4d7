/*
 * Lays out the app cards from setData in a five-column grid, under a drawn title and divider, on a
 * white rounded background. Clicking a card opens it and reports a click event. onScroll reports
 * one exposure event per card the first time the card's top scrolls within screenHeight, and uses
 * each card's isExposure flag and exposureCount to avoid repeats. onMeasure and onLayout use the
 * same row arithmetic, so the measured height matches where the rows are placed.
 */
package com.rallato.clientapp.home.home.top.incisive

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.top.AppBean
import com.rallato.clientapp.home.home.top.ScrollListener
import com.rallato.clientapp.home.home.top.openAppCard
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import kotlin.math.max

/**
 * 精品应用区
 */
class IncisiveLayout(context: Context) : CustomLayout(context), ScrollListener {

    private val columns = 5
    private val verticalGap = dpToPx(34)
    private val bottomPadding = dpToPx(36)
    private val contentTop = dpToPx(117)
    private val horizontalPadding = dpToPx(23)
    private val title = "精品应用"
    private val titleColor = Color.parseColor("#292A2D")
    private val dividerColor = ContextCompat.getColor(context, R.color.rallato_color_bg_grey)
    private val titlePaint = Paint().apply {
        isAntiAlias = true
        isFakeBoldText = true
    }
    /**
     * This counts the cards already reported; once it reaches childCount, onScroll does nothing.
     */
    var exposureCount = 0

    init {
        setWillNotDraw(false)
        background = solidRoundRect(Color.WHITE, dpToPxFloat(20))
    }

    private fun trackClick(data: AppBean) {
        val event = SC_EVENT_00079()
        event.pageName = context.javaClass.simpleName
        event.track_sign = "ageneral.b2090.c4658.click.SC_EVENT_00079"
        event.moduleName = "精品应用区"
        event.buttonName = data.cardName
        event.pageTitle = "APP首页"
        event.requirement_id = "539"
        SensorsTracker.report(event)
    }

    private fun trackExposure(view: IncisiveAppView) {
        val event = SC_EVENT_00078()
        event.pageName = context.javaClass.simpleName
        event.buttonName = view.text
        event.pageTitle = "APP首页"
        event.moduleName = "精品应用区"
        event.track_sign = "ageneral.b2090.c4658.show.SC_EVENT_00078"
        event.requirement_id = "539"
        // Marking the view and counting it here keeps onScroll from reporting it again.
        view.isExposure = true
        exposureCount++
        SensorsTracker.report(event)
    }

    override fun onScroll(offset: Int, screenHeight: Int) {
        // Example: with top=1500, offset=400 and screenHeight=1200, the area starts at 1100 and is
        // checked; a card 300px down sits at 1400 and waits for more scrolling.
        if (exposureCount < childCount && top - offset <= screenHeight) {
            children.forEach {
                // The cast holds only while every child comes from setData.
                val appView = it as IncisiveAppView
                appView.takeIf { view -> !view.isExposure }
                    ?.takeIf { top + appView.top - offset <= screenHeight }
                    ?.also { view -> trackExposure(view) }
            }
        }
    }

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        // One Paint serves both the title and the divider, so its color is set again before each
        // is drawn.
        titlePaint.color = titleColor
        titlePaint.textSize = dpToPxFloat(32)
        val bounds = titlePaint.fontMetrics
        val heightTitle = bounds.bottom - bounds.top - bounds.bottom
        canvas.drawText(
            title,
            dpToPxFloat(30),
            dpToPxFloat(32) + heightTitle,
            titlePaint
        )
        titlePaint.color = dividerColor
        // The divider is 1dp tall at 93dp, inset 28dp on both sides.
        canvas.drawRect(
            dpToPxFloat(28),
            dpToPxFloat(93),
            measuredWidth - dpToPxFloat(28),
            dpToPxFloat(94),
            titlePaint
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var top = contentTop
        var left = horizontalPadding
        takeIf { childCount > 0 }?.apply {
            val childWidth = getChildAt(0).measuredWidth
            // The gap spreads the leftover width across the four spaces between columns, based on
            // the first child's width. For example, width 1000, childWidth 150 and padding 50 give
            // (1000-850)/4 = 37.
            val gap = (width - (childWidth * columns + horizontalPadding * 2)) / (columns - 1)
            var maxHeight = 0
            children.forEachIndexed { index, view ->
                view.layoutWithDirection(left, top)
                left += view.measuredWidth + gap
                maxHeight = max(view.measuredHeight, maxHeight)
                // After every fifth card, the next row starts below the tallest card of the
                // current row.
                if (index % columns == columns - 1) {
                    left = horizontalPadding
                    top += verticalGap + maxHeight
                    maxHeight = 0
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = getMeasureSize(widthMeasureSpec)
        // The children get this layout's own measure specs unchanged.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        var top = contentTop
        var maxHeight = 0
        val height = takeIf { childCount > 0 }?.let {
            // A row's gap and the previous row's height are added when the row starts, so the
            // first row also adds verticalGap, which the result then subtracts.
            it.children.forEachIndexed { index, view ->
                takeIf { index % columns == 0 }?.also {
                    top += verticalGap + maxHeight
                    maxHeight = 0
                }
                maxHeight = max(maxHeight, view.measuredHeight)
            }
            // Example: contentTop 300, verticalGap 80, bottomPadding 90 and seven cards 100 tall
            // give 300+80, then +80+100 for the second row, then 560-80+90+100 = 670. With no
            // children the height is 0.
            top - verticalGap + bottomPadding + maxHeight
        } ?: 0
        setMeasuredDimension(w, height)
    }

    private fun onCardClick(bean: AppBean, layout: IncisiveLayout, view: View) {
        bean.openAppCard(layout.context, "精品应用区")
        layout.trackClick(bean)
    }

    fun setData(data: List<AppBean>) {
        // Old views are removed here and exposureCount starts again from zero for the new views.
        removeAllViews()
        exposureCount = 0
        data.forEach { bean ->
            IncisiveAppView(
                context,
                bean.cardName.orEmpty(),
                bean.cardIcon.orEmpty(),
                bean.labelType
            ).also {
                it.layoutParams = generateDefaultLayoutParams()
            }.also {
                it.setOnClickListener { onCardClick(bean, this, it) }
            }.also {
                addView(it)
            }
        }
    }
}
