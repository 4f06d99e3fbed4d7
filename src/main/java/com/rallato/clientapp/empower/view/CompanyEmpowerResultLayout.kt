/*
 * Builds a fixed confirmation page: a back button at the top left, then a result image, a title, a
 * description and a filled button, each centered horizontally below the one before. All views and
 * texts are set up at construction and added in that order. backIv and completeBtn are public, so
 * outside code can reach them. onMeasure measures the children, and onLayout stacks them from top
 * to bottom using each child's bottom plus a fixed margin.
 */
package com.rallato.clientapp.empower.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.client.identification.R
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx

class CompanyEmpowerResultLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CustomLayout(context, attrs, defStyle) {

    val backIv = AppCompatImageView(context).apply {
        val backIconSize = 44.dpToPx
        val backPaddingVertical = 22.dpToPx
        val backPaddingHorizontal = 24.dpToPx
        // The 44 dp icon is padded out to a 92 x 88 dp view (44+24*2 by 44+22*2), which enlarges
        // the touch area while the image stays inside the 44 dp center.
        layoutParams = ViewGroup.LayoutParams(
            backIconSize + backPaddingHorizontal * 2,
            backIconSize + backPaddingVertical * 2
        )
        setPadding(backPaddingHorizontal, backPaddingVertical, backPaddingHorizontal, backPaddingVertical)
        setImageResource(R.mipmap.common_left_close)
        addView(this)
    }

    /**
     * Gap between the back button's bottom and the result image.
     */
    private val backIvMarginTop = 92.dpToPx

    private val resultIv = AppCompatImageView(context).apply {
        val resultIconSize = 156.dpToPx
        layoutParams = ViewGroup.LayoutParams(resultIconSize, resultIconSize)
        setImageResource(R.drawable.icon_bind_company_state_1)
        addView(this)
    }

    private val resultIvMarginTop = 32.dpToPx


    private val titleTv = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setTextColor(Color.parseColor("#0A0A17"))
        setBoldText()
        setTextSizePx(40.dpToPxFloat)
        text = "已成功提交申请"
        addView(this)
    }

    private val titleMarginTop = 13.dpToPx
    private val descTv = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setTextColor(Color.parseColor("#7D7D7D"))
        setTextSizePx(28.dpToPxFloat)
        text = "小助手将在1个工作日内完成审核"
        addView(this)
    }

    private val completeMarginTop = 40.dpToPx
    val completeBtn = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The wide horizontal padding sets the button's width: 320 dp plus the text width, since
        // its layout params wrap content.
        val paddingHorizontal = 160.dpToPx
        val paddingVertical = 18.dpToPx
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
        setBackground(solidRoundRect(Color.parseColor("#3981F4"), 8.dpToPxFloat))
        setTextColor(Color.WHITE)
        setTextSizePx(28.dpToPxFloat)
        text = "完成"
        addView(this)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The order is required because each call reads the bottom of the view placed just before
        // it.
        backIv.layoutWithDirection(0, 0)
        resultIv.layoutCenterHorizontal(backIv.bottom + backIvMarginTop)
        titleTv.layoutCenterHorizontal(resultIv.bottom + resultIvMarginTop)
        descTv.layoutCenterHorizontal(titleTv.bottom + titleMarginTop)
        completeBtn.layoutCenterHorizontal(descTv.bottom + completeMarginTop)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // measureChildren measures each visible child against this view's specs using its own
        // layout params, so the fixed sizes of the two images and the wrapped sizes of the texts
        // and button take effect.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        measureChildren(widthMeasureSpec, heightMeasureSpec)
    }
}
