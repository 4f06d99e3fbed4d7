/*
 * Shows one rights entry as a 116dp icon centered horizontally with its title centered beneath it.
 * onMeasure adds fixed gaps to the measured icon and title heights, and onLayout places the title
 * from the icon's bottom edge, so measuring must come before layout.
 */
package com.rallato.clientapp.signature.select.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.client.identification.R
import com.rallato.clientapp.auth.bean.RightsItemBean
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.applyTextSize

class RightsItem @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attr, def) {

    private val imageTopMargin = dpToPx(40)
    private val imageTextGap = dpToPx(4)

    private val ivIcon = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(dpToPx(116), dpToPx(116))

        addView(this)
    }

    private val tvTitle = AppCompatTextView(context).apply {
        applyTextSize(28.dpFloat())

        setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17))

        addView(this)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutCenterHorizontal(ivIcon, imageTopMargin)
        // Uses ivIcon.bottom, so the icon must be laid out first in this method.
        layoutCenterHorizontal(tvTitle, ivIcon.bottom + imageTextGap)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(ivIcon, widthMeasureSpec, heightMeasureSpec)
        measureChild(tvTitle, widthMeasureSpec, heightMeasureSpec)
        // imageTextGap appears twice: once between the icon and the title, and once as padding
        // below the title.
        val height = imageTopMargin + ivIcon.measuredHeight +
                imageTextGap + tvTitle.measuredHeight +
                imageTextGap

        // heightMeasureSpec is never consulted, so the row's height never follows the parent's.
        setMeasuredDimension(widthMeasureSpec.makeExactSpec(), height)
    }

    /**
     * Sets both text and image on every call, so a recycled row keeps nothing from its previous
     * bean.
     */
    fun bind(bean: RightsItemBean) {
        tvTitle.text = bean.titleStr
        ivIcon.setImageResource(bean.ivResId)
    }
}
