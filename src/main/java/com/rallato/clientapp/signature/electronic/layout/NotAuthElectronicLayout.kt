/*
 * Lays out an empty-state screen with an illustration and a centered two-line tip near the top, a
 * full-width apply button pinned to the bottom, and a floating button kept above that button.
 * Views are added in field order, measured in onMeasure and placed in onLayout, where the floating
 * button's position is derived from the apply button's.
 */
package com.rallato.clientapp.signature.electronic.layout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isGone
import com.rallato.client.identification.R
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.common.widget.SlideFloatingServiceButton
import com.rallato.clientapp.vendor.utils.setTextSizePx

class NotAuthElectronicLayout @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, def: Int = 0
) : CustomLayout(context, attr, def) {

    private val ivEmptyIllustration = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(dpToPx(240), dpToPx(240))
        setImageResource(R.mipmap.empty_bg_no_auth_team)
    }.also { addView(it) }

    @SuppressLint("SetTextI18n")
    val tvNotAuthTip = AppCompatTextView(context).apply {
        text = "企业尚未申请电子签章\n请先完成申请认证"
        setTextSizePx(spToPx(28))
        setTextColor(ContextCompat.getColor(context, R.color.common_575757))
        gravity = Gravity.CENTER
    }.also { addView(it) }


    val floatingBtn = SlideFloatingServiceButton(context).apply {
        setShowFloatBtn(false)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }.also { addView(it) }

    /**
     * Public so the host can attach the apply action. Its 32dp margins narrow its measured width
     * on both sides, and onLayout also starts it 32dp from the left.
     */
    val tvApply = AppCompatTextView(context).apply {
        setTextSizePx(spToPx(32))
        setTextColor(Color.WHITE)
        background = ContextCompat.getDrawable(context, R.drawable.common_rectangle_3e59cc_round_8pt_bg)
        gravity = Gravity.CENTER
        text = "去申请"
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(88)).apply {
            leftMargin = dpToPx(32)
            rightMargin = dpToPx(32)
        }
    }.also { addView(it) }

    /**
     * tvApply must be placed before floatingBtn, whose y reads tvApply.top. With tvApply.top at
     * 1800 px, a 120 px button and 60dp as 180 px, the button's top lands at 1500 px.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        ivEmptyIllustration.layoutCenterHorizontal(y = dpToPx(200))
        tvNotAuthTip.layoutCenterHorizontal(y = ivEmptyIllustration.bottom + dpToPx(6))
        tvApply.layoutChild(x = dpToPx(32), y = dpToPx(12), alignBottom = true)
        floatingBtn.layoutChild(x = 0, y = tvApply.top - floatingBtn.measuredHeight - dpToPx(60), alignRight = true)
    }

    /**
     * Gone children are skipped. Children with margin params lose their margins from the available
     * width, and all others are measured against the parent's specs directly.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        children.forEach {
            if (it.isGone) return@forEach
            if (it.layoutParams is MarginLayoutParams) {
                measureChildWithMargins(it, widthMeasureSpec, 0, heightMeasureSpec, 0)
            } else {
                measureChild(it, widthMeasureSpec, heightMeasureSpec)
            }
        }
    }

}
