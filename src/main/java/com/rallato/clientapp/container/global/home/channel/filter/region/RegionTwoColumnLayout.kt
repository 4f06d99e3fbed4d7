/*
 * Arranges two side-by-side RecyclerViews for province and city inside the DialogLayout frame,
 * each with no item animator and nested scrolling off. onMeasure makes the province column
 * sideWidth wider than the city column. layoutContent places the city column directly to the right
 * of the province column, and onDraw paints its background. All three read cityRv's visibility,
 * and a hidden city column is neither measured, laid out nor painted.
 */
package com.rallato.clientapp.container.global.home.channel.filter.region

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.container.global.home.channel.view.DialogLayout

/**
 * 区域选择界面，两栏
 */
class RegionTwoColumnLayout(context: Context) : DialogLayout(context) {
    val provinceRv: RecyclerView
    val cityRv: RecyclerView

    // 除去省份栏多出的宽度后二等分，省份栏比城市栏宽sideWidth
    private val sideWidth = dpToPx(69)
    /**
     * Recomputed from the given width on every measure pass.
     */
    private var columnWidth = 0

    init {
        // Needed so that onDraw runs for this ViewGroup.
        setWillNotDraw(false)
        isClickable = true
        provinceRv = createRecyclerView().apply {
            itemAnimator = null
        }
        addView(provinceRv)
        cityRv = createRecyclerView().apply {
            itemAnimator = null
        }
        addView(cityRv)
    }

    private fun createRecyclerView(): RecyclerView {
        return RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            isNestedScrollingEnabled = false
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = Color.parseColor("#F9F9FA")
        // When cityRv is hidden, nothing is painted here beyond what super draws.
        if (cityRv.visibility == View.VISIBLE) {
            canvas.drawRect(cityRv.left.toFloat(), 0f, cityRv.right.toFloat(), contentRect.bottom.toFloat(), paint)
            paint.color = Color.parseColor("#F2F3F5")
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = widthMeasureSpec.getMeasureSize()
        val height = heightMeasureSpec.getMeasureSize()

        // Example: width 1080 with sideWidth 207 gives columnWidth 436, a province column of 643
        // and a city column of 436, leaving 1 px at the right.
        columnWidth = (width - sideWidth) / 2
        val childHeightSpec = contentRect.height().makeExactSpec()
        val childWidthSpec = columnWidth.makeExactSpec()
        provinceRv.measure((columnWidth + sideWidth).makeExactSpec(), childHeightSpec)
        // When the city column is hidden, the province column keeps its widened width, leaving the
        // space to its right empty.
        if (cityRv.visibility == View.VISIBLE) {
            cityRv.measure(childWidthSpec, childHeightSpec)
        }
        setMeasuredDimension(width, height)
    }

    override fun layoutContent(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The province column is placed at y 0, and cityRv follows at its right edge.
        provinceRv.layoutWithDirection(0, 0)
        if (cityRv.visibility == View.VISIBLE) {
            cityRv.layoutWithDirection(provinceRv.right, 0)
        }
    }
}
