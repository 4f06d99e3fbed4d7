/*
 * Builds a hand-positioned screen with two status cards, one for the enterprise seal and one for
 * the personal signature, an optional permission row between them, and a floating button. Each
 * child is created and added in its field initializer, so the child order is the declaration
 * order. onMeasure measures every non-gone child, and onLayout then places each one relative to
 * the bounds of children placed earlier in the same pass. bindSignature fills both status badges
 * from a ValidateSignatureVO and toggles the permission row, which changes where the personal card
 * lands.
 */
package com.rallato.clientapp.signature.electronic.layout

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.config.LoginProvider
import com.rallato.client.identification.R
import com.rallato.clientapp.common.common.bean.ValidateSignatureVO
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.common.widget.SlideFloatingServiceButton
import com.rallato.clientapp.vendor.utils.setTextSizePx

class ElectronicSignatureLayout @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, def: Int = 0
) : CustomLayout(context, attr, def) {
    /**
     * Spacing values converted to pixels once, at construction. pageMargin serves as the card left
     * edge, the icon inset inside each card and the vertical gap between blocks.
     */
    private val pageMargin = dpToPx(32)
    private val smallGap = dpToPx(18)
    private val topOffset = dpToPx(70)
    private val titleOffset = dpToPx(36)
    private val tinyGap = dpToPx(8)
    private val floatingBtnTop = dpToPx(60)

    /**
     * Public full-width header, 384dp tall and placed at the top-left corner, so every later
     * child's y ultimately depends on its bottom.
     */
    val ivTip = AppCompatImageView(context).apply {
        setBackgroundColor(ContextCompat.getColor(context, R.color.common_4881F6))
        setImageResource(R.mipmap.icon_electronic_sign_top_bg)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(384))
    }.also { addView(it) }


    private val tvSealType = AppCompatTextView(context).apply {
        setTextSizePx(spToPx(36))
        setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17))
        text = "签章类型"
        setBoldText()
    }.also { addView(it) }


    /**
     * Public and clickable enterprise card background. Its 36dp margins only narrow its measured
     * width through measureChildWithMargins; onLayout sets its left edge at pageMargin.
     */
    val viewElectronicSignatureBg = View(context).apply {
        background =
            ContextCompat.getDrawable(context, R.mipmap.bg_elec_seal)
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(172)).apply {
            leftMargin = dpToPx(36)
            rightMargin = dpToPx(36)
        }
        isClickable = true
    }.also { addView(it) }


    private val ivSealIcon = AppCompatImageView(context).apply {
        setImageResource(R.mipmap.icon_elec_seal)
        layoutParams = ViewGroup.LayoutParams(dpToPx(52), dpToPx(52))
    }.also { addView(it) }

    private val tvSealTitle = AppCompatTextView(context).apply {
        text = "企业电子签章"
        setTextSizePx(spToPx(32))
        setTextColor(Color.WHITE)
    }.also { addView(it) }


    private val tvSealDesc = AppCompatTextView(context).apply {
        text = "您的企业电子签章，可用于企业合同签订等 "
        setTextSizePx(spToPx(24))
        setTextColor(Color.parseColor("#A6FFFFFF"))
    }.also { addView(it) }

    /**
     * Badge beside the seal title. bindSignature replaces its text and background, and the padding
     * keeps the text off the badge edges.
     */
    private val tvApplyStatus = AppCompatTextView(context).apply {
        setTextSizePx(spToPx(22))
        setTextColor(Color.WHITE)
        text = "未申请"
        setPadding(
            dpToPx(10),
            dpToPx(2),
            dpToPx(10),
            dpToPx(2)
        )
    }.also { addView(it) }


    private val ivMoreWhite = AppCompatImageView(context).apply {
        setImageResource(R.mipmap.icon_more_white)
        layoutParams = ViewGroup.LayoutParams(dpToPx(32), dpToPx(32))
    }.also { addView(it) }


    /**
     * Permission row background, gone until bindSignature sees member management enabled. The
     * three row views below also start gone and are toggled together with it.
     */
    val viewSignatureManagerBg = View(context).apply {
        background = ContextCompat.getDrawable(context, R.drawable.common_shape_white_8_bg)
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(80)).apply {
            leftMargin = dpToPx(36)
            rightMargin = dpToPx(36)
        }
        visibility = View.GONE
    }.also { addView(it) }

    private val tvPermissionTitle = AppCompatTextView(context).apply {
        text = "签章授权"
        setTextSizePx(spToPx(28))
        setTextColor(ContextCompat.getColor(context, R.color.common_292A2D))
        visibility = View.GONE
    }.also { addView(it) }

    private val tvPermissionDesc = AppCompatTextView(context).apply {
        text = "设置企业成员的电子签章权限"
        setTextSizePx(spToPx(24))
        setTextColor(ContextCompat.getColor(context, R.color.common_666))
        visibility = View.GONE
    }.also { addView(it) }


    private val ivMoreBlack = AppCompatImageView(context).apply {
        setImageResource(R.mipmap.icon_more_black)
        layoutParams = ViewGroup.LayoutParams(dpToPx(32), dpToPx(32))
        visibility = View.GONE
    }.also { addView(it) }


    val viewPersonalAuthBg = View(context).apply {
        background =
            ContextCompat.getDrawable(context, R.mipmap.bg_person_auth2)
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(172)).apply {
            leftMargin = pageMargin
            rightMargin = pageMargin
        }
        isClickable = true
    }.also { addView(it) }

    private val ivPersonalAuth = AppCompatImageView(context).apply {
        setImageResource(R.mipmap.icon_person_auth)
        layoutParams = ViewGroup.LayoutParams(dpToPx(52), dpToPx(52))
    }.also { addView(it) }

    private val tvPersonalTitle = AppCompatTextView(context).apply {
        text = "个人电子签名"
        setTextSizePx(spToPx(32))
        setTextColor(Color.WHITE)
    }.also { addView(it) }

    private val tvPersonalDesc = AppCompatTextView(context).apply {
        text = "您的个人实名认证，可用于个人的合同签订等"
        setTextSizePx(spToPx(24))
        setTextColor(Color.parseColor("#A6FFFFFF"))
    }.also { addView(it) }


    private val tvAuthStatus = AppCompatTextView(context).apply {
        setTextSizePx(spToPx(22))
        setTextColor(Color.WHITE)
        text = "未认证"
        setPadding(
            dpToPx(10),
            dpToPx(2),
            dpToPx(10),
            dpToPx(2)
        )
    }.also { addView(it) }

    private val ivPersonalMore = AppCompatImageView(context).apply {
        setImageResource(R.mipmap.icon_more_white)
        layoutParams = ViewGroup.LayoutParams(dpToPx(32), dpToPx(32))
    }.also { addView(it) }
    /**
     * Floating button created with setShowFloatBtn(true); it is placed in the last step of
     * onLayout.
     */
    val floatingBtn = SlideFloatingServiceButton(context).apply {
        setShowFloatBtn(true)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }.also { addView(it) }


    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.common_f7f7f7))
    }

    // Maps a signature / certification status code to the badge background
    private fun stateBackground(state: Int?): Drawable? {
        // Codes 0 and 4 share one rounded rectangle, 1 and 3 each get their own fixed color, and 2
        // uses a drawable resource. Any other value, including null, yields null and leaves the
        // badge with no background.
        return when (state) {
            0, 4 -> solidCornersRect(Color.parseColor("#D1D3DB"), 4f, 4f, 4f, 4f)
            1 -> solidCornersRect(Color.parseColor("#61D15E"), 4f, 4f, 4f, 4f)
            2 -> ContextCompat.getDrawable(
                context,
                R.drawable.icon_state_normal_bg
            )
            3 -> solidCornersRect(Color.parseColor("#4DFFFFFF"), 4f, 4f, 4f, 4f)
            else -> null
        }
    }

    /**
     * Order matters here because each call reads the left, top, right or bottom of children placed
     * earlier in this pass. Moving a call above the one it depends on would make it read that
     * child's bounds from the previous layout.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        ivTip.layoutChild(x = 0, y = 0)
        tvSealType.layoutChild(x = pageMargin, y = ivTip.bottom + pageMargin)
        viewElectronicSignatureBg.layoutChild(
            x = pageMargin,
            y = tvSealType.bottom + pageMargin
        )
        ivSealIcon.layoutChild(
            x = viewElectronicSignatureBg.left + pageMargin,
            y = viewElectronicSignatureBg.top + pageMargin
        )
        tvSealTitle.layoutChild(
            x = ivSealIcon.right + smallGap,
            y = viewElectronicSignatureBg.top + pageMargin
        )
        // The badge x follows tvSealTitle.right, so a longer title pushes the badge right.
        // titleOffset places its top lower than the title's top.
        tvApplyStatus.layoutChild(
            x = tvSealTitle.right + smallGap,
            y = viewElectronicSignatureBg.top + titleOffset
        )
        // The description starts at the card's inner left edge and tinyGap below the icon, not
        // below the title.
        tvSealDesc.layoutChild(
            x = viewElectronicSignatureBg.left + pageMargin,
            y = ivSealIcon.bottom + tinyGap
        )
        ivMoreWhite.layoutChild(x = pageMargin * 2, y = viewElectronicSignatureBg.top + topOffset, alignRight = true)

        // The row sits flush against the card bottom with no gap, and it is placed whether or not
        // it is visible.
        viewSignatureManagerBg.layoutChild(x = pageMargin, y = viewElectronicSignatureBg.bottom)
        // Vertically centered in the row. If the row measures 240 px and the title 60 px, the
        // title's top is 90 px below the row's top.
        tvPermissionTitle.layoutChild(
            x = pageMargin * 2,
            y = viewSignatureManagerBg.top + (viewSignatureManagerBg.measuredHeight - tvPermissionTitle.measuredHeight) / 2
        )
        ivMoreBlack.layoutChild(
            x = pageMargin * 2,
            y = viewSignatureManagerBg.top + (viewSignatureManagerBg.measuredHeight - ivMoreBlack.measuredHeight) / 2,
            alignRight = true
        )
        // The right edge of this text ends 10dp left of the arrow, so ivMoreBlack must be laid out
        // first.
        tvPermissionDesc.layoutChild(

            x = ivMoreBlack.left - dpToPx(10) - tvPermissionDesc.measuredWidth,
            y = viewSignatureManagerBg.top + (viewSignatureManagerBg.measuredHeight - tvPermissionDesc.measuredHeight) / 2
        )


        // The personal card moves up when the member-management row is hidden
        if (viewSignatureManagerBg.isVisible) {
            viewPersonalAuthBg.layoutChild(
                x = pageMargin, y = viewSignatureManagerBg.bottom + pageMargin
            )
        } else {
            viewPersonalAuthBg.layoutChild(
                x = pageMargin, y = viewElectronicSignatureBg.bottom + pageMargin
            )
        }

        ivPersonalAuth.layoutChild(
            x = viewPersonalAuthBg.left + pageMargin,
            y = viewPersonalAuthBg.top + pageMargin
        )
        tvPersonalTitle.layoutChild(
            x = ivPersonalAuth.right + smallGap, y = viewPersonalAuthBg.top + pageMargin
        )
        tvPersonalTitle.layoutChild(
            x = ivPersonalAuth.right + smallGap, y = viewPersonalAuthBg.top + pageMargin
        )
        tvAuthStatus.layoutChild(
            x = tvPersonalTitle.right + smallGap, y = viewPersonalAuthBg.top + titleOffset
        )
        tvPersonalDesc.layoutChild(
            x = viewPersonalAuthBg.left + pageMargin,
            y = ivPersonalAuth.bottom + tinyGap
        )
        ivPersonalMore.layoutChild(x = pageMargin * 2, y = viewPersonalAuthBg.top + topOffset, alignRight = true)
        floatingBtn.layoutChild(x = 0, y = floatingBtnTop, alignRight = true, alignBottom = true)
    }

    /**
     * super.onMeasure sets this layout's own size first, then each child is measured. Children
     * with MarginLayoutParams go through measureChildWithMargins with zero space used, so their
     * margins come off the available width. Gone children are skipped and keep their last measured
     * size.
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

    /**
     * Visibility changes to or from GONE request a new layout. That reruns onLayout, which moves
     * the personal card up or down.
     */
    fun bindSignature(
        signatureVO: ValidateSignatureVO
    ) {
        tvApplyStatus.apply {
            text = if (LoginProvider.provider.isNewUser()) "企业未认证" else signatureVO.authorString()
            // New users and VOs without permission get the normal-state drawable regardless of
            // signatureStatus. Otherwise stateBackground picks the drawable from the status code.
            background =
                if (LoginProvider.provider.isNewUser() || signatureVO.hasPermission().not()) {
                    ContextCompat.getDrawable(context, R.drawable.icon_state_normal_bg)
                } else stateBackground(
                    signatureVO.signatureStatus
                )
        }

        tvAuthStatus.apply {
            text = signatureVO.certificationString()
            background = stateBackground(signatureVO.realStatus)
        }

        viewSignatureManagerBg.visibility =
            if (signatureVO.isMemberManagementEnabled()) View.VISIBLE else View.GONE
        tvPermissionTitle.visibility =
            if (signatureVO.isMemberManagementEnabled()) View.VISIBLE else View.GONE
        tvPermissionDesc.visibility =
            if (signatureVO.isMemberManagementEnabled()) View.VISIBLE else View.GONE
        ivMoreBlack.visibility =
            if (signatureVO.isMemberManagementEnabled()) View.VISIBLE else View.GONE
    }
}
