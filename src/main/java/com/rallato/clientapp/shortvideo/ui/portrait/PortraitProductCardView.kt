/*
 * Draws a card with a text body and an optional small label tab stacked above it. setCardStyle
 * picks the style. With the label shown, the body's top-left corner is squared so the tab joins
 * it; otherwise all four body corners are rounded. onMeasure and onLayout stack the two children
 * by hand, overlapping them by one pixel. The card's width comes from the body alone.
 */
package com.rallato.clientapp.shortvideo.ui.portrait

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.common.strokeFilledCornersRect
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.video.R

class PortraitProductCardView(context: Context) : VideoCardView(context) {
    val labelView = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        text = "服务商品"
        setTextSizePx(dpToPxFloat(20))
        setTextColor(Color.WHITE)
        includeFontPadding = false
        val radius = dpToPxFloat(4)
        background = solidCornersRect(ContextCompat.getColor(context, R.color.common_478FF7), radius, radius, 0f, radius)
        setPadding(dpToPx(8), dpToPx(2), dpToPx(8), dpToPx(2))
        addView(this)
    }
    val contentView = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        text = "区高新技术企业认定奖励认定奖励区高新技术企业认新技"
        setTextSizePx(dpToPxFloat(32))
        setTextColor(Color.WHITE)
        this.maxWidth = dpToPx(478)
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
        includeFontPadding = false
        gravity = Gravity.START or Gravity.CENTER_VERTICAL
        setPadding(dpToPx(20), dpToPx(16), dpToPx(10), dpToPx(16))
        val icon = ContextCompat.getDrawable(context, R.drawable.ic_portrait_expert_arrow)?.apply {
            setBounds(0, 0, dpToPx(28), dpToPx(28))
        }
        compoundDrawablePadding = dpToPx(2)
        setCompoundDrawables(null, null, icon, null)
        // Inserting at labelView's index puts contentView before it in child order. The label is
        // then drawn afterwards and stays on top where the two overlap.
        addView(this, indexOfChild(labelView))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val height = if (labelView.visibility == VISIBLE) {
            // The minus one hides the body's top edge under the label's bottom row. For example, a
            // 30px label and a 100px body give a 129px card.
            contentView.measuredHeight + labelView.measuredHeight - 1
        } else {
            contentView.measuredHeight
        }
        // Width is taken from contentView alone; the label's width does not enter it.
        setMeasuredDimension(contentView.measuredWidth, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (labelView.visibility == VISIBLE) {
            labelView.layoutStartTop(0, 0)
            // The body starts at labelView.measuredHeight - 1, matching the pixel subtracted in
            // onMeasure. With a 30px label, the body begins at y 29.
            contentView.layoutStartTop(0, labelView.measuredHeight - 1)
        } else {
            contentView.layoutStartTop(0, 0)
        }
    }

    /**
     * contentView gets its background only here; until this is called it has none, and the label
     * stays visible as created.
     */
    fun setCardStyle(isProduct: Boolean) {
        labelView.visibility = if (isProduct) {
            VISIBLE
        } else {
            GONE
        }
        val radius = dpToPxFloat(6)
        contentView.background = strokeFilledCornersRect(
            fillColor = ContextCompat.getColor(context, R.color.common_66ffffff),
            strokeWidth = dpToPx(1),
            strokeColor = ContextCompat.getColor(context, R.color.common_10_opacity_FFFFFF),
            ltRadius = if (isProduct) {
                0f
            } else {
                radius
            },
            rtRadius = radius,
            rbRadius = radius,
            lbRadius = radius
        )
    }
}
