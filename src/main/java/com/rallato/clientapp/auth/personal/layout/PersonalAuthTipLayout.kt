/*
 * Builds a personal authentication guide screen. It shows an elevated white card with a title and
 * three numbered steps, an agreement checkbox with a clickable link, an approve button and a
 * floating service button. The init block creates each child and adds it to this layout, so
 * construction order is child order. onMeasure measures every visible child, and onLayout then
 * places each one by offsets read from already placed siblings. The approve button starts disabled
 * and follows the checkbox's checked state.
 */
package com.rallato.clientapp.auth.personal.layout

import app.analytics.route.openWebView
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import auth.BizConstants
import com.rallato.client.identification.R
import com.rallato.clientapp.common.appendClickable
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.common.widget.SlideFloatingServiceButton
import com.rallato.clientapp.vendor.utils.setTextSizePx

/**
 * 个人认证 引导说明
 */
class PersonalAuthTipLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    CustomLayout(context, attrs, defStyle) {

    /**
     * Pixel values are computed once from dp; sideMargin also sets the card's vertical offset,
     * passed as sideMargin * 2.
     */
    private val sideMargin = dpToPx(32)
    /**
     * Vertical gap between the title and each step row, and also the title's offset below the
     * card's top.
     */
    private val rowSpacing = dpToPx(43)
    /**
     * Gap kept between the checkbox's bottom and the approve button's top.
     */
    private val checkBoxGap = dpToPx(20)
    private val bottomMargin = dpToPx(12)
    /**
     * Horizontal gap between a number badge and its tip text.
     */
    private val itemGap = dpToPx(12)

    private val backgroundView: View
    private val titleView: AppCompatTextView
    val floatingBtn: SlideFloatingServiceButton
    private val stepOneView: AppCompatTextView
    private val stepOneTip: AppCompatTextView
    private val stepTwoView: AppCompatTextView
    private val stepTwoTip: AppCompatTextView
    private val stepThreeView: AppCompatTextView
    private val stepThreeTip: AppCompatTextView
    private val policyCheckBox: AppCompatCheckBox
    val tvApprove: AppCompatTextView

