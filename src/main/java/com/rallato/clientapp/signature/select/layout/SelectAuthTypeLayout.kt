/*
 * Lays out a white page with a header, two 686x172dp cards each overlaid by an icon title and a
 * description, a centered download text below them, and a floating service button. Every child
 * adds itself to this layout inside its initializer, so declaration order is child order and
 * therefore drawing order. onLayout stacks each element from the bottom of the one before it. The
 * card views, tvDownload and floatingBtn are public.
 */
package com.rallato.clientapp.signature.select.layout

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.client.identification.R
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.common.widget.SlideFloatingServiceButton
import com.rallato.clientapp.vendor.utils.applyTextSize

class SelectAuthTypeLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attr, def) {

    private val sideMargin = dpToPx(32)

    private val sectionTopGap = dpToPx(40)

    private val innerMargin = dpToPx(28)

    private val subGap = dpToPx(24)

    private val floatBtnMargin = dpToPx(60)

    /**
     * Each call adds a new child, so this helper should only be called where a card is declared.
     */
    private fun createCardBg() = View(context).apply {
        background = ContextCompat.getDrawable(context, R.drawable.icon_auth_select_type_bg)
        layoutParams = ViewGroup.LayoutParams(dpToPx(686), dpToPx(172))
        addView(this)
    }

    private val tvHeader = AppCompatTextView(context).apply {
        applyTextSize(36.dpFloat())

        setTextColor(ContextCompat.getColor(context, R.color.common_292A2D))

        text = resources.getString(R.string.select_auth_type_tip_6_str)

        addView(this)
    }

    // Card backgrounds are added before their texts so the texts are drawn on top
    val viewSeniorCertBg: View = createCardBg()

    val viewPrimaryCert: View = createCardBg()

    val tvDownload = AppCompatTextView(context).apply {
        applyTextSize(32.dpFloat())

        setTextColor(ContextCompat.getColor(context, R.color.common_427AFF))

        text = resources.getString(R.string.agent_auth_tip_4_str)

        addView(this)
    }

    val floatingBtn = SlideFloatingServiceButton(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        setShowFloatBtn(false)

        // The label makes sure the button is added to this layout and not to the apply receiver.
        this@SelectAuthTypeLayout.addView(this)
    }

    private fun createSubTitle(subTitle: String) = AppCompatTextView(context).apply {
        applyTextSize(24.dpFloat())

        setTextColor(ContextCompat.getColor(context, R.color.common_666))

        text = subTitle

        addView(this)
    }

    private fun createTitleWithIcon(drawableLeft: Drawable?, title: String) = AppCompatTextView(context).apply {
        applyTextSize(32.dpFloat())

        setTextColor(ContextCompat.getColor(context, R.color.common_292A2D))

        text = title

        // setCompoundDrawables draws with the drawable's own bounds, so a fixed 40dp square is set
        // first; a null drawable leaves the title without an icon.
        drawableLeft?.setBounds(0, 0, dpToPx(40), dpToPx(40))

        setCompoundDrawables(drawableLeft, null, null, null)

        compoundDrawablePadding = dpToPx(16)

        addView(this)
    }

    /**
     * These are declared after the cards, the download text and the floating button, so these
     * titles and descriptions are drawn on top of them.
     */
    private val tvLegal = createTitleWithIcon(
        ContextCompat.getDrawable(context, R.drawable.icon_auth_type_legal),
        resources.getString(R.string.select_auth_type_tip_2_str)
    )

    private val tvLegalDesc = createSubTitle(resources.getString(R.string.select_auth_type_tip_3_str))

    private val tvAgentTitle = createTitleWithIcon(
        ContextCompat.getDrawable(context, R.drawable.icon_auth_type_agent),
        resources.getString(R.string.select_auth_type_tip_4_str)
    )

    private val tvAgentDesc = createSubTitle(resources.getString(R.string.select_auth_type_tip_5_str))

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutWithDirection(tvHeader, sideMargin, sectionTopGap)

        // The first card sits sectionTopGap below the header, and its title starts the same gap
        // below the card's top.
        layoutCenterHorizontal(viewSeniorCertBg, tvHeader.bottom + sectionTopGap)

        // Indented by innerMargin beyond the header's left inset, which places the text inside the
        // card.
        layoutWithDirection(tvLegal, sideMargin + innerMargin, viewSeniorCertBg.top + sectionTopGap)

        layoutWithDirection(tvLegalDesc, sideMargin + innerMargin, tvLegal.bottom + subGap)


        // The second card follows the first at subGap and repeats the same title-and-description
        // pattern.
        layoutCenterHorizontal(viewPrimaryCert, viewSeniorCertBg.bottom + subGap)

        layoutWithDirection(tvAgentTitle, sideMargin + innerMargin, viewPrimaryCert.top + sectionTopGap)

        layoutWithDirection(tvAgentDesc, sideMargin + innerMargin, tvAgentTitle.bottom + subGap)


        // Centered sideMargin below the second card.
        layoutCenterHorizontal(tvDownload, viewPrimaryCert.bottom + sideMargin)


        // Placed with toEnd and inBottom at floatBtnMargin, with no horizontal offset.
        layoutWithDirection(floatingBtn, 0, floatBtnMargin, toEnd = true, inBottom = true)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // measureChildren applies the parent specs without margins and skips GONE children; the
        // cards take their fixed 686x172dp size.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
    }

    init {
        setBackgroundColor(Color.WHITE)
    }
}
