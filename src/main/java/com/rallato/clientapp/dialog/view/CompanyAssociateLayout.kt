/*
 * Lays out a full-screen company-binding page. It holds a bold centered title pushed below the
 * status bar, a cancel label centered vertically against the title, a thin divider, and a content
 * container that fills the remaining height. The status-bar inset becomes the title's top margin,
 * and that margin feeds both the title position in onLayout and the container's height budget in
 * onMeasure. contentId exposes the container's generated id so other code can target it.
 */
package com.rallato.clientapp.dialog.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.marginTop
import androidx.core.view.updateLayoutParams
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.setPaddingSymmetric
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSize as setTextSizeExt

class CompanyAssociateLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : CustomLayout(context, attrs, defStyle) {
    val cancelTv = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setTextColor(Color.parseColor("#63656A"))
        setTextSizeExt(dpToPxFloat(32))
        text = "取消"
        setPaddingSymmetric(dpToPx(32), dpToPx(28))
    }.also { addView(it) }

    private val titleTv = AppCompatTextView(context).apply {
        // MarginLayoutParams are required because the insets listener writes topMargin, and
        // measureChildWithMargins and onLayout read it.
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(87))
        setTextColor(Color.parseColor("#292A2D"))
        setTextSizeExt(dpToPxFloat(36))
        text = "绑定企业"
        gravity = Gravity.CENTER
        setBoldText()
    }.also { addView(it) }

    private val divider = View(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(1))
        setBackgroundColor(Color.parseColor("#EFF2F6"))
    }.also { addView(it) }

    private val contentLayout = FrameLayout(context).apply {
        id = View.generateViewId()
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }.also { addView(it) }

    /**
     * Read-only access to the container's generated id, so callers can target it without holding
     * the FrameLayout.
     */
    val contentId: Int
        get() = contentLayout.id

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val titleMargin = titleTv.marginTop
        titleTv.layoutWithDirection(0, titleMargin)
        // Uses titleTv as its reference, so it must run after titleTv is laid out.
        cancelTv.layoutCenterVertical2Target(0, titleTv)
        // The divider starts where the title ends and the container starts below the divider, so
        // these calls must keep this order.
        divider.layoutWithDirection(0, titleTv.bottom)

        contentLayout.layoutWithDirection(0, divider.bottom)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(cancelTv, widthMeasureSpec, heightMeasureSpec)
        // Measured with margins so the status-bar top margin is taken into account. cancelTv and
        // divider have no margins.
        measureChildWithMargins(titleTv, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChild(divider, widthMeasureSpec, heightMeasureSpec)

        // If the height spec gives 2000, the title measures 170, its margin is 60 and the divider
        // is 2, the container gets exactly 1768.
        var rvHeight = heightMeasureSpec.getMeasureSize() - titleTv.measuredHeight - titleTv.marginTop - divider.measuredHeight

        measureChild(contentLayout, widthMeasureSpec, makeExactSpec(rvHeight))
    }

    init {
        // Push the title below the status bar
        ViewCompat.setOnApplyWindowInsetsListener(this){
            _,insets->
            titleTv.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                // Only the top status-bar inset is used. requestLayout re-runs measure and layout
                // so the container shrinks by the new margin.
                topMargin = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                requestLayout()
            }
            // The insets are returned unchanged rather than consumed.
            insets
        }
    }
}
