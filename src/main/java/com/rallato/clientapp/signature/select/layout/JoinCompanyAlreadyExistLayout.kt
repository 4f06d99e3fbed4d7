/*
 * Shows that a company already exists: a white card holding a tip line, the company's logo or
 * initial badge with its name beside it, and a join button placed with inBottom. bindCompanyInfo
 * fills in the name and picks the logo or the initial by toggling their visibility. onLayout reads
 * those visibilities to place the name next to whichever badge is showing. Every child is
 * positioned from fixed dp offsets, and onMeasure must have run so that measured sizes exist for
 * centering the name.
 */
package com.rallato.clientapp.signature.select.layout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.util4.ImageLoader
import app.util4.StringUtils
import com.rallato.client.identification.R
import com.rallato.clientapp.common.common.bean.CompanyBaseInfoBean
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.applyTextSize
import com.rallato.clientapp.vendor.utils.setVisibleOrGone

/**
 * 公司已经存在的情况下 界面
 */
internal class JoinCompanyAlreadyExistLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attr, def) {

    private val sideMargin = dpToPx(32)
    private val cardTop = dpToPx(130)
    private val joinBtnOffset = dpToPx(110)
    private val logoGap = dpToPx(24)
    private val sectionGap = dpToPx(43)
    private val nameTopOffset = dpToPx(80)
    private val joinBtnTopOffset = dpToPx(95)

    val tvJoin = AppCompatTextView(context).apply {
        applyTextSize(32.dpFloat())

        setTextColor(Color.WHITE)

        background = ContextCompat.getDrawable(context, R.drawable.common_rectangle_3e59cc_round_8pt_bg)

        text = resources.getString(R.string.create_company_exist_tip_2_str)

        gravity = Gravity.CENTER

        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(88)).apply {
            // Twice the side margin keeps the button aligned with the texts inside the card, which
            // also start at sideMargin * 2.
            leftMargin = sideMargin * 2
            rightMargin = sideMargin * 2
        }

        elevation = 8.dpFloat()

        addView(this)
    }

    val tvCompanyName: AppCompatTextView = AppCompatTextView(context).apply {
        applyTextSize(34.dpFloat())
        setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17))
        // An 8dp elevation over the card's 6dp keeps the name above viewCardBg, which is added
        // after it and would otherwise cover it.
        elevation = 8.dpFloat()

        addView(this)
    }

    private val viewCardBg: View = View(context).apply {
        background = ContextCompat.getDrawable(context, R.drawable.common_shape_bg_white_4pt)

        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            topMargin = topMargin
            bottomMargin = bottomMargin
            leftMargin = sideMargin
            rightMargin = sideMargin
        }

        // This is lower than every other child's 8dp elevation, so all content renders above the
        // card whatever the order of addition.
        elevation = 6.dpFloat()

        addView(this)
    }

    private val tvExistTip: AppCompatTextView = AppCompatTextView(context).apply {
        applyTextSize(40.dpFloat())
        setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17))
        text = resources.getString(R.string.create_company_exist_tip_1_str)
        elevation = 8.dpFloat()

        addView(this)
    }

    private val tvCompanyInitial: AppCompatTextView = AppCompatTextView(context).apply {
        background = ContextCompat.getDrawable(context, R.drawable.common_shape_bg_457)

        applyTextSize(24.dpFloat())

        setTextColor(Color.WHITE)

        gravity = Gravity.CENTER

        layoutParams = ViewGroup.LayoutParams(dpToPx(96), dpToPx(96))

        elevation = 8.dpFloat()

        addView(this)
    }

    private val ivCompanyLogo: AppCompatImageView = AppCompatImageView(context).apply {
        setImageResource(R.drawable.common_shape_bg_white_4pt)

        layoutParams = ViewGroup.LayoutParams(dpToPx(96), dpToPx(96))

        elevation = 8.dpFloat()

        addView(this)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutWithDirection(viewCardBg, sideMargin, cardTop)

        layoutWithDirection(tvExistTip, sideMargin * 2, viewCardBg.top + nameTopOffset)

        // The initial and the logo share one position; bindCompanyInfo leaves only one of them
        // visible.
        layoutWithDirection(tvCompanyInitial, sideMargin * 2, tvExistTip.bottom + sectionGap)

        layoutWithDirection(ivCompanyLogo, sideMargin * 2, tvExistTip.bottom + sectionGap)

        if (tvCompanyInitial.visibility == View.VISIBLE) {
            val nameLeft = tvCompanyInitial.right + logoGap
            // Centers the name vertically on the badge: with a 96px badge and a 40px name, nameTop
            // is the badge top plus 28.
            val nameTop = tvCompanyInitial.top + (tvCompanyInitial.measuredHeight - tvCompanyName.measuredHeight) / 2

            layoutWithDirection(tvCompanyName, nameLeft, nameTop)
        }

        // Before bindCompanyInfo runs, both badges are visible, so this second placement is the
        // one that sticks.
        if (ivCompanyLogo.visibility == View.VISIBLE) {
            val nameLeft = ivCompanyLogo.right + logoGap
            val nameTop = ivCompanyLogo.top + (ivCompanyLogo.measuredHeight - tvCompanyName.measuredHeight) / 2

            layoutWithDirection(tvCompanyName, nameLeft, nameTop)
        }

        // The vertical offset is the sum of the 95dp and 110dp offsets, passed with inBottom set.
        layoutWithDirection(tvJoin, sideMargin * 2, joinBtnTopOffset + joinBtnOffset, inBottom = true)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val childCount = childCount

        // GONE children are skipped, so the hidden badge keeps whatever size it was last measured
        // at.
        for (i in 0 until childCount) {
            val child = getChildAt(i)

            if (child.visibility == View.GONE) {
                continue
            }

            if (child.layoutParams is MarginLayoutParams) {
                // Margin-aware measuring subtracts margins from the available width: viewCardBg,
                // which is MATCH_PARENT with 32dp side margins, gets the parent width minus 64dp.
                this.measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
            }
        }
    }

    fun bindCompanyInfo(bean: CompanyBaseInfoBean) {
        tvCompanyName.text = bean.companyName

        // A null logo and an empty logo both fall back to the initial taken from the company name;
        // otherwise the image loads into ivCompanyLogo.
        if (bean.companyLogo.isNullOrEmpty()) {
            tvCompanyInitial.text = StringUtils.getInitial(bean.companyName)
        } else {
            ImageLoader.loadImage(context, bean.companyLogo, ivCompanyLogo)
        }

        // The two visibilities are always opposite, so exactly one badge shows after each bind.
        tvCompanyInitial.setVisibleOrGone(bean.companyLogo.isNullOrEmpty())
        ivCompanyLogo.setVisibleOrGone(bean.companyLogo.isNullOrEmpty().not())
    }

}
