/*
 * Arranges three region lists as columns from left to right: province, city and district. The city
 * column can be hidden, and when it is, the district column takes its space. onMeasure, onLayout
 * and onDraw each check the city list's visibility, so a change in visibility needs a new measure
 * and layout pass to keep all three consistent.
 */
package com.rallato.clientapp.container.global.home.channel.filter.region

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout

class RegionContentLayout(context: Context) : CustomLayout(context) {

    private fun createRecyclerView(): RecyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        isNestedScrollingEnabled = false
    }

    private val provinceWidth = dpToPx(69)

    val provinceRv = createRecyclerView().also {
        // Item animations are disabled on every list, so replacing items updates rows without
        // animation.
        it.itemAnimator = null
        addView(it)
    }

    val cityRv = createRecyclerView().also {
        it.itemAnimator = null
        addView(it)
    }

    val districtRv = createRecyclerView().also {
        it.itemAnimator = null
        addView(it)
    }

    private val paint = Paint().apply {
        isAntiAlias = true
    }

    init {
        // A ViewGroup skips onDraw by default, so this is needed for the column backgrounds to
        // paint. Being clickable lets taps on empty space be consumed here.
        setWillNotDraw(false)
        isClickable = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        paint.color = Color.parseColor("#F9F9FA")
        // When the city column is shown, it gets the first color and the district column the
        // second. When it is hidden, the district column keeps the first color.
        if (cityRv.visibility == View.VISIBLE) {
            canvas.drawRect(
                cityRv.left.toFloat(),
                0f,
                cityRv.right.toFloat(),
                measuredHeight.toFloat(),
                paint
            )
            paint.color = Color.parseColor("#F2F3F5")
        }

        canvas.drawRect(
            districtRv.left.toFloat(),
            0f,
            districtRv.right.toFloat(),
            measuredHeight.toFloat(),
            paint
        )
    }

    private var itemWidth = 0

    /**
     * Children are placed in column order from (0, 0), and each column starts at the right edge of
     * the one before it.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        provinceRv.layoutWithDirection(0, 0)
        if (cityRv.visibility == View.VISIBLE) {
            cityRv.layoutWithDirection(provinceRv.right, 0)
            districtRv.layoutWithDirection(cityRv.right, 0)
        } else {
            districtRv.layoutWithDirection(provinceRv.right, 0)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width = getMeasureSize(widthMeasureSpec)
        val height = getMeasureSize(heightMeasureSpec)

        // Example: width 1080 and provinceWidth 207 give itemWidth 291. The province column is
        // then 498 px wide, and the city and district columns are 291 px each.
        itemWidth = (width - provinceWidth) / 3

        val heightSpec = makeExactSpec(height)
        provinceRv.measure(makeExactSpec(provinceWidth + itemWidth), heightSpec)
        if (cityRv.visibility == View.VISIBLE) {
            cityRv.measure(makeExactSpec(itemWidth), heightSpec)
            districtRv.measure(makeExactSpec(itemWidth), heightSpec)
        } else {
            // With the city column hidden, the district column takes whatever width the province
            // column leaves.
            districtRv.measure(makeExactSpec(measuredWidth - provinceRv.measuredWidth), heightSpec)
        }

        setMeasuredDimension(width, height)
    }
}
