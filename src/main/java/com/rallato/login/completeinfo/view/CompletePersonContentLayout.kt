/*
 * Stacks a form from top to bottom: an optional title, a company label with an optional hint
 * beside it, then either a company field or a recommended-company list, then a name label and
 * input, and a centred empower frame. onMeasure adds up the heights and gaps of the visible rows,
 * and onLayout places each row below the one before it. showRecommendCompany switches the company
 * area from the field to the list. Touch dispatch drops focus and the keyboard when a press lands
 * outside the focused EditText. Setting companyChange also passes that callback to the
 * recommendation list.
 */
package com.rallato.login.completeinfo.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.company.bean.Company
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.vendor.utils.setTextSizeDp
import com.rallato.login.completeinfo.createClearEditText
import com.rallato.login.completeinfo.createCompanyHint
import com.rallato.login.completeinfo.getInputHeight
import com.rallato.login.completeinfo.recommend.view.CompleteRecommendCompanyLayout
import app.util4.KeyboardUtils

@SuppressLint("SetTextI18n")
class CompletePersonContentLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomLayout(context, attrs, defStyleAttr) {

    /**
     * Fixed spacings from dpToPx; onLayout uses the row gaps to place rows, and onMeasure adds
     * most of them into the total height.
     */
    private val horizontalMargin = dpToPx(32)
    private val titleTopMargin = dpToPx(87)
    private val inputHeight = getInputHeight(context)
    private val titleBottomGap = dpToPx(64)
    private val noTitleTopGap = dpToPx(32)
    private val companyLabelGap = dpToPx(16)
    private val fieldGap = dpToPx(24)
    private val recommendTopGap = dpToPx(22)
    private val nameLabelGap = dpToPx(48)
    private val empowerTopGap = dpToPx(56)
    /**
     * Added to the summed height only when that sum exceeds the parent's size; see onMeasure.
     */
    private val extraMeasureHeight = dpToPx(42)
    private var companyChangeBacking: ((item: Company?, hint: CharSequence?) -> Unit)? = null
    /**
     * The setter also gives the callback to recommendCompanyLayout as selectedCallback, so one
     * assignment updates both; assigning null clears both.
     */
    var companyChange: ((item: Company?, hint: CharSequence?) -> Unit)?
        get() = companyChangeBacking
        set(value) {
            companyChangeBacking = value
            recommendCompanyLayout.selectedCallback = value
        }

    /**
     * Hiding the title moves the company label up to noTitleTopGap and drops the title's height
     * from the measured total.
     */
    val titleTv = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(WRAP_CONTENT, WRAP_CONTENT)

