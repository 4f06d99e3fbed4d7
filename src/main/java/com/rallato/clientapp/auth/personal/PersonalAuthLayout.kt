/*
 * Custom view for the personal-authentication form: a scrolling content area on top, an agreement
 * checkbox below it, then either a submit button or a pair of skip and start face-verification
 * buttons, plus a floating service button. Text changes in the content and toggles of the checkbox
 * both lead to updateSubmitState, which enables all three action buttons only when the agreement
 * is checked, the input is not empty and the content reports no error. onMeasure gives the scroll
 * area the height left after the checkbox, the button row, bottomSpace and a margin, and onLayout
 * stacks the children downward from that scroll area. The clickable spans in the checkbox text
 * open documents or hand card info to downloadFileAction.
 */
package com.rallato.clientapp.auth.personal

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.rallato.client.identification.R
import com.rallato.clientapp.auth.personal.layout.LegalPersonAuthContentLayout
import com.rallato.clientapp.common.appendClickable
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.common.widget.SlideFloatingServiceButton
import com.rallato.clientapp.vendor.utils.setTextSizePx
import app.analytics.route.openByType
import app.analytics.route.openWebView
import app.util4.StringUtils
import app.util4.ToastUtils

@SuppressLint("ViewConstructor")
class PersonalAuthLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attr, def) {

    /**
     * Used as the left and right inset for the checkbox and buttons, and as the vertical gap
     * between the checkbox and the button row.
     */
    private val horizontalMargin: Int = dpToPx(32)

    //底部按钮离底部的距离
    private val bottomSpace = dpToPx(56)

    //底部按钮高度
    private val buttonHeight = dpToPx(88)

    /**
     * The skip and start face-verification buttons sit side by side and are shown only in
     * face-verify mode, through updateFaceVerifyVisibility.
     */
    val tvSkipFaceVerify: AppCompatTextView = AppCompatTextView(context)
    val tvStartFaceVerify: AppCompatTextView = AppCompatTextView(context)

    /**
     * Shown instead of the face-verify pair when face verification is off, and starts GONE.
     */
    val tvSubmit: AppCompatTextView = AppCompatTextView(context)

    private val scrollView: NestedScrollView

    //悬浮按钮
    val floatingBtn: SlideFloatingServiceButton

    val content: LegalPersonAuthContentLayout

    val cbUserPurchaseAgreement: AppCompatCheckBox

    /**
     * Receives the preview and uri from content.getCardInfo when the empowerment link is tapped;
     * while it is null, the tap has no further effect.
     */
    var downloadFileAction: ((String, String) -> Unit)? = null

