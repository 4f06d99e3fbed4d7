/*
 * Draws a fixed-height white header row with a bold title at the left, two filter buttons at the
 * right and a thin grey line along the bottom edge. onMeasure measures every child against the
 * parent specs and then fixes the row height. onLayout centres each child vertically, and
 * onDrawForeground paints the line over the children. The title and button texts start with
 * defaults that a binding holder replaces.
 */
package com.rallato.clientapp.home.recommend.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.view.RegionFilterBtn
import com.rallato.clientapp.vendor.utils.setTextSizePx

class ConditionView(context: Context) : CustomLayout(context) {

    init {
        setBackgroundColor(Color.WHITE)
    }

    /**
     * Created on first use, which is the first foreground draw.
     */
    private val paint by lazy {
        Paint().apply {
            this.color = ContextCompat.getColor(context, R.color.rallato_color_bg_grey)
            isAntiAlias = true
        }
    }

    /**
     * Fixed row height; heightMeasureSpec is never consulted for it.
     */
    private val height = dpToPx(94)
    private val lineWidth = dpToPxFloat(1)
    private val horizontalInset = dpToPxFloat(30)

    val textView = AppCompatTextView(context).apply {
        setTextSizePx(resources.getDimenSize(R.dimen.common_32))
        setTextColor(ContextCompat.getColor(context, R.color.rallato_color_text_title))
        layoutParams = generateDefaultLayoutParams()
        text = "商机推荐"
        setBoldText()
        includeFontPadding = false
    }.addToViewGroup(this)

    val provinceBtn = addFilterBtn("广东")
    val businessBtn = addFilterBtn("全部行业")

    /**
     * Each button is 60dp tall with wrap-content width and is added to this view in declaration
     * order.
     */
    private fun addFilterBtn(text: String) = RegionFilterBtn(context)
        .apply {
            layoutParams = ViewGroup.LayoutParams(-2, dpToPx(60))
            textTv.text = text
        }
        .addToViewGroup(this)

    /**
     * Runs after the children draw, so the 1dp line stays on top of them; it spans the width minus
     * 30dp on each side and ends at the bottom edge.
     */
    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        canvas.drawRect(
            horizontalInset,
            measuredHeight - lineWidth,
            measuredWidth - horizontalInset,
            measuredHeight.toFloat(),
            paint
        )
    }

    /**
     * businessBtn must be placed before provinceBtn, because provinceBtn's left is
     * businessBtn.left minus a 16dp gap and provinceBtn's own measured width.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        //放置左侧title
        textView.layoutCenterVertical(dpToPx(30))

        //放置行业筛选
        businessBtn.layoutCenterVertical(dpToPx(30), true)

        //放置省份筛选
        provinceBtn.layoutCenterVertical(businessBtn.left - dpToPx(16) - provinceBtn.measuredWidth)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The calls run in this order so the final setMeasuredDimension replaces whatever size the
        // base class recorded, leaving the children measured against the parent specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), height)
    }
}
