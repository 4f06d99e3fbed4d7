/*
 * Draws one stat cell: a count centered horizontally with a smaller caption centered below it.
 * setUiStyle picks between a default and a black-gold color scheme. The measured height adds the
 * same margins that onLayout uses, so the caption's bottom edge meets the cell's bottom.
 */
package com.rallato.clientapp.me.mvvm.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.me.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

class MeFollowItemView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, def: Int = 0
) : CustomLayout(context, attr, def) {
    private val defaultTextColor = Color.parseColor("#292A2D")
    private val goldTextColor = Color.parseColor("#F5D9A2")

    private val defaultFollowColor = ContextCompat.getColor(context, R.color.common_768091)
    private val goldFollowColor = ContextCompat.getColor(context, R.color.common_ccffffff)

    private val defaultTypeface = Typeface.DEFAULT
    /**
     * Loaded from the app's assets once per instance, at construction.
     */
    private val goldTypeface = Typeface.createFromAsset(context.assets, "BebasNeue-Regular.ttf")

    private val countTopMargin = dpToPx(20)
    val countTv = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Font padding is off on both texts, so their measured heights follow the glyph box and
        // the fixed margins set the visible spacing.
        includeFontPadding = false
        setTextSizePx(dpToPxFloat(44))
        addView(this)
    }

    private val followTopMargin = dpToPx(4)
    val followTv = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        includeFontPadding = false
        setTextSizePx(dpToPxFloat(22))
        addView(this)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        countTv.layoutCenterHorizontal(countTopMargin)

        followTv.layoutCenterHorizontal(countTv.bottom + followTopMargin)
    }

    /**
     * Both texts get the parent's specs unchanged. The width comes from the spec via
     * getMeasureSize, while the height is computed here and ignores the height spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(countTv, widthMeasureSpec, heightMeasureSpec)
        measureChild(followTv, widthMeasureSpec, heightMeasureSpec)
        val h =
            countTopMargin + countTv.measuredHeight + followTv.measuredHeight + followTopMargin
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), h)
    }

    /**
     * Switches the count's typeface and both text colors together. Until the first call, the texts
     * keep their TextView default color and typeface.
     */
    fun setUiStyle(isBlackGoldStyle: Boolean) {
        if (isBlackGoldStyle) {
            countTv.typeface = goldTypeface
            countTv.setTextColor(goldTextColor)
            followTv.setTextColor(goldFollowColor)
        } else {
            countTv.typeface = defaultTypeface
            countTv.setTextColor(defaultTextColor)
            followTv.setTextColor(defaultFollowColor)
        }
    }
}
