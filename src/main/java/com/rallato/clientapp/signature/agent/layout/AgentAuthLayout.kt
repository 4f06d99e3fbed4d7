/*
 * Builds a fixed two-step screen for uploading an agent authorization document. Step one shows a
 * numbered tip and a template download button; step two shows a notice with a highlighted clause,
 * a card with a picture selector over a placeholder image, a web-page link, a submit button and a
 * floating service button. All children are created and added in property initializers, measured
 * in onMeasure and placed by hand in onLayout, where most tops come from the bottom of a view
 * placed earlier. Nothing here enables the submit button: it starts disabled, and deleting the
 * picture disables it again.
 */
package com.rallato.clientapp.signature.agent.layout

import app.analytics.route.openWebView
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import auth.BizConstants
import com.rallato.client.identification.R
import com.rallato.client.identification.widget.PictureSelectorView
import com.rallato.clientapp.common.addUnderline
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.common.widget.SlideFloatingServiceButton
import com.rallato.clientapp.vendor.utils.setTextSize
import app.util4.StringUtils

/**
 * Children are attached in declaration order, because each property initializer calls addView as
 * it runs.
 */
class AgentAuthLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : CustomLayout(context, attrs, defStyleAttr) {

    private val paddingMarginStart = dpToPx(32)

    private val smallGap = dpToPx(8)

    private val margin = dpToPx(40)

    private val textMargin = dpToPx(42)

    private val uploadMargin = dpToPx(25)

    private val tipMargin = dpToPx(16)

    /**
     * Picture selector exposed to callers; it sits on top of the placeholder image inside the
     * upload card.
     */
    val ivUploadImg: PictureSelectorView =
        PictureSelectorView(context).apply {
            // This lambda reads tvSubmit, which is declared later, but it only runs when a picture
            // is deleted, after construction has finished.
            onDeletePicture = {
                tvSubmit.isEnabled = false
            }
            // The size is the 470x280dp placeholder size plus delBtnWidth in each dimension, so
            // centring it in onLayout shifts it up and left of the placeholder by half of
            // delBtnWidth.
            layoutParams = ViewGroup.LayoutParams(
                dpToPx(470) + delBtnWidth,
                dpToPx(280) + delBtnWidth
            )
            // Elevation 14 is higher than the placeholder (12) and the card (10), so the selector
            // is drawn above both even though it was added first.
            elevation = dpToPxFloat(14)
            this@AgentAuthLayout.addView(this)
        }

    val floatingBtn: SlideFloatingServiceButton =
        SlideFloatingServiceButton(context).apply {
            layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            // The floating button is hidden at first; it is public so callers can show it.
            this.setShowFloatBtn(false)
            this@AgentAuthLayout.addView(this)
        }

    val tvSubmit: AppCompatTextView =
        AppCompatTextView(context).apply {
            background =
                ContextCompat.getDrawable(context, R.drawable.common_btn_selector_bg)
            // The button starts disabled and is disabled again whenever the picture is deleted.
            isEnabled = false
            setTextSize(this, dpToPxFloat(32))
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            text = resources.getString(R.string.submit)

            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(88)
            ).apply {
                marginStart = paddingMarginStart
                marginEnd = paddingMarginStart
            }

