/*
 * Builds an expert card with a tag at the top-left and, below it, a rounded panel. The panel holds
 * the name with a role badge, then a specialty line followed by up to two outlined labels, and an
 * arrow near the end edge. onMeasure sizes the view from the wider of the two text rows and
 * stretches the panel to that width. onLayout places each child with the same dp offsets, so a
 * spacing changed in one method must also be changed in the other. setLabels replaces the label
 * chips.
 */
package com.rallato.clientapp.shortvideo.ui.portrait

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.cornersRoundRect
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.strokeFilledCornersRect
import com.rallato.clientapp.common.strokeRoundRect
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.video.R

class PortraitExpertCardView constructor(
    context: Context
) : VideoCardView(context) {
    val labelView: AppCompatTextView
    val nameView: AppCompatTextView
    private val divider: View
    private val roleView: AppCompatTextView
    private val specialtyView: AppCompatTextView
    /**
     * Holds the label chips currently attached, in display order; setLabels removes and refills
     * it.
     */
    private val labelViews = ArrayList<AppCompatTextView>()
    private val arrowView: AppCompatImageView

    init {
        labelView = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            text = "服务专家"
            setTextSizePx(20.dpToFloatPx())
            setTextColor(Color.WHITE)
            includeFontPadding = false
            background = cornersRoundRect(
                ContextCompat.getColor(context, R.color.common_478FF7),
                topLeftRadius = 4.dpToFloatPx(),
                topRightRadius = 4.dpToFloatPx(),
                bottomLeftRadius = 4.dpToFloatPx()
            )
            setPadding(8.dpToPx(), 2.dpToPx(), 8.dpToPx(), 2.dpToPx())
            this@PortraitExpertCardView.addView(this)
        }
        divider = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            background = strokeFilledCornersRect(
                fillColor = ContextCompat.getColor(context, R.color.common_66ffffff),
                strokeWidth = 1.dpToPx(),
                strokeColor = ContextCompat.getColor(context, R.color.common_10_opacity_FFFFFF),
                rtRadius = 6.dpToFloatPx(),
                rbRadius = 6.dpToFloatPx(),
                lbRadius = 6.dpToFloatPx()
            )
            // Inserted at the tag's index, so the panel is drawn before, and therefore beneath,
            // the tag it overlaps.
            this@PortraitExpertCardView.addView(this, indexOfChild(labelView))
        }
        nameView = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setTextSizePx(32.dpToFloatPx())
            setTextColor(Color.WHITE)
            includeFontPadding = false
            text = "张三"
            this@PortraitExpertCardView.addView(this)
        }
        roleView = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setTextSizePx(24.dpToFloatPx())
            setTextColor(ContextCompat.getColor(context, R.color.common_478FF7))
            includeFontPadding = false
            text = "专家顾问"
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_portrait_certified_expert)
            drawable?.setBounds(0, 0, 24.dpToPx(), 24.dpToPx())
            compoundDrawablePadding = 4.dpToPx()
            setCompoundDrawables(drawable, null, null, null)
            this@PortraitExpertCardView.addView(this)
        }
        specialtyView = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setTextSizePx(22.dpToFloatPx())
            setIncludeFontPadding(false)
            setTextColor(ContextCompat.getColor(context, R.color.common_c8c8c8))
            text = "擅长方向"
            this@PortraitExpertCardView.addView(this)
        }
        arrowView = AppCompatImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(28.dpToPx(), 28.dpToPx())
            setImageResource(R.drawable.ic_short_video_back)
            this.rotation = 180F
            this@PortraitExpertCardView.addView(this)
        }
    }

    private fun addLabel(text: String) {
        AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            includeFontPadding = false
            setTextSizePx(20.dpToFloatPx())
            setPadding(14.dpToPx(), 4.dpToPx(), 14.dpToPx(), 4.dpToPx())
            setTextColor(Color.WHITE)
            // Each chip is at most 150dp wide and one line long, ending in an ellipsis when the
            // text is longer.
            maxWidth = 150.dpToPx()
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            background = strokeRoundRect(Color.WHITE, strokeWidth = 1.dpToPx(), 4.dpToFloatPx())
            this.text = text
            labelViews.add(this)
            this@PortraitExpertCardView.addView(this)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        labelView.layoutWithDirection(0, 0)
        // The panel starts 1px above the tag's bottom, so the two overlap by one pixel.
        divider.layoutWithDirection(0, labelView.measuredHeight - 1)
        // 15dp below the tag is 16dp below the panel top, matching the 16dp top padding counted in
        // onMeasure.
        nameView.layoutWithDirection(
            20.dpToPx(),
            labelView.measuredHeight + 15.dpToPx()
        )
        // The role badge is centred vertically on the name row, and the labels below are centred
        // the same way on the specialty row.
        roleView.layoutWithDirection(
            nameView.right + 14.dpToPx(),
            nameView.top + (nameView.measuredHeight - roleView.measuredHeight) / 2
        )
        specialtyView.layoutWithDirection(
            nameView.left,
            nameView.bottom + 14.dpToPx()
        )
        // Chips start 20dp after the specialty text and sit 18dp apart, the same gaps summed in
        // onMeasure.
        var start = specialtyView.right + 20.dpToPx()
        labelViews.forEach { view ->
            view.layoutWithDirection(
                start,
                specialtyView.top + (specialtyView.measuredHeight - view.measuredHeight) / 2
            )
            start += view.measuredWidth + 18.dpToPx()
        }
        // This 10dp offset is the trailing 10dp counted in both width sums in onMeasure.
        arrowView.layoutWithDirection(
            10.dpToPx(),
            divider.top + (divider.measuredHeight - arrowView.measuredHeight) / 2,
            isRightToLeft = true
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // Panel height is 16dp of padding above and below, plus the name row, the 14dp gap and the
        // specialty row.
        val dividerViewHeight = 16.dpToPx() * 2 + nameView.measuredHeight + 14.dpToPx() + specialtyView.measuredHeight
        // The 1px subtracted here matches the 1px that onLayout shifts the divider up by.
        val viewHeight = labelView.measuredHeight - 1 + dividerViewHeight
        // Width of the name row: a 20dp lead, the name, 14dp, the role, 20dp, the arrow and 10dp.
        var viewWidth = 20.dpToPx() + nameView.measuredWidth + 14.dpToPx() + roleView.measuredWidth +
                20.dpToPx() + arrowView.measuredWidth + 10.dpToPx()
        // Adds chip widths joined by 18dp gaps; chips of 60px and 80px give 60 + 18dp + 80, and an
        // empty list gives 0.
        val sum = labelViews.foldIndexed(0) { index, sum, view ->
            var width = sum
            if (index != 0) {
                width += 18.dpToPx()
            }
            return@foldIndexed width + view.measuredWidth
        }
        // Width of the specialty row, where the two 20dp terms are the gap before the chips and
        // the gap before the arrow. The wider of the two rows becomes the view width.
        val dividerWidth = 20.dpToPx() + specialtyView.measuredWidth + 20.dpToPx() * 2 + sum + arrowView.measuredWidth +
                10.dpToPx()
        if (viewWidth <= dividerWidth) {
            viewWidth = dividerWidth
        }
        // measureChildren gave the panel a wrap-content size, so it is measured again here to span
        // the card width and the computed panel height.
        measureChild(divider, viewWidth.makeExactSpec(), dividerViewHeight.makeExactSpec())
        setMeasuredDimension(viewWidth.makeExactSpec(), viewHeight.makeExactSpec())
    }

    fun setLabels(labelList: List<String>) {
        // Only the first two labels are shown. Earlier chips are removed from the view and the
        // list before the new ones are added, and these add and remove calls request a new layout.
        val maxList = if (labelList.size > 2) labelList.subList(0, 2) else labelList
        labelViews.forEach {
            removeView(it)
        }
        labelViews.clear()
        maxList.forEach {
            addLabel(it)
        }
    }

}
