/*
 * Builds the content of a bottom dialog for entering a full company name. A cancel label and a
 * done label share one row at the top of the inherited bgView, and a full-width container below
 * them holds the association content. onMeasure runs the inherited pass first so that bgView has a
 * height. It then measures the container to exactly that height minus the cancel row, and onLayout
 * stacks the container directly under the cancel label. The done label starts disabled, so it
 * stays faded until a caller enables it.
 */
package com.rallato.clientapp.dialog.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.container.view.BottomDialogLayout
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.setPaddingSymmetric
import com.rallato.clientapp.vendor.utils.setTextSize as setTextSizeExt

@SuppressLint("SetTextI18n")
class CompanyAssociateBottomLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : BottomDialogLayout(context, attrs, defStyle) {
    /**
     * Exposed as a public field. Its measured height is subtracted from bgView's height in
     * onMeasure, and its bottom edge is where associateContent begins in onLayout.
     */
    val cancelTv = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setTextColor(Color.parseColor("#63656A"))
        setTextSizeExt(dpToPxFloat(32))
        text = "取消"
        setPaddingSymmetric(dpToPx(32), dpToPx(28))
    }.also { addView(it) }

    val doneTv = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setTextColor(Color.parseColor("#3981F4"))
        setTextSizeExt(dpToPxFloat(32))
        text = "完成"
        // The disabled state uses the same color with an alpha prefix and the enabled state uses
        // the plain color, so the label's look follows isEnabled.
        setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_enabled)),
                intArrayOf(Color.parseColor("#803981F4"), Color.parseColor("#3981F4")),
            )
        )
        // Starts disabled, so the label shows the faded color until a caller sets isEnabled to
        // true.
        isEnabled = false
        setPaddingSymmetric(dpToPx(32), dpToPx(28))
    }.also { addView(it) }

    val associateContent = FrameLayout(context).apply {
        // The generated id gives the container an id that is unique in the hierarchy, so other
        // code can find it or target it by id.
        id = View.generateViewId()
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }.also { addView(it) }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        cancelTv.layoutWithDirection(0, bgView.top)
        // Placed at cancelTv.top so both labels sit in one row. It differs from the cancelTv call
        // only by the true flag, and it must run after cancelTv has been laid out.
        doneTv.layoutWithDirection(0, cancelTv.top, true)

        associateContent.layoutWithDirection(0, cancelTv.bottom)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Read only after super.onMeasure has run, so the value reflects the current measure pass.
        val bgHeight = bgView.measuredHeight

        measureChild(cancelTv, widthMeasureSpec, heightMeasureSpec)
        measureChild(doneTv, widthMeasureSpec, heightMeasureSpec)
        // If bgView measures 1000 and cancelTv measures 120, the container gets an exact height of
        // 880, which fills the background below the label row.
        measureChild(
            associateContent, widthMeasureSpec, makeExactSpec(bgHeight - cancelTv.measuredHeight)
        )
    }


    init {
        titleTv.text = "填写企业全称"
    }


}
