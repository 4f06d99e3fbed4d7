/*
 * Shows a reward dialog as a white card holding a title and an image area that carries a label and
 * the amount. Below the image sit a button that opens a web page and a tip, and a close button
 * sits outside the card underneath. setInnovationFund calls attachToActivity and fills the amount
 * and the button's action from the bean. onMeasure sums the stacked heights into the card height
 * and stores an offset that centers the card and close button together. onLayout then centers each
 * child horizontally, chaining tops from the child above.
 */
package com.rallato.clientapp.auth.widget

import app.analytics.route.openWebView
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.client.identification.R
import com.rallato.client.identification.widget.CommonWindow
import com.rallato.clientapp.auth.bean.InnovationFundBean
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.vendor.utils.setTextSizePx

internal class InnovationFundDialog @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CommonWindow(context, attr, def) {

    private var topOffset: Int = 0
    private val topPadding = 40.dpToPx()
    private val titleGap = 32.dpToPx()
    private val labelGap = 28.dpToPx()
    private val largeGap = 24.dpToPx()
    private val smallGap = 9.dpToPx()

    /**
     * The card is 580dp wide; its height comes from the exact spec built in onMeasure, not from
     * its MATCH_PARENT param.
     */
    private val background = View(context).apply {
        setBackground(ContextCompat.getDrawable(context, R.drawable.common_shape_bg_14pt_white))
        layoutParams = ViewGroup.LayoutParams(580.dpToPx(), -1)
        addView(this)
    }

    private val titleText = AppCompatTextView(context).apply {
        text = "认证通过即可获得"
        setTextSizePx(32.dpToPxFloat())
        setTextColor(Color.parseColor("#292A2D"))
        bringToFront()
        addView(this)
    }

    private val iconBackground = View(context).apply {
        setBackground(ContextCompat.getDrawable(context, R.drawable.icon_innovation_fund_bg))
        layoutParams = ViewGroup.LayoutParams(580.dpToPx(), 289.dpToPx())
        addView(this)
    }

    /**
     * Added after iconBackground so that it and amountText draw over the image. Both sit inside
     * the image's bounds and are not counted in the card height.
     */
    private val labelText = AppCompatTextView(context).apply {
        setTextColor(Color.WHITE)
        setTextSizePx(28.dpToPxFloat())
        setBoldText()
        text = "创新金"
        addView(this)
    }

    private val amountText = AppCompatTextView(context).apply {
        setTextColor(Color.WHITE)
        setTextSizePx(45.dpToPxFloat())
        setBoldText()
        bringToFront()
        addView(this)
    }

    /**
     * Laid out flush against the bottom of iconBackground, with no gap.
     */
    private val howToButton = AppCompatTextView(context).apply {
        backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(context, R.color.common_427AFF))
        setBackground(ContextCompat.getDrawable(context, R.drawable.common_shape_bg_14pt_white))
        setTextSizePx(32.dpToPxFloat())
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        text = "如何使用创新金?"
        layoutParams = ViewGroup.LayoutParams(500.dpToPx(), 85.dpToPx())
        addView(this)
    }

    private val tipText = AppCompatTextView(context).apply {
        text = "创新金可以在“我的”页面中查看"
        setTextSizePx(24.dpToPxFloat())
        setTextColor(Color.parseColor("#949494"))
        addView(this)
    }

    /**
     * The close button is 100dp square with 22dp padding around the icon. Tapping it only calls
     * removeFromActivity.
     */
    private val closeButton = AppCompatImageView(context).apply {
        setImageResource(R.drawable.icon_innovation_dialog_close)
        layoutParams = ViewGroup.LayoutParams(100.dpToPx(), 100.dpToPx())
        setPadding(22.dpToPx(), 22.dpToPx(), 22.dpToPx(), 22.dpToPx())
        setOnClickListener {
            removeFromActivity()
        }
        addView(this)
    }

    override val viewTag: String
        get() {
            return "InnovationFundDialog"
        }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        background.layoutCenterHorizontal(topOffset)
        titleText.layoutCenterHorizontal(background.top + topPadding)
        iconBackground.layoutCenterHorizontal(titleText.bottom + titleGap)
        labelText.layoutCenterHorizontal(iconBackground.top + labelGap)
        amountText.layoutCenterHorizontal(labelText.bottom + smallGap)
        howToButton.layoutCenterHorizontal(iconBackground.bottom)
        tipText.layoutCenterHorizontal(howToButton.bottom + largeGap)
        // Sits outside the card, largeGap below its bottom edge.
        closeButton.layoutCenterHorizontal(background.bottom + largeGap)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(titleText, widthMeasureSpec, heightMeasureSpec)
        measureChild(iconBackground, widthMeasureSpec, heightMeasureSpec)
        measureChild(labelText, widthMeasureSpec, heightMeasureSpec)
        measureChild(amountText, widthMeasureSpec, heightMeasureSpec)
        measureChild(howToButton, widthMeasureSpec, heightMeasureSpec)
        measureChild(tipText, widthMeasureSpec, heightMeasureSpec)
        // Mirrors the onLayout chain: topPadding, title, titleGap, image, button, then largeGap
        // before the tip and another after it as bottom padding.
        val backgroundHeight = topPadding +
                titleText.measuredHeight +
                titleGap +
                iconBackground.measuredHeight +
                howToButton.measuredHeight +
                largeGap * 2 +
                tipText.measuredHeight
        measureChild(background, widthMeasureSpec, backgroundHeight.makeExactSpec())
        // Must be measured before topOffset, which reads its measured height.
        measureChild(closeButton, widthMeasureSpec, heightMeasureSpec)
        // Centers card, gap and close button as one block; the literal 24dp matches largeGap in
        // onLayout. For example, 1600px available, a 900px card, a 100px button and a 24px gap
        // give 288.
        topOffset = (heightMeasureSpec.getMeasureSize() -
                backgroundHeight -
                closeButton.measuredHeight -
                24.dpToPx()) / 2
    }

    fun setInnovationFund(innovationFund: InnovationFundBean) {
        attachToActivity()
        // A null amount leaves whatever text amountText already shows.
        innovationFund.innovationAmount?.let {
            amountText.text = it
        }
        // With a null url no listener is set, and tapping the button does nothing.
        innovationFund.url?.let {
            // The click parameter is named _, so it inside still refers to the url. The dialog is
            // removed before the web view opens.
            howToButton.setOnClickListener { _ ->
                removeFromActivity()
                context.openWebView(
                    it,
                    null,
                    false,
                    false,
                    0
                )
            }
        }
    }
}
