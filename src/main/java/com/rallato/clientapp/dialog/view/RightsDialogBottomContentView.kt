/*
 * Draws a white rounded card with a title text above a rights image. The title's margins act as
 * the card's padding. Left and top place the title in onLayout, left and right narrow its
 * measuring width, and top adds to the card's height. setTitleMargin sets all three to one value.
 * The image sits titleToRightsGap below the title, and the card's height is the sum of these
 * parts, computed without calling super.onMeasure.
 */
package com.rallato.clientapp.dialog.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.marginLeft
import androidx.core.view.marginRight
import androidx.core.view.marginTop
import androidx.core.view.updateLayoutParams
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSize as setTextSizeExt

class RightsDialogBottomContentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : CustomLayout(context, attrs, defStyle) {
    @SuppressLint("SetTextI18n")
    val bottomContentTitleTv = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setTextColor(Color.parseColor("#292A2D"))
        setTextSizeExt(dpToPxFloat(30))
        text = "BottomContentTitle"
    }.also { addView(it) }

    private val titleToRightsGap = dpToPx(32)

    val bottomContentRightsIv = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Measured with unspecified specs in onMeasure, so the image's own size decides how tall
        // the card becomes.
        scaleType = ImageView.ScaleType.FIT_XY
        adjustViewBounds = true
    }.also { addView(it) }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val leftMargin = bottomContentTitleTv.marginLeft
        val topMargin = bottomContentTitleTv.marginTop
        bottomContentTitleTv.layoutWithDirection(leftMargin, topMargin)
        // The image starts at a horizontal offset of 0, independent of the title margin.
        bottomContentRightsIv.layoutWithDirection(0, bottomContentTitleTv.bottom + titleToRightsGap)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = widthMeasureSpec.getMeasureSize()
        val titleWidth = width - bottomContentTitleTv.marginLeft
        // With a width of 600 and left and right margins of 24, titleWidth is 576 and the title
        // receives 552 in an unspecified spec.
        measureChild(
            bottomContentTitleTv,
            makeUnspecifiedSpec(titleWidth - bottomContentTitleTv.marginRight),
            heightMeasureSpec
        )
        measureChild(
            bottomContentRightsIv,
            makeUnspecifiedSpec(width), makeUnspecifiedSpec(heightMeasureSpec.getMeasureSize())
        )
        // Set directly because super.onMeasure is not called. The height is top margin + title +
        // gap + image, for example 24 + 40 + 32 + 300 = 396.
        setMeasuredDimension(
            width,
            bottomContentTitleTv.marginTop + bottomContentTitleTv.measuredHeight + titleToRightsGap + bottomContentRightsIv.measuredHeight
        )
    }

    fun setTitleMargin(margin: Int) {
        // updateLayoutParams assigns the edited params back to the view, which requests a new
        // measure and layout with the new margins.
        bottomContentTitleTv.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            leftMargin = margin
            rightMargin = margin
            topMargin = margin
        }
    }

    init {
        setBackground(solidRoundRect(Color.WHITE, dpToPxFloat(16)))
    }
}