        text = "完善信息，免费升级60+权益"
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        setBoldText(this)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(40))
        setTextColor(Color.parseColor("#292A2D"))
    }

    /**
     * Uses the default start = true, so the label ends with a red asterisk.
     */
    private val companyTv = createLabelView("所在企业")

    /**
     * Shown only after showRecommendCompany; onLayout centres it vertically on the company label.
     */
    private val recommendHintTv = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        setTextColor(Color.parseColor("#A8B0BC"))
        setTextSizeDp(this, dpToPxFloat(26))
        text = "推荐选择以下公司"
        visibility = View.GONE
    }

    /**
     * Shown until showRecommendCompany hides it; its side margins are honoured because it is
     * measured with measureChildWithMargins.
     */
    val companyHintTv = createCompanyHint(context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, inputHeight).apply {
            leftMargin = horizontalMargin
            rightMargin = horizontalMargin
        }
        isFocusable = true
    }

    /**
     * When shown it replaces the company field and is laid out from x = 0, so with MATCH_PARENT it
     * spans the full width and ignores horizontalMargin.
     */
    val recommendCompanyLayout = CompleteRecommendCompanyLayout(context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT)
        visibility = View.GONE
    }

    /**
     * start = false leaves the asterisk off this label.
     */
    private val nameLabelTv = createLabelView("您的姓名", start = false)

    val nameInput = createClearEditText(context, "请输入您的姓名").apply {
        setMaxLength(10)
    }

    /**
     * Measured with its margins and placed centred, empowerTopGap below nameInput.
     */
    val empowerLayout = FrameLayout(context).apply {
        id = View.generateViewId()
        layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            leftMargin = horizontalMargin
            rightMargin = horizontalMargin
        }
    }

    /**
     * Child order affects only drawing order, because onLayout positions every view explicitly.
     * Making the layout focusable in touch mode lets the container itself hold focus.
     */
    init {
        addView(titleTv)
        addView(companyTv)
        addView(recommendHintTv)
        addView(companyHintTv)
        addView(recommendCompanyLayout)
        addView(nameLabelTv)
        addView(nameInput)
        addView(empowerLayout)
        isFocusable = true
        isFocusableInTouchMode = true
    }

    /**
     * Builds a label with the title in dark grey; when start is true, a red "*" is appended with
     * its own colour span.
     */
    private fun createLabelView(title: String, start: Boolean = true): AppCompatTextView {
        return AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            val spannable = SpannableStringBuilder()
            val pre = Color.parseColor("#292A2D")
            val preSpan = ForegroundColorSpan(pre)
            val preStart = spannable.length
            spannable.append(title)
            spannable.setSpan(preSpan, preStart, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            if (start) {
                val startText = Color.parseColor("#EF524D")
                val startSpan = ForegroundColorSpan(startText)
                val startIndex = spannable.length
                spannable.append("*")
                spannable.setSpan(startSpan, startIndex, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            // Converted to an immutable SpannedString before it is set.
            text = SpannedString(spannable)
            setTextSizeDp(this, dpToPxFloat(30))
        }
    }

    /**
     * Reused across touch events so that no Rect is allocated on each press.
     */
    private val tmpRect = Rect()

    /**
     * On ACTION_DOWN, if the focused view is an EditText and the raw touch point is outside its
     * global visible rect, focus and the soft keyboard are dropped. The event is then dispatched
     * as usual, so the touched child still receives it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // When the context is not an Activity, the cast yields null and nothing is cleared.
            val focusView = (context as? Activity)?.currentFocus
            if (focusView is EditText) {
                focusView.getGlobalVisibleRect(tmpRect)
                val x = ev.rawX.toInt()
                val y = ev.rawY.toInt()
                if (!tmpRect.contains(x, y)) {
                    focusView.clearFocus()
                    KeyboardUtils.hideKeyboardFromView(focusView)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val companyTop: Int
        if (titleTv.visibility == View.VISIBLE) {
            titleTv.layoutWithDirection(
                horizontalMargin, titleTopMargin
            )
            // The company block starts titleBottomGap below the title's laid-out bottom.
            companyTop = titleTv.bottom + titleBottomGap
        } else {
            // Without a title, the company label sits at a fixed offset from the top.
            companyTop = this.noTitleTopGap
        }
        companyTv.layoutWithDirection(horizontalMargin, companyTop)
        // Placed companyLabelGap to the right of the company label.
        if (recommendHintTv.visibility == View.VISIBLE) {
            recommendHintTv.layoutCenterVertical2Target(
                companyTv.right + companyLabelGap,
                companyTv
            )
        }
        var nameLeft: Int
        var nameTop: Int
        // With the list visible, the field is GONE and not positioned, and the name label starts
        // nameLabelGap below the list.
        if (recommendCompanyLayout.visibility == View.VISIBLE) {
            recommendCompanyLayout.layoutWithDirection(
                0,
                companyTv.bottom + recommendTopGap
            )
            nameLeft = companyTv.left
            nameTop = recommendCompanyLayout.bottom + nameLabelGap
            nameLabelTv.layoutWithDirection(nameLeft, nameTop)
        } else {
            // The field is placed at the label's left edge, fieldGap below it.
            companyHintTv.layoutWithDirection(
                companyTv.left,
                companyTv.bottom + fieldGap
            )
            nameLeft = companyTv.left
            nameTop = companyHintTv.bottom + nameLabelGap
            nameLabelTv.layoutWithDirection(
                nameLeft,
                nameTop
            )
        }
        // The name input is aligned with the name label, fieldGap below it.
        nameInput.layoutWithDirection(
            nameLabelTv.left, nameLabelTv.bottom + fieldGap
        )
        // Centred horizontally, empowerTopGap below the name input.
        layoutCenterHorizontal(
            empowerLayout, nameInput.bottom + empowerTopGap
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Optional views are measured only when visible, matching the checks in onLayout.
        if (titleTv.visibility == View.VISIBLE) {
            measureChild(titleTv, widthMeasureSpec, heightMeasureSpec)
        }
        measureChild(companyTv, widthMeasureSpec, heightMeasureSpec)
        if (recommendHintTv.visibility == View.VISIBLE) {
            measureChild(recommendHintTv, widthMeasureSpec, heightMeasureSpec)
        }
        if (recommendCompanyLayout.visibility == View.VISIBLE) {
            measureChild(recommendCompanyLayout, widthMeasureSpec, heightMeasureSpec)
        } else {
            // measureChildWithMargins subtracts the field's left and right margins from the width
            // it may use.
            measureChildWithMargins(companyHintTv, widthMeasureSpec, 0, heightMeasureSpec, 0)
        }
        measureChild(nameLabelTv, widthMeasureSpec, heightMeasureSpec)
        measureChildWithMargins(nameInput, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChildWithMargins(empowerLayout, widthMeasureSpec, 0, heightMeasureSpec, 0)

        val topPadding = if (titleTv.visibility == View.VISIBLE) {
            titleTopMargin + titleTv.measuredHeight + titleBottomGap
        } else {
            noTitleTopGap
        }
        // Only one of the two company views is counted, the same one that onLayout places.
        val companyContent = if (recommendCompanyLayout.visibility == View.VISIBLE) {
            recommendCompanyLayout.measuredHeight
        } else {
            companyHintTv.measuredHeight
        }
        val parentHeight = getMeasureSize(heightMeasureSpec)
        // Without a title the sum is noTitleTopGap, label, fieldGap, company content,
        // nameLabelGap, name label, fieldGap, input, empowerTopGap and empower frame.
        val selfHeight = topPadding + companyTv.measuredHeight + fieldGap +
                companyContent +
                nameLabelGap +
                nameLabelTv.measuredHeight +
                fieldGap +
                nameInput.measuredHeight +
                empowerTopGap +
                empowerLayout.measuredHeight
        // e.g. a sum of 1500 against a parent size of 1400 becomes 1500 plus extraMeasureHeight,
        // while a sum of 1300 stays 1300.
        setMeasuredDimension(
            widthMeasureSpec,
            makeExactSpec(if (selfHeight > parentHeight) selfHeight + extraMeasureHeight else selfHeight)
        )
    }

    /**
     * A one-way switch: it shows the hint text and the list and hides the company field; nothing
     * in this class switches back.
     */
    fun showRecommendCompany() {
        recommendHintTv.visibility = View.VISIBLE
        recommendCompanyLayout.visibility = View.VISIBLE
        companyHintTv.visibility = View.GONE
    }
}
