/*
 * Shows a bottom dialog with two vertical lists placed side by side, each half of the measured
 * width and as tall as the content area. Both lists are created and added as children while the
 * fields initialize, so the first list is child 0 and the second is child 1. Sizing happens in
 * updateContentRect and placement in layoutContent, and both read the contentRect that the
 * superclass has just updated. onDraw then paints a band behind the second list.
 */
package com.rallato.clientapp.container.global.home.channel.filter.industry.home

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.container.global.home.channel.view.DialogBottomLayout

class Industry3Layout(context: Context) : DialogBottomLayout(context) {

    /**
     * Each call adds the new list to this layout inside apply, so creating a list is enough to
     * attach it. Nested scrolling is off, so each list scrolls on its own.
     */
    private fun createRecyclerView(): RecyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        isNestedScrollingEnabled = false

        this@Industry3Layout.addView(this)
    }

    val industryRV1 = createRecyclerView()
    val industryRV2 = createRecyclerView()

    init {
        title = "请选择行业"
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Fills the second list's column across the content area's full height. The paint is left
        // set to a different color afterward.
        paint.color = Color.parseColor("#F9F9FA")
        val left = industryRV2.left
        val top = contentRect.top
        val right = industryRV2.right
        val bottom = contentRect.bottom
        canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
        paint.color = Color.parseColor("#F2F3F5")
    }

    override fun layoutContent(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.layoutContent(changed, l, t, r, b)

        var top = contentRect.top
        // The first list starts at x = 0, and the second starts where the first ends, so the two
        // columns do not overlap.
        industryRV1.layoutWithDirection(0, top)
        industryRV2.layoutWithDirection(industryRV1.right, top)
    }

    override fun updateContentRect(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Super runs first so that contentRect.height() below reflects this measure pass.
        super.updateContentRect(widthMeasureSpec, heightMeasureSpec)

        // Integer halving: a 1081 px spec gives 540 px to each list, leaving 1 px unused.
        val width = getMeasureSize(widthMeasureSpec) / 2
        val height = contentRect.height()

        val widthSpec = makeExactSpec(width)
        val heightSpec = makeExactSpec(height)
        industryRV1.measure(widthSpec, heightSpec)
        industryRV2.measure(widthSpec, heightSpec)
    }
}
