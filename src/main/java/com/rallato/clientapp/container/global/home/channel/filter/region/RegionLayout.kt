/*
 * Arranges three side-by-side RecyclerViews for province, city and district inside the
 * DialogLayout frame, each with no item animator and nested scrolling off. onMeasure makes the
 * province column sideWidth wider than the other two. When cityRv is not visible, the district
 * column takes all the remaining width. cityRv's visibility is read separately by onMeasure,
 * layoutContent and onDraw, so it must not change between a measure pass and the following layout
 * and draw.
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
 * 区域选择界面，三栏
 */
class RegionLayout(context: Context) : DialogLayout(context) {
    val provinceRv: RecyclerView
    val cityRv: RecyclerView
    val districtRv: RecyclerView

    // 除去省份栏多出的宽度后三等分，省份栏比其余两栏宽sideWidth
    private val sideWidth = dpToPx(69)
    /**
     * Recomputed from the given width on every measure pass.
     */
    private var columnWidth = 0

    init {
        // ViewGroups skip onDraw by default; without this call the column backgrounds would never
        // be painted.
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
        districtRv = createRecyclerView().apply {
            itemAnimator = null
        }
        addView(districtRv)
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
        // With cityRv visible, the city column gets #F9F9FA and the district column #F2F3F5. With
        // cityRv hidden, the district column gets #F9F9FA.
        paint.color = Color.parseColor("#F9F9FA")
        if (cityRv.visibility == View.VISIBLE) {
            canvas.drawRect(cityRv.left.toFloat(), 0f, cityRv.right.toFloat(), contentRect.bottom.toFloat(), paint)
            paint.color = Color.parseColor("#F2F3F5")
        }
        canvas.drawRect(districtRv.left.toFloat(), 0f, districtRv.right.toFloat(), contentRect.bottom.toFloat(), paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = widthMeasureSpec.getMeasureSize()
        val height = heightMeasureSpec.getMeasureSize()

        // Example: width 1080 with sideWidth 207 gives columnWidth 291, a province column of 498,
        // and city and district columns of 291 each. The integer division can leave up to 2 px
        // unused at the right.
        columnWidth = (width - sideWidth) / 3
        val childHeightSpec = contentRect.height().makeExactSpec()
        val childWidthSpec = columnWidth.makeExactSpec()
        provinceRv.measure((columnWidth + sideWidth).makeExactSpec(), childHeightSpec)
        if (cityRv.visibility == View.VISIBLE) {
            cityRv.measure(childWidthSpec, childHeightSpec)
            districtRv.measure(childWidthSpec, childHeightSpec)
        } else {
            // Uses measuredWidth as set by super.onMeasure; the hidden cityRv is not measured at
            // all.
            districtRv.measure((measuredWidth - provinceRv.measuredWidth).makeExactSpec(), childHeightSpec)
        }
        setMeasuredDimension(width, height)
    }

    override fun layoutContent(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Columns are placed at y 0 and chained by each previous column's right edge, so
        // measurement must already have set their widths.
        provinceRv.layoutWithDirection(0, 0)
        if (cityRv.visibility == View.VISIBLE) {
            cityRv.layoutWithDirection(provinceRv.right, 0)
            districtRv.layoutWithDirection(cityRv.right, 0)
        } else {
            districtRv.layoutWithDirection(provinceRv.right, 0)
        }
    }
}