            addView(this)
        }

    val tvDownloadTemplate: AppCompatTextView =
        AppCompatTextView(context).apply {

            background =
                ContextCompat.getDrawable(context, R.drawable.common_shape_bg_8pt_3e59cc)

            setTextColor(ContextCompat.getColor(context, R.color.common_427AFF))
            setTextSize(this, dpToPxFloat(32))
            text = resources.getString(R.string.agent_auth_tip_4_str)
            gravity = Gravity.CENTER
            layoutParams = ViewGroup.LayoutParams(
                dpToPx(340),
                dpToPx(80)
            )
            addView(this)
        }

    /**
     * Step circles are built by a helper that already adds them, so these fields only keep
     * references for onLayout.
     */
    private val stepOneLabel = createNumberCircle(1)
    private val stepTwoLabel = createNumberCircle(2)

    private val tipOneText =
        createTitleText(
            resources.getString(R.string.agent_auth_tip_1_str)
        )
    private val tipThreeText =
        createTitleText(
            resources.getString(R.string.agent_auth_tip_3_str)
        )
    private val tipTwoText =
        createGrayTip(
            resources.getString(R.string.agent_auth_tip_2_str)
        )

    private val noticeText =
        AppCompatTextView(context).apply {
            setTextSize(this, dpToPxFloat(24))
            setTextColor(ContextCompat.getColor(context, R.color.common_999))

            // The highlighted clause is placed between two appends: its start is the builder
            // length before it is added and its end is the length after it. The closing full stop
            // is appended after setSpan, so it stays in the normal gray.
            text = SpannableStringBuilder().apply {
                append("注：授权代理人姓名与身份证号需与授权申请书中保持一致，且")
                val fontColorSpan =
                    ForegroundColorSpan(Color.parseColor("#FF7852"))
                val spanStart = length
                append("授权申请书需加盖企业公章")
                setSpan(
                    fontColorSpan, spanStart, length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                append("。")
            }.let {
                // Wraps the builder as an immutable SpannedString, so the text cannot be edited
                // through the builder afterwards.
                SpannedString(it)
            }
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = textMargin
                marginEnd = paddingMarginStart
            }
            addView(this)
        }

    /**
     * A plain white card with elevation; it draws nothing of its own, and its bounds are used in
     * onLayout to centre the placeholder and the selector.
     */
    private val uploadCard =
        View(context).apply {
            background = ContextCompat.getDrawable(context, R.drawable.common_shape_bg_8pt_white)
            elevation = dpToPxFloat(10)
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(334)).apply {
                marginStart = paddingMarginStart
                marginEnd = paddingMarginStart
            }
            addView(this)
        }

    /**
     * Default image shown under the selector; its elevation of 12 keeps it between the card and
     * the selector.
     */
    private val uploadPlaceholder =
        AppCompatImageView(context).apply {

            setImageResource(R.drawable.icon_agent_upload_default_bg)
            layoutParams = ViewGroup.LayoutParams(
                dpToPx(470),
                dpToPx(280)
            )

            elevation = dpToPxFloat(12)

            addView(this)
        }

    private val tvCreateCompanyTip: AppCompatTextView =
        AppCompatTextView(context).apply {
            setTextSize(this, dpToPxFloat(28))
            setTextColor(ContextCompat.getColor(context, R.color.common_427AFF))
            text = resources.getString(R.string.create_company_tip_2_str)
            addUnderline()
            // A tap passes the configured authority image URL and a title string to openWebView.
            setOnClickListener {
                context.openWebView(
                        BizConstants.commissionAuthorityImageUrl,
                        StringUtils.getResString(context, R.string.download_file_tip_2_str)
                    )
            }
            addView(this)
        }

    /**
     * Makes a 40dp circle with the step number centred in it, and adds it to this layout before
     * returning it.
     */
    private fun createNumberCircle(number: Int): AppCompatTextView {
        return AppCompatTextView(context).apply {
            setTextSize(this, dpToPxFloat(28))
            setTextColor(ContextCompat.getColor(context, R.color.common_3e59cc))
            background =
                ContextCompat.getDrawable(context, R.drawable.common_circle_shape_e1e2e3)
            gravity = Gravity.CENTER
            text = number.toString()
            layoutParams =
                ViewGroup.LayoutParams(dpToPx(40), dpToPx(40))
            addView(this)
        }
    }

    /**
     * Gray tip text, full width minus margins, indented to textMargin so it lines up with the
     * notice text; also added before it is returned.
     */
    private fun createGrayTip(title: String): AppCompatTextView {
        return AppCompatTextView(context).apply {
            setTextSize(this, dpToPxFloat(24))
            setTextColor(ContextCompat.getColor(context, R.color.common_999))
            text = title
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = textMargin
                marginEnd = paddingMarginStart
            }
            addView(this)
        }
    }

    /**
     * Title text with wrap-content size from CustomLayout defaults; it is added before it is
     * returned.
     */
    private fun createTitleText(title: String): AppCompatTextView {
        return AppCompatTextView(context).apply {
            setTextSize(this, dpToPxFloat(30))
            setTextColor(ContextCompat.getColor(context, R.color.common_292A2D))
            text = title
            addView(this)
        }
    }

    init {
        setBackgroundColor(Color.WHITE)
    }

    /**
     * Positions are chained, so the order of the calls matters: each call reads right, bottom or
     * top from a view that was placed before it, and moving a call above the view it depends on
     * would use stale bounds.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

        stepOneLabel.layoutWithDirection(paddingMarginStart, margin)
        tipOneText.layoutWithDirection(stepOneLabel.right + smallGap, margin)

        // The gray tip starts at textMargin rather than after a step circle, so it is indented
        // under the title.
        tipTwoText.layoutWithDirection(textMargin, tipOneText.bottom + tipMargin)
        tvDownloadTemplate.layoutWithDirection(textMargin, tipTwoText.bottom + margin)
        stepTwoLabel.layoutWithDirection(paddingMarginStart, tvDownloadTemplate.bottom + uploadMargin)
        tipThreeText.layoutWithDirection(stepTwoLabel.right + smallGap, tvDownloadTemplate.bottom + uploadMargin)

        noticeText.layoutWithDirection(textMargin, tipThreeText.bottom + tipMargin)
        uploadCard.layoutWithDirection(paddingMarginStart, noticeText.bottom + paddingMarginStart)
        // Centres the placeholder in the card using measured sizes; with a 334dp card and a 280dp
        // image, the image sits 27dp below the card top.
        uploadPlaceholder.layoutWithDirection(
            uploadCard.left + (uploadCard.measuredWidth - uploadPlaceholder.measuredWidth) / 2,
            uploadCard.top + (uploadCard.measuredHeight - uploadPlaceholder.measuredHeight) / 2
        )
        ivUploadImg.layoutWithDirection(
            uploadCard.left + (uploadCard.measuredWidth - ivUploadImg.measuredWidth) / 2,
            uploadCard.top + (uploadCard.measuredHeight - ivUploadImg.measuredHeight) / 2
        )
        // The link is centred horizontally, two margins (80dp) below the card.
        tvCreateCompanyTip.layoutCenterHorizontal(uploadCard.bottom + margin * 2)

        // The submit button is placed by a call whose last two flags differ from the other calls;
        // its top is then used to place the floating button.
        tvSubmit.layoutWithDirection(
            paddingMarginStart,
            dpToPx(56), false, true
        )
        // Places the floating button above the submit button, leaving a paddingMarginStart gap, so
        // it depends on tvSubmit being laid out first.
        floatingBtn.layoutWithDirection(
            0,
            tvSubmit.top - floatingBtn.measuredHeight - paddingMarginStart,
            true
        )
    }

    /**
     * super.onMeasure sets this layout's own size; then each visible child is measured against the
     * same parent specs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != GONE) {
                // Children with margin params are measured with their margins taken off the
                // available space, so a MATCH_PARENT child such as the submit button gets the
                // parent width minus both 32dp margins.
                if (child.layoutParams is ViewGroup.MarginLayoutParams) {
                    measureChildWithMargins(
                        child,
                        widthMeasureSpec,
                        0,
                        heightMeasureSpec,
                        0
                    )
                } else {
                    // Children with plain LayoutParams use their fixed dp sizes or wrap content,
                    // and no margins apply.
                    measureChild(child, widthMeasureSpec, heightMeasureSpec)
                }
            }
        }
    }
}
