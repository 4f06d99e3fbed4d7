/*
 * Builds its two children in code and places them itself. onMeasure measures both against the
 * parent's specs. onLayout centres both horizontally: the 240 dp square illustration sits 200 dp
 * from the top, and the tip sits 6 dp below the illustration's bottom. The illustration is always
 * the same fixed image, and only the tip text changes.
 */
package com.rallato.clientapp.signature.electronic.layout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.client.identification.R
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx

/**
 * The page CancelElectronicStateActivity shows when the user's signing permission was revoked:
 * an illustration and, under it, the tip set by [setTip]. Laid out like NotAuthElectronicLayout.
 */
class CancelElectronicLayout @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, def: Int = 0
) : CustomLayout(context, attr, def) {

    private val ivEmptyIllustration = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(dpToPx(240), dpToPx(240))
        setImageResource(R.mipmap.empty_bg_no_auth_team)
    }.also { addView(it) }

    private val tvTip = AppCompatTextView(context).apply {
        setTextSizePx(spToPx(28))
        setTextColor(ContextCompat.getColor(context, R.color.common_575757))
        gravity = Gravity.CENTER
        // The full width plus 32 dp side padding keeps the centred text 32 dp from both edges, so
        // long tips wrap inside that band.
        layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(dpToPx(32), 0, dpToPx(32), 0)
    }.also { addView(it) }

    fun setTip(tip: String) {
        tvTip.text = tip
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The illustration is placed first because the tip's y is read from its bottom: it spans
        // 200 to 440 dp, so the tip starts at 446 dp.
        ivEmptyIllustration.layoutCenterHorizontal(y = dpToPx(200))
        tvTip.layoutCenterHorizontal(y = ivEmptyIllustration.bottom + dpToPx(6))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(ivEmptyIllustration, widthMeasureSpec, heightMeasureSpec)
        measureChild(tvTip, widthMeasureSpec, heightMeasureSpec)
    }
}
