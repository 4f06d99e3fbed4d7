/*
 * Builds a centered white card that asks the user to confirm a company's name and unified social
 * credit code. Each child view is created and added in its own property initializer.
 * setCompanyInfo then calls attachToActivity, fills in the two values and installs the confirm
 * handler. onMeasure measures the children and adds their heights and gaps into the card height.
 * It sizes the background to that height and stores the offset that centers it, and onLayout
 * stacks the children downward from that offset, each top taken from the bottom of the child
 * above.
 */
package com.rallato.clientapp.auth.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.client.identification.R
import com.rallato.client.identification.widget.CommonWindow
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.vendor.utils.setTextSizePx

/**
 * 认证信息确认view
 */
internal class CompanyAuthConfirmDialog @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CommonWindow(context, attr, def) {

    /**
     * Top of the card: onMeasure writes it and onLayout reads it, so a measure pass must run
     * before layout for it to be right. It stays 0 until the first measure.
     */
    private var topOffset: Int = 0
    /**
     * Card width, which also sizes the dividers, warning text and buttons. For example, 540dp
     * minus two 32dp margins gives 476dp for the inset divider and warning text, and each button
     * gets 270dp.
     */
    private val contentWidth = 540.dpToPx()
    private val sideMargin = 32.dpToPx()
    /**
     * onMeasure adds these distances as literal 24.dpToPx() and 4.dpToPx(), so a change here must
     * be matched there or the card height and the laid-out content will disagree.
     */
    private val largeGap = 24.dpToPx()
    private val smallGap = 4.dpToPx()

    /**
     * Added first so every later child draws over it; its MATCH_PARENT height is replaced in
     * onMeasure by an exact spec for the summed content height.
     */
    private val background: View = View(context).apply {
        setBackground(ContextCompat.getDrawable(context, R.drawable.common_shape_bg_white_4pt))
        layoutParams = ViewGroup.LayoutParams(contentWidth, -1)
        addView(this)
    }

    /**
     * onLayout places this at background.top with no gap, so its fixed 84dp height and vertical
     * centering act as the card's top padding.
     */
    private val tipView: AppCompatTextView = AppCompatTextView(context).apply {
        setTextSizePx(24.dpToPxFloat())
        setTextColor(ContextCompat.getColor(context, R.color.common_7d7d7d))
        layoutParams = ViewGroup.LayoutParams(-2, 84.dpToPx())
        setCompoundDrawables(
            ContextCompat.getDrawable(context, R.drawable.icon_tips)?.apply {
                setBounds(0, 0, 32.dpToPx(), 32.dpToPx())
            },
            null,
            null,
            null
        )
        gravity = Gravity.CENTER_VERTICAL
        text = resources.getString(R.string.certification_company_info_str)
        compoundDrawablePadding = 8.dpToPx()
        addView(this)
    }

    private val topDivider: View = View(context).apply {
        setBackgroundColor(ContextCompat.getColor(context, R.color.common_ddd))
        layoutParams = ViewGroup.LayoutParams(
            contentWidth - sideMargin * 2,
            1.dpToPx()
        )
        addView(this)
    }

    private val nameLabel: AppCompatTextView = AppCompatTextView(context).apply {
        setTextSizePx(28.dpToPxFloat())
        setTextColor(ContextCompat.getColor(context, R.color.common_7d7d7d))
        text = "企业名称"
        addView(this)
    }

