/*
 * Lays out the company certification home screen by hand: children are created as property
 * initializers and added in declaration order, measured in onMeasure and placed in onLayout with
 * fixed dp offsets. The information block stacks under the banner, each view placed from the
 * bottom of the one before, while the two action buttons share one row whose split depends on
 * which are visible. The floating button is placed above whichever action button is visible.
 * bindCompanyInfo fills in the name and credit code after construction.
 */
package com.rallato.clientapp.auth.result.layout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.rallato.client.identification.R
import com.rallato.clientapp.auth.bean.CompanyAuthInfoBean
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.common.widget.SlideFloatingServiceButton
import com.rallato.clientapp.vendor.utils.setTextSizeCompat

/**
 * 企业认证首页
 */
class CertCompanyHomeLayout @JvmOverloads constructor(
        context: Context,
        attr: AttributeSet? = null,
        def: Int = 0
) : CustomLayout(context, attr, def) {
    /**
     * Horizontal inset used on the left, on the right and as the gap between the two buttons.
     */
    private val sideMargin = 32.dpToPx()
    /**
     * The two ratios add up to 1: with both buttons shown, the width left after three side margins
     * is split 4 to 6.
     */
    private val iWidthRatio: Float = 4f / 10f
    private val jWidthRatio: Float = 6f / 10f
    /**
     * Passed to layoutWithDirection as the vertical coordinate for both action buttons, together
     * with their extra flags.
     */
    private val bottomMargin = 40.dpToPx()

    // 浮标
    val floatingBtn = SlideFloatingServiceButton(context).apply {
        setShowFloatBtn(false)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }.also {
        // Added during construction, so the children exist before any measure or layout pass.
        addView(it)
    }

    // 更新认证信息
    val tvAuthHomeUpdateBtn = AppCompatTextView(context).apply {
        setTextSizeCompat(32.dpToPxFloat())
        setTextColor(ContextCompat.getColor(context, R.color.common_427AFF))
        text = resources.getString(R.string.company_auth_result_tip_9_str)
        gravity = Gravity.CENTER
        background = ContextCompat.getDrawable(context, R.drawable.common_shape_bg_8pt_3e59cc_stroke_2pt)
        // Width is MATCH_PARENT so that measureChild turns the exact width spec from onMeasure
        // into exactly that width.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            88.dpToPx()
        )
    }.also {
        addView(it)
    }

    // 填写档案
    val tvFillArchivesBtn = AppCompatTextView(context).apply {
        setTextSizeCompat(32.dpToPxFloat())
        setTextColor(Color.WHITE)
        background = ContextCompat.getDrawable(context, R.drawable.common_rectangle_3e59cc_round_8pt_bg)
        text = resources.getString(R.string.company_auth_result_tip_13_str)
        gravity = Gravity.CENTER
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            88.dpToPx()
        )
    }.also {
        addView(it)
    }

    // 顶部背景图
    private val bannerImage = AppCompatImageView(context).apply {
        setImageResource(R.drawable.icon_auth_success_bg)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            375.dpToPx()
        )
    }.also {
        addView(it)
    }

    // 企业信息标识
    private val tvCompanyInfoTitle = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            100.dpToPx()
        )
        gravity = Gravity.CENTER_VERTICAL
        text = "企业信息"
        setTextSizeCompat(34.dpToPxFloat())
        setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17))
    }.also {
        addView(it)
    }

    // 企业名称提示
    private val tvRegisterTipOne = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setTextSizeCompat(30.dpToPxFloat())
        setTextColor(ContextCompat.getColor(context, R.color.common_999))
        text = resources.getString(R.string.auth_result_tip_2_str)
    }.also {
        addView(it)
    }

    // 企业名称
    private val tvCompanyName = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setTextSizeCompat(30.dpToPxFloat())
        setTextColor(ContextCompat.getColor(context, R.color.common_222))
        // Shows a resource string until bindCompanyInfo sets the company name.
        text = resources.getString(R.string.auth_result_tip_2_str)
    }.also {
        addView(it)
    }

    // 统一社会信用代码提示
    private val tvTipFour = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setTextSizeCompat(30.dpToPxFloat())
        setTextColor(ContextCompat.getColor(context, R.color.common_999))
        text = resources.getString(R.string.auth_result_tip_4_str)
    }.also {
        addView(it)
    }

    // 统一社会信用代码
    private val tvCreditCode = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setTextSizeCompat(30.dpToPxFloat())
        setTextColor(ContextCompat.getColor(context, R.color.common_222))
        // Shows a resource string until bindCompanyInfo sets the credit code.
        text = resources.getString(R.string.auth_result_tip_2_str)
    }.also {
        addView(it)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Order matters: each call reads the bottom of the view laid out just before it, so moving
        // a line shifts every later view. Gaps are 16 dp before each tip and 8 dp between a tip
        // and its value.
        bannerImage.layoutWithDirection(0, 0)
        tvCompanyInfoTitle.layoutWithDirection(sideMargin, bannerImage.bottom)
        tvRegisterTipOne.layoutWithDirection(sideMargin, tvCompanyInfoTitle.bottom + 16.dpToPx())
        tvCompanyName.layoutWithDirection(sideMargin, tvRegisterTipOne.bottom + 8.dpToPx())
        tvTipFour.layoutWithDirection(sideMargin, tvCompanyName.bottom + 16.dpToPx())
        tvCreditCode.layoutWithDirection(sideMargin, tvTipFour.bottom + 8.dpToPx())
        tvAuthHomeUpdateBtn.layoutWithDirection(sideMargin, bottomMargin, false, true)
        // When the update button is visible, the fill button starts one side margin to its right;
        // otherwise it takes the left margin itself.
        tvFillArchivesBtn.layoutWithDirection(
            if (tvAuthHomeUpdateBtn.isVisible) tvAuthHomeUpdateBtn.right + sideMargin else sideMargin,
            bottomMargin, false, true
        )
        val floatingButtonTop =
            if (tvAuthHomeUpdateBtn.isVisible) tvAuthHomeUpdateBtn.top else tvFillArchivesBtn.top
        // The chosen button's top is offset by the floating button's own measured height, taken
        // from whichever action button is visible.
        floatingBtn.layoutWithDirection(0, floatingButtonTop - floatingBtn.measuredHeight, true)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The information views are measured against the parent's own specs; only the buttons get
        // computed widths.
        measureChild(bannerImage, widthMeasureSpec, heightMeasureSpec)
        measureChild(tvCompanyInfoTitle, widthMeasureSpec, heightMeasureSpec)
        measureChild(tvRegisterTipOne, widthMeasureSpec, heightMeasureSpec)
        measureChild(tvCompanyName, widthMeasureSpec, heightMeasureSpec)
        measureChild(tvTipFour, widthMeasureSpec, heightMeasureSpec)
        measureChild(tvCreditCode, widthMeasureSpec, heightMeasureSpec)
        measureChild(floatingBtn, widthMeasureSpec, heightMeasureSpec)
        // Buttons that are not visible are skipped, and each button's width depends on whether the
        // other is visible. With a 750 px width and 32 px margins, 654 px remain: 261 px for this
        // button and 392 px for the fill button, since toInt truncates 261.6 and 392.4; a button
        // shown alone gets 750 - 64 = 686 px.
        if (tvAuthHomeUpdateBtn.isVisible) {
            measureChild(
                tvAuthHomeUpdateBtn,
                (if (tvFillArchivesBtn.isVisible) {
                    (widthMeasureSpec.getMeasureSize() - sideMargin * 3) * iWidthRatio
                } else {
                    (widthMeasureSpec.getMeasureSize() - sideMargin * 2).toFloat()
                }).toInt().makeExactSpec(), heightMeasureSpec
            )
        }
        if (tvFillArchivesBtn.isVisible) {
            measureChild(
                tvFillArchivesBtn,
                (if (tvAuthHomeUpdateBtn.isVisible) {
                    (widthMeasureSpec.getMeasureSize() - sideMargin * 3) * jWidthRatio
                } else {
                    (widthMeasureSpec.getMeasureSize() - sideMargin * 2).toFloat()
                }).toInt().makeExactSpec(), heightMeasureSpec
            )
        }
    }

    /**
     * 填充企业信息
     */
    fun bindCompanyInfo(companyInfo: CompanyAuthInfoBean) {
        // Only the two value views change; the tip labels keep their resource strings.
        tvCompanyName.text = companyInfo.companyName
        tvCreditCode.text = companyInfo.unifiedCreditCode
    }
}