    init {
        // Starts disabled with the faded text colour; updateSubmitState changes the enabled state
        // and the colour together.
        with(tvSkipFaceVerify) {
            //无法选中
            isEnabled = false
            setTextSizePx(dpToPxFloat(28))
            setTextColor(Color.parseColor("#66427AFF"))
            setText(resources.getString(R.string.legal_auth_tip_8_str))
            background = ContextCompat.getDrawable(
                context,
                R.drawable.common_shape_bg_8pt_3e59cc_stroke_2pt
            )
            gravity = Gravity.CENTER
            layoutParams = ViewGroup.LayoutParams(
                dpToPx(264),
                buttonHeight
            )
            isEnabled = false
            addView(this)
        }
        with(tvStartFaceVerify) {
            isEnabled = false
            background = ContextCompat.getDrawable(
                context,
                R.drawable.common_btn_selector_bg
            )
            gravity = Gravity.CENTER
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                buttonHeight
            )
            text = resources.getString(R.string.legal_auth_tip_6_str)
            setTextSizePx(dpToPxFloat(32))
            setTextColor(Color.WHITE)
            addView(this)
        }
        with(tvSubmit) {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                buttonHeight
            )
            text = resources.getString(R.string.submit)
            isEnabled = false
            background = ContextCompat.getDrawable(
                context,
                R.drawable.common_btn_selector_bg
            )
            gravity = Gravity.CENTER
            setTextSizePx(dpToPxFloat(32))
            setTextColor(Color.WHITE)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                buttonHeight
            )
            visibility = View.GONE
            addView(this)
        }
        // Added before the floating button, so with the default child drawing order the floating
        // button is drawn over it.
        scrollView = NestedScrollView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            this@PersonalAuthLayout.addView(this)
        }
        floatingBtn = SlideFloatingServiceButton(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setShowFloatBtn(false)
            this@PersonalAuthLayout.addView(this)
        }
        content = LegalPersonAuthContentLayout(context).apply {
            // Every text change in the content re-evaluates whether the action buttons are
            // enabled.
            afterTextChangedAction = { onContentTextChanged(this@PersonalAuthLayout, it) }
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            scrollView.addView(this)
        }
        cbUserPurchaseAgreement = AppCompatCheckBox(context).apply {
            setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.pol_check_box_selector))
            setTextSizePx(dpToPxFloat(26))
            setTextColor(ContextCompat.getColor(context, R.color.common_7d7d7d))

            // MarginLayoutParams lets measureChildWithMargins in onMeasure take the side margins
            // off the checkbox width.
            layoutParams = MarginLayoutParams(
                MarginLayoutParams.MATCH_PARENT,
                MarginLayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = horizontalMargin
                rightMargin = horizontalMargin
            }
            setPadding(dpToPx(16), 0, 0, 0)
            gravity = Gravity.TOP
            setBackgroundColor(Color.TRANSPARENT)
            // Fires for user taps and also for the programmatic uncheck in onAgreementChanged.
            setOnCheckedChangeListener { buttonView, isChecked ->
                this@PersonalAuthLayout.onAgreementChanged(
                    context,
                    buttonView,
                    isChecked
                )
            }

            // Text is 同意 followed by three clickable blue links separated by 、.
            text = SpannedString(SpannableStringBuilder().apply {
                append("同意")
                appendClickable(
                    resources.getString(R.string.personal_info_empower_str),
                    Color.parseColor("#427AFF")
                ) {
                    this@PersonalAuthLayout.onEmpowerClick(it)
                }
                append("、")
                appendClickable(
                    resources.getString(R.string.personal_info_notice_str_1),
                    Color.parseColor("#427AFF")
                ) {
                    this@PersonalAuthLayout.onPrivacyPolicyClick(context, it)
                }
                append("、")
                appendClickable(
                    resources.getString(R.string.personal_info_face_recognition),
                    Color.parseColor("#427AFF")
                ) {
                    this@PersonalAuthLayout.onFaceRecognitionClick(context, it)
                }
            })
            // Without LinkMovementMethod the clickable spans would not react to taps.
            movementMethod = LinkMovementMethod.getInstance()
            addView(this)
        }

        setBackgroundColor(Color.WHITE)
    }

    /**
     * Re-evaluates the buttons first. If the user checked the box while the input is empty, it
     * shows a toast and unchecks the box. That uncheck fires this listener again with isChecked
     * false, which re-runs updateSubmitState and leaves the box unchecked without a second toast.
     */
    private fun onAgreementChanged(context: Context, buttonView: CompoundButton, isChecked: Boolean) {
        updateSubmitState()
        if (isChecked && content.isInputEmpty()) {
            ToastUtils.showShortToastIfNotEmpty(
                context, StringUtils.getString(
                    context, R.string.legal_auth_tip_9_str
                )
            )
            buttonView.isChecked = false
        }

    }

    private fun onContentTextChanged(pa: PersonalAuthLayout, s: Editable?) {
        pa.updateSubmitState()
    }

    /**
     * All three action buttons share one flag. For example, checked, with input filled and
     * errorType null, gives true; a non-null errorType disables them even when the box is checked
     * and the input is filled.
     */
    private fun updateSubmitState() {
        val isEnabled: Boolean = cbUserPurchaseAgreement.isChecked && !content.isInputEmpty()
                && content.errorType == null
        tvSubmit.isEnabled = isEnabled
        tvSkipFaceVerify.isEnabled = isEnabled
        tvSkipFaceVerify.setTextColor(if (isEnabled) Color.parseColor("#427AFF") else Color.parseColor("#66427AFF"))
        tvStartFaceVerify.isEnabled = isEnabled
    }


    /**
     * cancelPendingInputEvents drops the pending click, so tapping the link does not also toggle
     * the checkbox.
     */
    private fun onPrivacyPolicyClick(context: Context, it: View) {
        it.cancelPendingInputEvents()
        context.openByType(
            cbUserPurchaseAgreement.resources.getString(R.string.setting_privacy_policy),
            7
        )
    }

    private fun onFaceRecognitionClick(context: Context, it: View) {
        it.cancelPendingInputEvents()
        // The URL comes from the checkbox tag when that tag is a String, and is an empty string
        // otherwise.
        context.openWebView(
            cbUserPurchaseAgreement.tag as? String ?: "",
            cbUserPurchaseAgreement.resources.getString(R.string.personal_info_face_recognition)
        )
    }

    private fun onEmpowerClick(it: View) {
        it.cancelPendingInputEvents()
        val (preview, uri) = content.getCardInfo()
        downloadFileAction?.invoke(preview, uri)
    }


    /**
     * true shows the skip and start buttons and hides submit, and false does the reverse.
     * onMeasure checks submit's visibility to pick which button height to reserve.
     */
    fun updateFaceVerifyVisibility(faceVerify: Boolean) {
        tvSubmit.visibility = if (faceVerify) View.GONE else View.VISIBLE
        tvSkipFaceVerify.visibility = if (faceVerify) View.VISIBLE else View.GONE
        tvStartFaceVerify.visibility = if (!faceVerify) View.GONE else View.VISIBLE
    }

    /**
     * Positions children from this view's own top-left corner: the scroll area at 0,0, the
     * checkbox directly below it, and the button row one margin lower.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        scrollView.layoutWithDirection(0, 0)

        val l2 = horizontalMargin
        val t2 = scrollView.bottom
        cbUserPurchaseAgreement.layoutWithDirection(l2, t2)

        val l3 = horizontalMargin
        val t3 = cbUserPurchaseAgreement.bottom + horizontalMargin
        tvSkipFaceVerify.layoutWithDirection(l3, t3)

        // Placed one margin to the right of the skip button, on the same top line.
        tvStartFaceVerify.layoutWithDirection(
            horizontalMargin + tvSkipFaceVerify.right,
            cbUserPurchaseAgreement.bottom + horizontalMargin
        )

        tvSubmit.layoutWithDirection(
            horizontalMargin,

            cbUserPurchaseAgreement.bottom + horizontalMargin
        )
        // The floating button's bottom edge sits bottomSpace above the scroll area's bottom.
        floatingBtn.layoutWithDirection(
            0,
            scrollView.bottom - bottomSpace - floatingBtn.measuredHeight,
            true
        )

    }

    /**
     * The checkbox and buttons are measured before the scroll area because its height is whatever
     * remains. With height H and checkbox height c, the scroll area gets H minus c, buttonHeight,
     * bottomSpace and horizontalMargin.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChildWithMargins(
            cbUserPurchaseAgreement,
            widthMeasureSpec, 0,
            heightMeasureSpec, 0
        )
        measureChild(tvSkipFaceVerify, widthMeasureSpec, heightMeasureSpec)
        val widthSize =
            widthMeasureSpec.getMeasureSize() - (horizontalMargin * 3).makeExactSpec() - tvSkipFaceVerify.measuredWidth
        measureChild(tvStartFaceVerify, widthSize.makeExactSpec(), dpToPx(88).makeExactSpec())

        val newWidthSize = widthMeasureSpec.getMeasureSize() - horizontalMargin * 2
        // Submit spans the full width minus both side margins.
        measureChild(tvSubmit, newWidthSize.makeExactSpec(), heightMeasureSpec.makeExactSpec())

        // Reserves the height of the visible button row: submit when it is VISIBLE, otherwise the
        // skip button, and both use buttonHeight in their layout params.
        val heightSize = heightMeasureSpec.getMeasureSize()
            .run {
                minus(cbUserPurchaseAgreement.measuredHeight)
                    .minus((if (tvSubmit.visibility == View.VISIBLE) tvSubmit else tvSkipFaceVerify).measuredHeight)
                    .minus(bottomSpace)
                    .minus(horizontalMargin)
            }
        measureChild(
            scrollView,
            widthMeasureSpec,
            heightSize.makeExactSpec()
        )
        // The floating button receives the parent's specs unchanged.
        measureChild(
            floatingBtn, widthMeasureSpec, heightMeasureSpec
        )
    }
}
