/*
 * Lays out a year header as a row of a left arrow, a bold year text and a right arrow. The three
 * children are lazy, but init forces all of them and adds them in that order. onMeasure measures
 * them, and onLayout positions each child after the previous one's laid-out width. Because of that
 * chain, the year text's x depends on the left arrow being laid out first.
 */
package com.rallato.clientapp.container.global.home.channel.stand.date.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.applyTextSize
import app.util4.DensityAdapter
import dimension.roundPx

@SuppressLint("ViewConstructor")
internal class TopView(context: Context) : CustomLayout(context) {

    val leftImageView by lazy {
        createLeftArrow(context, this)
    }

    val rightImageView by lazy {
        createRightArrow(context, this)
    }

    val yearTextView by lazy {
        createYearText(context, this)
    }

    /**
     * Converts a design value through DensityAdapter.ptToPx. It is used for the 20.5 gaps between
     * the children.
     */
    private fun Float.toPixels() = DensityAdapter.ptToPx(context, this)

    init {
        addView(leftImageView)
        addView(rightImageView)
        addView(yearTextView)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun createLeftArrow(context: Context, view: TopView) = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(32.dp, 32.dp)
        // mutate keeps the bounds and tint from affecting other users of the same drawable. A null
        // drawable leaves the view with no background.
        val drawable = ContextCompat.getDrawable(context, R.drawable.icon_arrow_right)
        drawable?.mutate()?.let {
            it.setBounds(0, 0, 32.dp, 32.dp)
            it.setTint(Color.parseColor("#C8CDD4"))
            background = it
        }
        // Rotating the right-arrow drawable 180 degrees makes it point left.
        rotation = 180.0f
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun createRightArrow(context: Context, view: TopView) = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(32.dp, 32.dp)
        val drawable = ContextCompat.getDrawable(context, R.drawable.icon_arrow_right)
        drawable?.mutate()?.let {
            it.setBounds(0, 0, 32.dp, 32.dp)
            it.setTint(Color.parseColor("#C8CDD4"))
            background = it
        }
    }

    private fun createYearText(context: Context, view: TopView) = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        paint.isFakeBoldText = true
        setTextColor(Color.parseColor("#292A2D"))
        applyTextSize(32.dpF)
        text = "2024"
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        leftImageView.layoutCenterVertical(0)
        // This reads width rather than measuredWidth, so leftImageView must already be laid out by
        // the line above; the same holds for yearTextView below.
        val start = leftImageView.width + 20.5f.toPixels().roundPx

        yearTextView.layoutCenterVertical(start)

        val rStart = start + yearTextView.width + 20.5f.toPixels().roundPx
        rightImageView.layoutCenterVertical(rStart)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // The width adds 41.dp for the two gaps to the sum of the children's widths. The height is
        // taken only from the year text, not the 32.dp arrows.
        setMeasuredDimension((41.dp + children.sumOf { it.measuredWidth }), yearTextView.measuredHeight)
    }
}