    /**
     * Empty until setCompanyInfo fills it.
     */
    private val companyNameText: AppCompatTextView = AppCompatTextView(context).apply {
        setTextSizePx(28.dpToPxFloat())
        setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17))
        addView(this)
    }

    private val creditCodeLabel: AppCompatTextView = AppCompatTextView(context).apply {
        setTextSizePx(28.dpToPxFloat())
        setTextColor(ContextCompat.getColor(context, R.color.common_7d7d7d))
        text = resources.getString(R.string.certification_unified_credit_code)
        addView(this)
    }

    private val creditCodeText: AppCompatTextView = AppCompatTextView(context).apply {
        setTextSizePx(28.dpToPxFloat())
        setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17))
        addView(this)
    }

    /**
     * Width is fixed to the inset content width and height wraps, so a long warning wraps onto
     * more lines and grows the card through onMeasure.
     */
    private val warningText: AppCompatTextView = AppCompatTextView(context).apply {
        setTextSizePx(24.dpToPxFloat())
        setTextColor(ContextCompat.getColor(context, R.color.common_ED5F64))
        text = resources.getString(R.string.create_company_tip_4_str)
        layoutParams = ViewGroup.LayoutParams(
            contentWidth - sideMargin * 2,
            -2
        )
        addView(this)
    }

    private val bottomDivider: View = View(context).apply {
        setBackgroundColor(ContextCompat.getColor(context, R.color.common_ddd))
        layoutParams = ViewGroup.LayoutParams(
            contentWidth,
            1.dpToPx()
        )
        addView(this)
    }

    /**
     * Left half of the bottom row; tapping it only calls removeFromActivity and reports nothing to
     * the caller.
     */
    private val cancelButton: AppCompatTextView = AppCompatTextView(context).apply {
        gravity = Gravity.CENTER
        text = resources.getString(R.string.create_company_tip_5_str)
        setTextSizePx(34.dpToPxFloat())
        setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17))
        layoutParams = ViewGroup.LayoutParams(
            contentWidth / 2,
            100.dpToPx()
        )
        setOnClickListener {
            removeFromActivity()
        }
        addView(this)
    }

    /**
     * Right half of the bottom row; it has no click listener until setCompanyInfo installs the
     * caller's.
     */
    private val confirmButton: AppCompatTextView = AppCompatTextView(context).apply {
        gravity = Gravity.CENTER
        text = resources.getString(R.string.create_company_tip_6_str)
        setTextSizePx(34.dpToPxFloat())
        setTextColor(ContextCompat.getColor(context, R.color.common_427AFF))
        layoutParams = ViewGroup.LayoutParams(
            contentWidth / 2,
            100.dpToPx()
        )
        addView(this)
    }

    override val viewTag: String get() = "CompanyAuthConfirmDialog"

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        background.layoutCenterHorizontal(topOffset)
        tipView.layoutLTR(background.left + sideMargin, background.top)
        topDivider.layoutLTR(background.left + sideMargin, tipView.bottom)
        nameLabel.layoutLTR(background.left + sideMargin, topDivider.bottom + largeGap)
        companyNameText.layoutLTR(background.left + sideMargin, nameLabel.bottom + smallGap)
        creditCodeLabel.layoutLTR(background.left + sideMargin, companyNameText.bottom + largeGap)
        creditCodeText.layoutLTR(
            background.left + sideMargin,
            creditCodeLabel.bottom + smallGap
        )
        warningText.layoutLTR(
            background.left + sideMargin,
            creditCodeText.bottom + sideMargin
        )
        // sideMargin doubles as vertical spacing, both above the warning and above this divider.
        bottomDivider.layoutLTR(background.left, warningText.bottom + sideMargin)
        cancelButton.layoutLTR(background.left, bottomDivider.bottom)
        // Starts at cancelButton.right so the two half-width buttons share one row.
        confirmButton.layoutLTR(cancelButton.right, bottomDivider.bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The background is not measured here; it is measured last, once its height is known.
        measureChild(tipView, widthMeasureSpec, heightMeasureSpec)
        measureChild(topDivider, widthMeasureSpec, heightMeasureSpec)
        measureChild(nameLabel, widthMeasureSpec, heightMeasureSpec)
        measureChild(companyNameText, widthMeasureSpec, heightMeasureSpec)
        measureChild(creditCodeLabel, widthMeasureSpec, heightMeasureSpec)
        measureChild(creditCodeText, widthMeasureSpec, heightMeasureSpec)
        measureChild(warningText, widthMeasureSpec, heightMeasureSpec)
        measureChild(bottomDivider, widthMeasureSpec, heightMeasureSpec)
        measureChild(cancelButton, widthMeasureSpec, heightMeasureSpec)
        measureChild(confirmButton, widthMeasureSpec, heightMeasureSpec)
        // Adds each stacked child's height plus the same gaps onLayout inserts: two largeGap, two
        // smallGap and two sideMargin. confirmButton is left out because it shares a row with
        // cancelButton.
        val backgroundHeight = tipView.measuredHeight +
                topDivider.measuredHeight +
                nameLabel.measuredHeight +
                24.dpToPx() +
                companyNameText.measuredHeight +
                4.dpToPx() +
                creditCodeLabel.measuredHeight +
                24.dpToPx() + creditCodeText.measuredHeight +
                4.dpToPx() +
                warningText.measuredHeight +
                sideMargin +
                bottomDivider.measuredHeight +
                sideMargin +
                cancelButton.measuredHeight
        measureChild(background, widthMeasureSpec, backgroundHeight.makeExactSpec())
        // Centers the card vertically: 1600px available and a 600px card give topOffset 500. The
        // result is negative when the card is taller than the space.
        topOffset = (heightMeasureSpec.getMeasureSize() - backgroundHeight) / 2
    }

    /**
     * 显示确认框
     * @param companyName 企业名称
     * @param creditCode 统一社会信用代码
     * @param submitClickListener 确认按钮点击事件
     */
    fun setCompanyInfo(
        companyName: String,
        creditCode: String,
        submitClickListener: OnClickListener
    ) {
        // The values are set after attachToActivity; calling this again replaces both texts and
        // the confirm listener.
        attachToActivity()
        companyNameText.text = companyName
        creditCodeText.text = creditCode
        confirmButton.setOnClickListener(submitClickListener)
    }
}
