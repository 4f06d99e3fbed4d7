/*
 * Builds a labelled selector: a bold title above a full-width, fixed-height box whose text color
 * and dashed border follow the selected state. It only stacks the two views top to bottom. Its
 * owner sets the texts and the selected state.
 */
package com.rallato.clientapp.container.global.home.channel.report.more.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizeDp

class ChoiceView(context: Context) : CustomLayout(context) {

    val titleView = AppCompatTextView(context).apply {
        setMaxLines(1)
        setTextSizeDp(dpToPxFloat(32))
        setTextColor(Color.parseColor("#292A2D"))
        paint.isFakeBoldText = true
        text = "标题"
    }.apply { addView(this) }


    /**
     * measureChild reads the MATCH_PARENT width and the 104dp height from these params, so the box
     * fills the parent's width at a fixed height.
     */
    val inputView = AppCompatTextView(context).apply {
        setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 104.dp))
        setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_selected), intArrayOf(android.R.attr.state_selected)),
                intArrayOf(Color.parseColor("#A8B0BC"), Color.parseColor("#3981F4"))
            )
        )
        // Dashed rounded border, blue when selected and grey otherwise
        background = StateListDrawable().apply {
            // setStroke with 10dp dashes and 2dp gaps makes the border dashed; the unselected
            // shape below is the same except for its color.
            val selectedDrawable = GradientDrawable().apply {
                setStroke(2.dp, Color.parseColor("#3981F4"), dpToPxFloat(10), dpToPxFloat(2))
                cornerRadius = dpToPxFloat(16)
            }

            addState(intArrayOf(android.R.attr.state_selected), selectedDrawable)
            val drawable = GradientDrawable().apply {
                setStroke(2.dp, Color.parseColor("#C8CDD4"), dpToPxFloat(10), dpToPxFloat(2))
                cornerRadius = dpToPxFloat(16)
            }
            addState(intArrayOf(-android.R.attr.state_selected), drawable)

        }

        setTextSizeDp(dpToPxFloat(28))
        text = text
        setMaxLines(1)
        ellipsize = TextUtils.TruncateAt.END
        gravity = Gravity.CENTER
    }.apply { addView(this) }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(titleView, widthMeasureSpec, heightMeasureSpec)
        measureChild(inputView, widthMeasureSpec, heightMeasureSpec)
        // Example: a 40px title gives a height of 40px + 23dp + 104dp. onLayout uses the same 23dp
        // gap, so the two must change together.
        val height = titleView.measuredHeight + 23.dp + inputView.measuredHeight
        setMeasuredDimension(widthMeasureSpec.getMeasureSize(), height)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        titleView.layoutWithDirection(0, 0)
        // The box starts below the title's bottom edge, after the same 23dp gap counted in
        // onMeasure.
        inputView.layoutWithDirection(0, titleView.bottom + 23.dp)
    }
}
