/*
 * Draws one company certification card for a list row: a card background tinted white, the company
 * name, a status line, an optional join hint, the certification time, a right arrow and an
 * optional action button. bind copies a CompanyAuthInfoBean into the views and decides which
 * optional views show and what the button does. onMeasure and onLayout then read those
 * visibilities to size and place everything. Every click handler passes the stored bean and a
 * ClickType to the one listener set through setItemClickListener, so clicks report nothing until
 * bind has run.
 */
package com.rallato.clientapp.management.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.core.view.isVisible
import app.enterprise.tabs.ClickType
import com.rallato.client.identification.R
import com.rallato.clientapp.auth.bean.CompanyAuthInfoBean
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.strokeRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.vendor.utils.setVisible
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class CertManagerItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attrs, def) {

    /**
     * Stays null until bind is called; each click handler checks it and skips the listener while
     * it is null.
     */
    private var authInfo: CompanyAuthInfoBean? = null
    /**
     * Starts as a no-op, so clicks before setItemClickListener are dropped. Analytics tracking
     * still runs.
     */
    private var itemClickListener: (clickType: ClickType, item: CompanyAuthInfoBean) -> Unit = { _, _ -> }

    /**
     * 公司名称左边间距
     */
    private val textIndent = dpToPx(24)

    /**
     * 边距
     */
    private val edgeMargin = dpToPx(16)

    /**
     * 公司名称上边间距
     */
    private val titleTopMargin = dpToPx(32)

    /**
     * 底部间距
     */
    private val bottomSpacing = dpToPx(24)

    /**
     * 垂直间距
     */
    private val verticalGap = dpToPx(16)

    /**
     * 公司名称右边预留间距
     */
    private val rightInset = dpToPx(48)

    /**
     * 公司名称控件
     */
    private val tvCompanyName: AppCompatTextView

    /**
     * 状态控件
     */
    private val tvStatus: AppCompatTextView

    /**
     * 该企业已被认证，可快速申请加入
     */
    private val tvJoinHint: AppCompatTextView

    /**
     * 认证时间控件
     */
    private val tvCertTime: AppCompatTextView

    /**
     * 右箭头
     */
    private val ivArrow: AppCompatImageView

    /**
     * 按钮控件
     */
    private val btnAction: AppCompatTextView

    /**
     * 背景
     */
    private val cardBackground: View

    /**
     * 普通文字颜色
     */
    private val normalTextColor = ContextCompat.getColor(context, R.color.common_3f3f3f)

    /**
     * 可点击文字颜色
     */
    private val actionTextColor = ContextCompat.getColor(context, R.color.common_3981f4)

    init {
        cardBackground = View(context).apply {
            background = ContextCompat.getDrawable(context, R.drawable.common_rectangle_bg_f7f7f7_corner_20)
            // The drawable supplies the shape and the tint turns its fill white.
            backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.common_white))
            layoutParams = MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                // The margins inset the card from the row edges; measureChildWithMargins subtracts
                // them from its width.
                leftMargin = edgeMargin
                rightMargin = edgeMargin
            }
            // A tap anywhere on the card that no child handles reports CLICK_ITEM.
            setOnClickListener(::onItemClick)
        }
        addView(cardBackground)

        tvCompanyName = AppCompatTextView(context).apply {
            setTextSizePx(dpToPxFloat(32))
            setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17))
            layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // The left margin lines the name up with the other texts inside the card.
                leftMargin = textIndent + edgeMargin
                // The larger right margin keeps room for the arrow, so a long name wraps before
                // reaching it.
                rightMargin = rightInset + textIndent + edgeMargin
            }
        }
        addView(tvCompanyName)

        tvStatus = AppCompatTextView(context).apply {
            setTextSizePx(dpToPxFloat(28))
            setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17))
            setBoldText()
        }
        addView(tvStatus)

        tvJoinHint = AppCompatTextView(context).apply {
            setTextSizePx(dpToPxFloat(24))
            setTextColor(ContextCompat.getColor(context, R.color.common_292A2D))
            text = buildSpannedString {
                append("该企业已被认证，可快速")
                color(ContextCompat.getColor(context, R.color.common_3981f4)) { append("申请加入") }
            }
            // Only the join hint reports CLICK_APPLY_JOIN; bind shows it when joinFlag is 1.
            setOnClickListener(::onApplyJoinClick)
        }
        addView(tvJoinHint)

        tvCertTime = AppCompatTextView(context).apply {
            setTextSizePx(dpToPxFloat(24))
            setTextColor(ContextCompat.getColor(context, R.color.common_7d7d7d))
        }
        addView(tvCertTime)

        ivArrow = AppCompatImageView(context).apply {
            setImageResource(R.mipmap.common_icon_right)
            layoutParams = LayoutParams(dpToPx(20), dpToPx(32))
        }
        addView(ivArrow)

        btnAction = AppCompatTextView(context).apply {
            text = "更新认证"
            setTextSizePx(dpToPxFloat(24))
            setTextColor(ContextCompat.getColor(context, R.color.common_3981f4))
            setPadding(dpToPx(20), dpToPx(15), dpToPx(20), dpToPx(15))
        }
        addView(btnAction)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The card is placed first because every other child is positioned from its left and top.
        cardBackground.layoutWithDirection(edgeMargin, 0)
        // The texts stack downward from the card's top; each one starts verticalGap below the
        // previous one's bottom.
        tvCompanyName.layoutWithDirection(cardBackground.left + textIndent, cardBackground.top + titleTopMargin)
        tvStatus.layoutWithDirection(cardBackground.left + textIndent, tvCompanyName.bottom + verticalGap)
        // The certification time moves up into the join hint's slot when that hint is hidden.
        if (tvJoinHint.isVisible) {
            tvJoinHint.layoutWithDirection(cardBackground.left + textIndent, tvStatus.bottom + verticalGap)
            tvCertTime.layoutWithDirection(cardBackground.left + textIndent, tvJoinHint.bottom + verticalGap)
        } else {
            tvCertTime.layoutWithDirection(cardBackground.left + textIndent, tvStatus.bottom + verticalGap)
        }
        // The arrow sits 8dp lower than the name's top, with the same left offset and the true
        // flag.
        ivArrow.layoutWithDirection(
            cardBackground.left + textIndent,
            cardBackground.top + titleTopMargin + dpToPx(8),
            true
        )
        // The button's top lines up with the bottom of the last status-area text: the join hint
        // when it is shown, otherwise the status.
        if (tvJoinHint.isVisible) {
            btnAction.layoutWithDirection(cardBackground.left + textIndent, tvJoinHint.bottom, true)
        } else {
            btnAction.layoutWithDirection(cardBackground.left + textIndent, tvStatus.bottom, true)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the name is measured with its margins, so its width is the spec width minus the
        // left and right insets.
        measureChildWithMargins(tvCompanyName, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChild(tvStatus, widthMeasureSpec, heightMeasureSpec)
        measureChild(tvJoinHint, widthMeasureSpec, heightMeasureSpec)
        measureChild(tvCertTime, widthMeasureSpec, heightMeasureSpec)
        measureChild(ivArrow, widthMeasureSpec, heightMeasureSpec)
        measureChild(btnAction, widthMeasureSpec, heightMeasureSpec)

        // Worked example, assuming dpToPx returned its argument: a 40 px name and a 36 px status
        // give 32 + 40 + 16 + 36 + 24 = 148.
        var height = titleTopMargin + tvCompanyName.measuredHeight + verticalGap + tvStatus.measuredHeight + bottomSpacing
        if (tvJoinHint.isVisible) {
            height += verticalGap + tvJoinHint.measuredHeight
        }

        // Continuing the example with the hint and the button hidden and a 30 px time, the height
        // is 148 + 16 + 30 = 194. When the button is shown, its height is added in place of the
        // time's gap and height.
        height += if (btnAction.isVisible) {
            btnAction.measuredHeight
        } else {
            verticalGap + tvCertTime.measuredHeight
        }

        // The card is forced to the computed height so that its background covers every child.
        measureChildWithMargins(cardBackground, widthMeasureSpec, 0, height.makeExactSpec(), 0)
        // The row takes the spec's width and the content height computed above, whatever height
        // its parent offered.
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), height)
    }

    @SensorsDataInstrumented
    private fun onItemClick(view: View) {
        // Each handler passes the bean stored by the latest bind, so a recycled row reports its
        // current item.
        authInfo?.let { itemClickListener(ClickType.CLICK_ITEM, it) }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onApplyJoinClick(view: View) {
        authInfo?.let { itemClickListener(ClickType.CLICK_APPLY_JOIN, it) }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onReApplyClick(view: View) {
        authInfo?.let { itemClickListener(ClickType.CLICK_RE_APPLY, it) }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onUpdateClick(view: View) {
        authInfo?.let { itemClickListener(ClickType.CLICK_UPDATE_ATH, it) }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Replaces any earlier listener. The adapter calls this on every bind, so rebinding picks up a
     * new listener.
     */
    fun setItemClickListener(itemClickListener: (clickType: ClickType, item: CompanyAuthInfoBean) -> Unit) {
        this.itemClickListener = itemClickListener
    }

    fun bind(data: CompanyAuthInfoBean) {
        // The bean is kept for the click handlers. Each field below is overwritten on every bind,
        // so no value carries over from an earlier item.
        authInfo = data
        tvCompanyName.text = data.companyName
        tvCertTime.text = data.certTime
        // The bean itself sets the status view's content.
        data.handStateTv(tvStatus)
        // The hint's visibility decides the layout branch and the extra height in onMeasure.
        tvJoinHint.setVisible(data.joinFlag == 1)
        when {
            // 审核失败
            data.status == 2 -> {
                // Branches are checked in order. Status 2 always shows the reapply button; status
                // 1 shows the update button only for non-bind items with update permission;
                // anything else hides the button.
                btnAction.setVisible(true)
                btnAction.text = "重新申请"
                btnAction.setTextColor(normalTextColor)
                btnAction.background = strokeRoundRect(normalTextColor, dpToPx(2), dpToPxFloat(6))
                btnAction.setOnClickListener(::onReApplyClick)
            }
            // 审核成功
            data.status == 1
                    && !data.isBindType
                    && data.haveUpdatePermission() -> {
                // Both shown states set text, colour, border and listener, so a recycled row never
                // keeps the other state's values.
                btnAction.setVisible(true)
                btnAction.text = "更新认证"
                btnAction.setTextColor(actionTextColor)
                btnAction.background = strokeRoundRect(actionTextColor, dpToPx(2), dpToPxFloat(6))
                btnAction.setOnClickListener(::onUpdateClick)
            }
            else -> {
                // Only visibility changes here. The old text and listener stay on the hidden
                // button.
                btnAction.setVisible(false)
            }
        }
    }

}