    init {
        backgroundView = View(context).apply {
            background = ContextCompat.getDrawable(context, R.drawable.common_shape_bg_8pt_white)
            layoutParams = MarginLayoutParams(
                LayoutParams.MATCH_PARENT,
                dpToPx(420)
            ).apply {
                marginStart = sideMargin
                marginEnd = sideMargin
            }
            // Elevation 10 sits below the 12 given to the title, badges and tips, so they draw
            // above the card.
            elevation = dpToPxFloat(10)
            addView(this)
        }

        titleView = AppCompatTextView(context).apply {
            setTextSizePx(dpToPxFloat(36))
            setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17))
            text = resources.getString(R.string.personal_auth_tip_7_str)
            elevation = dpToPxFloat(12)
            addView(this)
        }

        floatingBtn = SlideFloatingServiceButton(context).apply {
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            setShowFloatBtn(false)
            // The qualified receiver makes sure the button is added to this layout and not
            // resolved against the button inside apply.
            this@PersonalAuthTipLayout.addView(this)
        }

        // Each create call also adds its view to the layout, so these calls fix the badge and tip
        // order.
        stepOneView = createNumberView(1)
        stepOneTip = createTipView(resources.getString(R.string.personal_auth_tip_3_str))

        stepTwoView = createNumberView(2)
        stepTwoTip = createTipView(resources.getString(R.string.personal_auth_tip_4_str))

        stepThreeView = createNumberView(3)
        stepThreeTip = createTipView(resources.getString(R.string.personal_auth_tip_5_str))

        policyCheckBox = AppCompatCheckBox(context).apply {
            buttonDrawable =
                ContextCompat.getDrawable(context, R.drawable.pol_check_box_selector)
            setTextSizePx(dpToPxFloat(26))
            setTextColor(ContextCompat.getColor(context, R.color.common_7d7d7d))
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            setPadding(dpToPx(16), dpToPx(20), 0, dpToPx(20))
            setBackgroundColor(0)
        }.run {
            SpannableStringBuilder().apply {
                // The label reads as this prefix, then the clickable term, then a trailing space.
                append("同意 ")
                appendClickable(
                    resources.getString(R.string.number_cer_info_empower_str),
                    Color.parseColor("#427AFF")
                ) {
                    context.openWebView(
                        BizConstants.authInstructionsUrl
                    )
                }
                append(" ")
            }.let { authSpannable ->
                text = SpannedString(authSpannable)
                // Without LinkMovementMethod the clickable span would not receive taps.
                movementMethod = LinkMovementMethod.getInstance()
                // tvApprove is assigned later in init, but this listener only runs on check
                // changes, which come after construction.
                setOnCheckedChangeListener { _: CompoundButton?, isCheck: Boolean ->
                    tvApprove.isEnabled = isCheck
                }
                addView(this)
                this
            }
        }


        tvApprove = AppCompatTextView(context).apply {
            setTextSizePx(dpToPxFloat(32))
            setTextColor(Color.WHITE)
            // Starts disabled, so the user must tick the checkbox before the button is enabled.
            isEnabled = false
            background =
                ContextCompat.getDrawable(
                    context,
                    R.drawable.common_selector_common_btn_gray
                )
            layoutParams = MarginLayoutParams(LayoutParams.MATCH_PARENT, dpToPx(88)).apply {
                marginStart = sideMargin
                marginEnd = sideMargin
            }
            text = resources.getString(R.string.personal_auth_tip_6_str)
            gravity = Gravity.CENTER
            addView(this)
        }
    }

    /**
     * Makes a circled digit badge, adds it to this layout and returns it; onLayout positions it.
     */
    private fun createNumberView(number: Int): AppCompatTextView = AppCompatTextView(context).also {
        it.apply {
            setTextSizePx(dpToPxFloat(28))
            setTextColor(ContextCompat.getColor(context, R.color.common_3e59cc))
            text = number.toString()
            background =
                ContextCompat.getDrawable(context, R.drawable.common_circle_shape_ccc)
            gravity = Gravity.CENTER
            elevation = dpToPxFloat(12)
            addView(it)
        }
    }

    /**
     * Makes one step's text line, adds it to this layout and returns it.
     */
    private fun createTipView(tip: String): AppCompatTextView = AppCompatTextView(context).also {
        it.apply {
            setTextSizePx(dpToPxFloat(28))
            setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17))
            text = tip
            elevation = dpToPxFloat(12)
            addView(it)
        }
    }

    /**
     * The l, t, r and b bounds are ignored. Each view's position comes from a sibling already laid
     * out, so the call order matters. For example, the title goes at card.left + 32dp and card.top
     * + 43dp.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        backgroundView.layoutWithDirection(x = sideMargin, y = sideMargin * 2)

        titleView.layoutWithDirection(
            x = backgroundView.left + sideMargin,
            y = backgroundView.top + rowSpacing
        )

        // 层级一
        stepOneView.layoutWithDirection(
            x = titleView.left,
            y = titleView.bottom + rowSpacing
        )
        // The tip shares its badge's y, so their tops align rather than their centres.
        stepOneTip.layoutWithDirection(
            x = stepOneView.right + itemGap,
            y = titleView.bottom + rowSpacing
        )

        // 层级二
        stepTwoView.layoutWithDirection(
            x = stepOneView.left,
            y = stepOneView.bottom + rowSpacing
        )

        stepTwoTip.layoutWithDirection(
            x = stepTwoView.right + itemGap,
            y = stepOneView.bottom + rowSpacing
        )

        // 层级三
        stepThreeView.layoutWithDirection(
            x = stepTwoView.left,
            y = stepTwoView.bottom + rowSpacing
        )

        stepThreeTip.layoutWithDirection(
            x = stepThreeView.right + itemGap,
            y = stepTwoView.bottom + rowSpacing
        )

        // Placed first because the checkbox and the floating button take their y from
        // tvApprove.top.
        tvApprove.layoutWithDirection(sideMargin, bottomMargin, isBottomToTop = true)
        // With the button's top at 1000px, a 20px gap and a 60px checkbox, the checkbox's top is
        // 920, leaving its bottom 20px above the button.
        policyCheckBox.layoutWithDirection(
            sideMargin,
            tvApprove.top - checkBoxGap - policyCheckBox.measuredHeight
        )

        // The floating button's bottom edge meets the checkbox's top.
        floatingBtn.layoutWithDirection(
            0,
            policyCheckBox.top - floatingBtn.measuredHeight,
            isRightToLeft = true
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super runs first to set this layout's own size; the loop then measures the children that
        // onLayout reads.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            // 不为gone状态的view才measure
            if (child.visibility == View.GONE) continue
            // Children with margin params, such as the card and the approve button, are measured
            // with their margins taken off the space offered; others use measureChild. Used space
            // is passed as 0 for both axes.
            val lp = child.layoutParams as? MarginLayoutParams
            if (lp == null) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
            } else {
                measureChildWithMargins(
                    child,
                    widthMeasureSpec,
                    0,
                    heightMeasureSpec,
                    0
                )
            }
        }
    }

}
