/*
 * Shows one rights card: a number icon, a bold description and a tall background image, stacked
 * top to bottom and centred horizontally. The view sizes and places its three children itself.
 * onMeasure adds the fixed margins to the child heights, and onLayout puts each child just below
 * the bottom of the one before. bindData fills the children from a BindCompanyRightsUI.
 */
package com.rallato.clientapp.bind.adapter

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.util4.ImageLoader
import com.rallato.client.identification.R
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx
import company.bind.BindCompanyRightsUI

class BindCompanyRightsItem @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attr, def) {
    /**
     * This gap above the icon is counted in onMeasure and used in onLayout, so both stay
     * consistent.
     */
    private val topMargin = dpToPx(50)
    private val numberView = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(dpToPx(70), dpToPx(52))
    }
    private val contentView = AppCompatTextView(context).apply {
        setBoldText(this)
        setTextSizePx(dpToPxFloat(28))
        setTextColor(Color.parseColor("#404657"))
    }
    private val bgView = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(435))
    }
    /**
     * This gap between the description and the background is also part of the measured height.
     */
    private val bottomMargin = dpToPx(23)

    init {
        addView(numberView)
        addView(contentView)
        addView(bgView)
    }

    // Stacks the number icon, the description and the background image vertically.
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        layoutCenterHorizontal(numberView,topMargin)
        // Order matters: each top is read from the previous child's bottom, which is set only once
        // that child is laid out.
        layoutCenterHorizontal(contentView,numberView.bottom)
        layoutCenterHorizontal(bgView,contentView.bottom + bottomMargin)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // The height is always this sum, whatever heightMeasureSpec asks for. Only the width
        // follows the parent.
        val height = topMargin + numberView.measuredHeight + contentView.measuredHeight + bottomMargin + bgView.measuredHeight
        setMeasuredDimension(widthMeasureSpec.getMeasureSize(),height)
    }

    fun bindData(data: BindCompanyRightsUI) {
        numberView.setImageResource(data.numberIconRes)
        contentView.text = data.desc
        // The same drawable is used as placeholder and error image, so a failed load looks the
        // same as one still loading.
        ImageLoader.loadImageWithPlaceholderAndError(
            context,
            data.imageUrl,
            R.drawable.icon_bind_company_loading_bg,
            R.drawable.icon_bind_company_loading_bg,
            bgView
        )
    }
}
