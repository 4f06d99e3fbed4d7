/*
 * Builds a fixed screen for picking a signature type: a 384dp header image, a bold heading, two
 * tappable cards (company seal and personal signature), and a floating service button. Each card
 * has an icon, title, description, status badge and arrow. Every child is created and added in its
 * own property initializer, so declaration order sets drawing order. onMeasure sizes each child
 * against the parent's specs, and onLayout places them top to bottom, taking each position from
 * views already placed. Callers reach the header, both card backgrounds and the floating button
 * through read-only properties, and refresh both badges with updateStatus.
 */
package com.rallato.clientapp.signature.fadada

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.client.identification.R
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.strokeFilledRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.common.widget.SlideFloatingServiceButton
import com.rallato.clientapp.vendor.utils.setTextSizePx

class FaDadaESignatureLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    CustomLayout(context, attributeSet, defStyleAttr) {
    /**
     * Pixel sizes are converted from the dp amounts in their names once, at construction, so
     * onLayout reuses them on every pass.
     */
    private val margin32 = 32.dpToPx
    private val margin18 = 18.dpToPx
    private val margin70 = 70.dpToPx
    private val margin36 = 36.dpToPx
    private val margin8 = 8.dpToPx
    private val margin60 = 60.dpToPx
    /**
     * Added first, so it lies beneath every other child; its 384dp height fixes where the heading
     * and both cards start in onLayout. The same instance is returned by ivTip.
     */
    private val imageViewBox = AppCompatImageView(context).apply {
        setBackgroundColor(ContextCompat.getColor(context, R.color.common_4881F6))
        setImageResource(R.mipmap.icon_electronic_sign_top_bg)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 384.dpToPx)
        // Inside apply on a plain view, the unqualified addView resolves to this enclosing layout.
        addView(this)
    }
    private val titleView = AppCompatTextView(context).apply {
        setTextSizePx(
            this,
            36.dpToPxFloat
        )
        setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17))
        text = "签章类型"
        setBoldText(this)
        addView(this)
    }

    /**
     * Company-seal card background. It is added before its icon and labels, so they draw over it.
     * Being clickable, it also takes taps that land on those non-clickable children, and those
     * taps reach the listener a caller sets through viewElectronicSignatureBg.
     */
    private val titleBg = View(context).apply {
        background = ContextCompat.getDrawable(context, R.mipmap.bg_elec_seal)
        // Because of these margin params, onMeasure uses measureChildWithMargins, which takes the
        // 32dp on each side off the available width.
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 172.dpToPx).apply {
            this.leftMargin = margin32
            this.rightMargin = margin32
        }
        isClickable = true
        addView(this)
    }
    private val ivIcon = AppCompatImageView(context).apply {
        setImageResource(R.mipmap.icon_elec_seal)
        layoutParams = ViewGroup.LayoutParams(
            52.dpToPx, 52.dpToPx
        )
        addView(this)
    }
    private val tvTitle = AppCompatTextView(context).apply {
        text = "企业电子签章"
        setTextSizePx(
            this,
            32.dpToPxFloat
        )
        setTextColor(Color.WHITE)
        addView(this)
    }
    private val tvDesc = AppCompatTextView(context).apply {
        text = "您的企业电子签章，可用于企业合同签订等 "
        setTextSizePx(
            this,
            24.dpToPxFloat
        )
        setTextColor(Color.parseColor("#A6FFFFFF"))
        addView(this)
    }
    /**
     * Has no text or background until updateStatus runs; onLayout places it right after tvTitle's
     * end.
     */
    private val tvStatus = AppCompatTextView(context).apply {
        setTextSizePx(this, 22.dpToPxFloat)
        setTextColor(Color.WHITE)
        setPadding(10.dpToPx, 2.dpToPx, 10.dpToPx, 2.dpToPx)
        addView(this)
    }
    private val ivMore1 = AppCompatImageView(context).apply {
        setImageResource(R.mipmap.icon_more_white)
        layoutParams = ViewGroup.LayoutParams(32.dpToPx, 32.dpToPx)
        addView(this)
    }

    private val titleBg2 = View(context).apply {
        background = ContextCompat.getDrawable(context, R.mipmap.bg_person_auth2)
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 172.dpToPx).apply {
            this.leftMargin = margin32
            this.rightMargin = margin32
        }
        isClickable = true
        addView(this)
    }
    private val ivIcon2 = AppCompatImageView(context).apply {
        setImageResource(R.mipmap.icon_person_auth)
        layoutParams = ViewGroup.LayoutParams(
            52.dpToPx, 52.dpToPx
        )
        addView(this)
    }
    private val tvTitle2 = AppCompatTextView(context).apply {
        text = "个人电子签名"
        setTextSizePx(
            this,
            32.dpToPxFloat
        )
        setTextColor(Color.WHITE)
        addView(this)
    }
    private val tvDesc2 = AppCompatTextView(context).apply {
        text = "您的个人实名认证，可用于个人的合同签订等"
        setTextSizePx(
            this,
            24.dpToPxFloat
        )
        setTextColor(Color.parseColor("#A6FFFFFF"))
        addView(this)
    }
    private val tvStatus2 = AppCompatTextView(context).apply {
        setTextSizePx(this, 22.dpToPxFloat)
        setTextColor(Color.WHITE)
        setPadding(10.dpToPx, 2.dpToPx, 10.dpToPx, 2.dpToPx)
        addView(this)
    }
    private val ivMore2 = AppCompatImageView(context).apply {
        setImageResource(R.mipmap.icon_more_white)
        layoutParams = ViewGroup.LayoutParams(32.dpToPx, 32.dpToPx)
        addView(this)
    }
    /**
     * The qualified addView sends the call to this layout rather than to any addView the button
     * type may declare. Added last, it draws over both cards.
     */
    private val floatingServiceButton = SlideFloatingServiceButton(context).apply {
        this.setShowFloatBtn(true)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        this@FaDadaESignatureLayout.addView(this)
    }

    /**
     * These accessors return the instances this layout owns, so callers can attach listeners to
     * them but cannot replace them.
     */
    val floatingBtn: SlideFloatingServiceButton
        get() = floatingServiceButton

    val ivTip: AppCompatImageView
        get() = imageViewBox

    val viewElectronicSignatureBg: View
        get() = titleBg

    val viewPersonalAuthBg: View
        get() = titleBg2

    init {

        setBackgroundColor(
            ContextCompat.getColor(
                context, R.color.common_f7f7f7
            )
        )
    }
    /**
     * Placement is chained: each call reads the bounds of a view placed earlier in this same pass,
     * so the order must stay as is. A call moved above the view it depends on would read that
     * view's bounds from the previous pass, or zero on the first one.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        imageViewBox.layoutWithDirection(
            0,
            0
        )
        // The heading starts 32dp below the header's bottom; with the 384dp header at the top,
        // that is 416dp.
        titleView.layoutWithDirection(
            margin32,
            imageViewBox.bottom + margin32
        )
        // The card is offset by margin32 here, matching the 32dp side margins in its layout params.
        // Its measured width is therefore the parent width minus 64dp.
        titleBg.layoutWithDirection(
            margin32,
            titleView.bottom + margin32
        )
        ivIcon.layoutWithDirection(
            titleBg.left + margin32,
            titleBg.top + margin32
        )
        tvTitle.layoutWithDirection(
            ivIcon.right + margin18,
            titleBg.top + margin32
        )
        // The badge follows the title horizontally, so a longer title pushes it right. It sits
        // 36dp below the card top, against the title's 32dp.
        tvStatus.layoutWithDirection(
            tvTitle.right + margin18,
            titleBg.top + margin36
        )
        // With the 52dp icon starting 32dp into the card, the description begins 32 + 52 + 8 =
        // 92dp into the 172dp card.
        tvDesc.layoutWithDirection(
            titleBg.left + margin32,
            ivIcon.bottom + margin8
        )
        // The trailing true is the flag the floating-button call names isRightToLeft, so the 64dp
        // counts from the opposite edge: the card's 32dp margin plus 32dp inside it. A 70dp top
        // puts the 32dp arrow's center at 86dp, the middle of the 172dp card.
        ivMore1.layoutWithDirection(
            margin32 * 2,
            titleBg.top + margin70,
            true
        )

        // The second card starts 32dp below the first card's bottom and repeats the first card's
        // inner offsets.
        titleBg2.layoutWithDirection(
            margin32,
            titleBg.bottom + margin32
        )
        ivIcon2.layoutWithDirection(
            titleBg2.left + margin32,
            titleBg2.top + margin32
        )
        tvTitle2.layoutWithDirection(
            ivIcon2.right + margin18,
            titleBg2.top + margin32
        )
        tvTitle2.layoutWithDirection(
            ivIcon2.right + margin18,
            titleBg2.top + margin32
        )
        tvStatus2.layoutWithDirection(
            tvTitle2.right + margin18,
            titleBg2.top + margin36
        )
        tvDesc2.layoutWithDirection(
            titleBg2.left + margin32,
            ivIcon2.bottom + margin8
        )
        ivMore2.layoutWithDirection(
            margin32 * 2,
            titleBg2.top + margin70,
            true
        )
        // The floating button sits at the end edge, 60dp up from the bottom.
        floatingServiceButton.layoutWithDirection(
            0,
            margin60,
            isRightToLeft = true,
            isBottomToTop = true
        )
    }


    /**
     * super.onMeasure sets this layout's own size first. Each child that is not GONE is then
     * measured against the parent's full specs with no width or height counted as already used.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                if (child.layoutParams is ViewGroup.MarginLayoutParams) {
                    measureChildWithMargins(
                        child,
                        widthMeasureSpec,
                        0,
                        heightMeasureSpec,
                        0
                    )

                } else {
                    measureChild(child, widthMeasureSpec, heightMeasureSpec)
                }
            }
        }
    }


    /**
     * Sets both badge texts from one FaDaDaAuthInfo, then chooses each background by comparing the
     * text just set. A label renamed in a mapping must also be renamed in its comparison;
     * otherwise it falls to the last, #FFA408 branch.
     */
    fun updateStatus(state: FaDaDaAuthInfo) {
        tvStatus.let {
            it.text = when {
                // Any companyAuth other than 1 shows 企业未认证, whatever signatureStatus holds. For
                // example, companyAuth 1 with signatureStatus equal to
                // AuthStatus.UNDER_REVIEW.value gives 审核中, and below that gets the #00BD70 rounded
                // rect.
                state.companyAuth == 1 -> {
                    when (state.signatureStatus) {
                        AuthStatus.NO_APPLY.value -> "未申请"
                        AuthStatus.AUTH_SUCCESS.value -> "已申请"
                        AuthStatus.INVALID.value -> "已失效"
                        AuthStatus.UNDER_REVIEW.value -> "审核中"
                        AuthStatus.AUTH_FAIL.value -> "认证未通过"
                        else -> ""
                    }
                }

                else -> {
                    "企业未认证"
                }
            }

            // An empty label, from a status value not mapped above, matches no comparison and gets
            // the same #FFA408 background as 未申请.
            if (it.text == "未申请") {
                it.background = strokeFilledRoundRect(

                    Color.WHITE, 1.dpToPx, Color.parseColor("#FFA408"), 4F
                )
            } else if (it.text == "审核中") {
                it.background = strokeFilledRoundRect(
                    Color.WHITE, 1.dpToPx, Color.parseColor("#00BD70"), 4F
                )
            } else if (it.text == "认证未通过") {
                it.background = strokeFilledRoundRect(
                    Color.WHITE, 1.dpToPx, Color.parseColor("#EF524D"), 4F
                )
            } else if (it.text == "已认证") {
                it.background = strokeFilledRoundRect(
                    Color.WHITE, 1.dpToPx, Color.parseColor("#0067FF"), 4F
                )
            } else if (it.text == "未认证") {
                it.background = strokeFilledRoundRect(
                    Color.WHITE, 1.dpToPx, Color.parseColor("#FFA408"), 4F
                )
            } else if (it.text == "已申请") {
                it.background = strokeFilledRoundRect(
                    Color.WHITE, 1.dpToPx, Color.parseColor("#0067FF"), 4F
                )
            } else if (it.text == "已失效") {
                it.background = strokeFilledRoundRect(
                    Color.WHITE, 1.dpToPx, Color.parseColor("#7E7F81"), 4F
                )
            } else if (it.text == "企业未认证") {
                // This is the one state that uses a drawable resource instead of a generated
                // rounded rect.
                it.background = ContextCompat.getDrawable(context, R.drawable.icon_state_normal_bg)
            } else {
                it.background = strokeFilledRoundRect(
                    Color.WHITE, 1.dpToPx, Color.parseColor("#FFA408"), 4F
                )
            }
        }

        // The personal badge depends on personAuth alone, not on companyAuth. Its NO_APPLY and
        // AUTH_SUCCESS labels are 未认证 and 已认证, not the company wording.
        tvStatus2.let {
            it.text = when (state.personAuth) {
                AuthStatus.NO_APPLY.value -> "未认证"
                AuthStatus.AUTH_SUCCESS.value -> "已认证"
                AuthStatus.INVALID.value -> "已失效"
                AuthStatus.UNDER_REVIEW.value -> "审核中"
                AuthStatus.AUTH_FAIL.value -> "认证未通过"
                else -> ""
            }
            if (it.text == "未申请") {
                it.background = strokeFilledRoundRect(
                    Color.WHITE, 1.dpToPx, Color.parseColor("#FFA408"), 4F
                )
            } else if (it.text == "审核中") {
                it.background = strokeFilledRoundRect(
                    Color.WHITE, 1.dpToPx, Color.parseColor("#00BD70"), 4F
                )
            } else if (it.text == "认证未通过") {
                it.background = strokeFilledRoundRect(
                    Color.WHITE, 1.dpToPx, Color.parseColor("#EF524D"), 4F
                )
            } else if (it.text == "已认证") {
                it.background = strokeFilledRoundRect(
                    Color.WHITE, 1.dpToPx, Color.parseColor("#0067FF"), 4F
                )
            } else if (it.text == "未认证") {
                it.background = strokeFilledRoundRect(
                    Color.WHITE, 1.dpToPx, Color.parseColor("#FFA408"), 4F
                )
            } else if (it.text == "已申请") {
                it.background = strokeFilledRoundRect(
                    Color.WHITE, 1.dpToPx, Color.parseColor("#0067FF"), 4F
                )
            } else if (it.text == "已失效") {
                it.background = strokeFilledRoundRect(
                    Color.WHITE, 1.dpToPx, Color.parseColor("#7E7F81"), 4F
                )
            } else if (it.text == "企业未认证") {
                it.background = ContextCompat.getDrawable(context, R.drawable.icon_state_normal_bg)
            } else {
                it.background = strokeFilledRoundRect(
                    Color.WHITE, 1.dpToPx, Color.parseColor("#FFA408"), 4F
                )
            }
        }
    }
}
