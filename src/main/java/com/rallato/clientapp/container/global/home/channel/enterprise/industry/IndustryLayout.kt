/*
 * Lays out three RecyclerViews side by side as a three-level picker inside the DialogLayout base.
 * Each list gets a vertical LinearLayoutManager and is added as a child when its property is
 * created. onMeasure gives every list a third of the width and maskMarginTop as height, and
 * layoutContent places the lists left to right. When the second list is not VISIBLE, the third
 * takes two-thirds of the width and starts right after the first. onDraw paints background bands
 * behind the second and third columns.
 */
package com.rallato.clientapp.container.global.home.channel.enterprise.industry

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

//3级联动行业
class IndustryLayout(context: Context) : DialogLayout(context) {

    val industryRV1 = createRecyclerView()
    val industryRV2 = createRecyclerView()
    val industryRV3 = createRecyclerView()

    private fun createRecyclerView(): RecyclerView {
        return RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            isNestedScrollingEnabled = false
            // Children are added in declaration order, so the view's child order follows
            // industryRV1, industryRV2, industryRV3.
            this@IndustryLayout.addView(this)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The band behind the second list is painted first. The third list gets #F2F3F5 only when
        // the second is visible; otherwise it reuses #F9F9FA.
        paint.color = Color.parseColor("#F9F9FA")
        if (industryRV2.visibility == View.VISIBLE) {
            canvas.drawRect(industryRV2.left.toFloat(), 0F, industryRV2.right.toFloat(), maskMarginTop.toFloat(), paint)
            paint.color = Color.parseColor("#F2F3F5")
        }
        canvas.drawRect(industryRV3.left.toFloat(), 0F, industryRV3.right.toFloat(), maskMarginTop.toFloat(), paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measureWidth = getMeasureSize(widthMeasureSpec)
        val measureHeight = getMeasureSize(heightMeasureSpec)
        // Integer division drops any remainder, so width 1000 gives each list 333, leaving 1 pixel
        // unused at the right.
        val childWidth = makeExactSpec(measureWidth / 3)
        industryRV1.measure(childWidth, makeExactSpec(maskMarginTop))
        if (industryRV2.visibility == View.VISIBLE) {
            industryRV2.measure(childWidth, makeExactSpec(maskMarginTop))
            industryRV3.measure(childWidth, makeExactSpec(maskMarginTop))
        } else {
            // With the second list hidden, it is not measured at all, and width 900 gives the
            // first list 300 and the third 600.
            industryRV3.measure(makeExactSpec(measureWidth / 3 * 2), makeExactSpec(maskMarginTop))
        }
        setMeasuredDimension(measureWidth, measureHeight)
    }

    override fun layoutContent(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Each list's left edge is the previous list's right edge, so layout depends on the widths
        // set in onMeasure.
        industryRV1.layoutWithDirection(0, 0)
        if (industryRV2.visibility == View.VISIBLE) {
            industryRV2.layoutWithDirection(industryRV1.right, 0)
            industryRV3.layoutWithDirection(industryRV2.right, 0)
        } else {
            industryRV3.layoutWithDirection(industryRV1.right, 0)
        }
    }

}
