/*
 * Builds a company verification screen in code: a hidden "upload succeeded" banner, a scrolling
 * form, a policy agreement checkbox and a submit button, created as fields in declaration order
 * and added as children as they are built. Field order matters because later initializers use
 * earlier fields, such as horizontalMargin and scrollView. The submit button is enabled only while
 * the checkbox is checked and the form reports itself complete. Both the form's change callback
 * and the checkbox listener recompute this through updateSubmitEnabled. onMeasure gives the scroll
 * area whatever height is left after the checkbox, the button and a bottom reserve, and onLayout
 * stacks them top to bottom.
 */
package com.rallato.clientapp.auth.company.layout

import app.analytics.route.openByType
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.rallato.client.identification.R
import com.rallato.clientapp.common.appendClickable
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.sensorsdata.analytics.android.sdk.util.ToastUtil
import app.util4.KeyboardUtils

/**
 * 企业认证页布局，包含：提交按钮，隐私政策勾选项，表单View，上传成功提示
 * */
class CompanyAuthLayout @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, def: Int = 0) :
    CustomLayout(context, attr, def) {

    // 页面左右边距
    private val horizontalMargin = dpToPx(32)

    // 提交按钮下方的空白高度
    private val bottomReserve = dpToPx(56)

    init {
        setBackgroundColor(Color.WHITE)
    }

    // 上传成功之后的提示 View
    val tvTopTips = AppCompatTextView(context).also {
        it.setBackgroundColor(Color.parseColor("#FFFBF4"))
        it.setTextSizePx(textSizeToPx(28))
        it.setTextColor(Color.parseColor("#FFA408"))
        it.bringToFront()
        it.setPadding(horizontalMargin, 0, horizontalMargin, 0)
        it.layoutParams = MarginLayoutParams(MATCH_PARENT, dpToPx(68))
        it.gravity = Gravity.CENTER_VERTICAL
        // 默认隐藏
        it.visibility = View.GONE
        it.text = "上传成功"
        addView(it)
    }

    /**
     * Starts disabled and is switched only by updateSubmitEnabled, so nothing can be submitted
     * until both the policy and form conditions hold.
     */
    val tvSubmit: AppCompatTextView = AppCompatTextView(context).also {
        it.background = ContextCompat.getDrawable(context, R.drawable.common_btn_selector_bg)
        val lp = MarginLayoutParams(MATCH_PARENT, dpToPx(88))
        lp.leftMargin = horizontalMargin
        lp.rightMargin = horizontalMargin
        it.layoutParams = lp
        it.setTextSizePx(textSizeToPx(32))
        it.setTextColor(ContextCompat.getColor(context, R.color.white))
        it.isEnabled = false
        it.text = "提交审核"
        it.gravity = Gravity.CENTER
        addView(it)
    }

    @SuppressLint("ClickableViewAccessibility")
    private val scrollView: NestedScrollView = NestedScrollView(context).also {
        it.layoutParams = MarginLayoutParams(MATCH_PARENT, MATCH_PARENT)
        it.setOnTouchListener { _, event ->
            // 滑动时收起软键盘
            if (event.actionMasked == MotionEvent.ACTION_MOVE) {
                (context as? Activity)?.let { activity -> KeyboardUtils.hideKeyboard(activity) }
            }
            // Returning false leaves the event unconsumed, so the scroll view still scrolls
            // normally after the keyboard is hidden.
            false
        }
        addView(it)
        // 提示 View 需要绘制在滚动区域之上
        tvTopTips.bringToFront()
    }

    // 表单 View
    val content = CompanyAuthContentLayout(context).also {
        // 内容变化监听，只需要控制提交按钮的状态
        it.onContentChanged = { updateSubmitEnabled() }
        it.layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
        scrollView.addView(it)
    }

    private val policyCheckBox = AppCompatCheckBox(context).also { cb ->
        cb.buttonDrawable =
            ContextCompat.getDrawable(context, R.drawable.pol_check_box_selector)// 设置新的是勾选图标
        cb.background = null// 清除背景
        val lp = MarginLayoutParams(MATCH_PARENT, dpToPx(110))
        lp.leftMargin = horizontalMargin
        lp.rightMargin = horizontalMargin
        cb.layoutParams = lp
        cb.setTextSizePx(textSizeToPx(26))
        cb.setTextColor(ContextCompat.getColor(context, R.color.common_7d7d7d))
        cb.setPadding(dpToPx(16), 0, 0, 0)
        // Without a LinkMovementMethod the clickable span in the label would not receive taps.
        cb.movementMethod = LinkMovementMethod.getInstance()
        val ssb = SpannableStringBuilder().apply {
            // 同意
            append("同意")
            val priPol = cb.resources.getString(R.string.personal_info_notice_str_1)
            appendClickable(priPol, Color.parseColor("#427AFF")) {
                context.openByType(cb.resources.getString(R.string.setting_privacy_policy), 7)
            }
            append(" ")
        }
        cb.text = SpannedString(ssb)
        cb.gravity = Gravity.CENTER_VERTICAL
        // If the box is checked while the form is incomplete, the reset to false fires this
        // listener again. That second call disables the button, so the box never stays checked on
        // an incomplete form.
        cb.setOnCheckedChangeListener { _, isChecked ->
            updateSubmitEnabled()
            if (isChecked && !content.isContentComplete()) {
                ToastUtil.showShort(context, "请先完善信息")
                cb.isChecked = false
            }
        }
        addView(cb)
    }

    /**
     * Public so other code can refresh the button after changing form state. For example, checked
     * plus an incomplete form leaves the button disabled.
     */
    fun updateSubmitEnabled() {
        tvSubmit.isEnabled = policyCheckBox.isChecked && content.isContentComplete()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Passing 0 as used space gives each child the full parent spec minus its own margins. The
        // 32 dp side margins therefore narrow the checkbox and the button.
        measureChildWithMargins(tvTopTips, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChildWithMargins(policyCheckBox, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChildWithMargins(tvSubmit, widthMeasureSpec, 0, heightMeasureSpec, 0)

        // The banner is not subtracted because it overlaps the scroll area instead of taking its
        // own row. For example, a 2000 px spec with a 220 px checkbox, a 176 px button and a 112
        // px reserve leaves 1492 px for the form.
        val scrollHeight = heightMeasureSpec.getMeasureSize() - policyCheckBox.measuredHeight - tvSubmit.measuredHeight - bottomReserve
        measureChildWithMargins(
            scrollView, widthMeasureSpec, 0,
            scrollHeight.makeExactSpec(),
            0
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The banner and the scroll area share the top-left origin, so when visible the banner
        // covers the top of the form.
        tvTopTips.layoutWithDirection(0, 0)
        scrollView.layoutWithDirection(0, 0)
        policyCheckBox.layoutWithDirection(horizontalMargin, scrollView.bottom)
        // The button sits directly under the checkbox. The bottomReserve space that onMeasure kept
        // out of the scroll height stays empty below it.
        tvSubmit.layoutWithDirection(horizontalMargin, policyCheckBox.bottom)
    }

}
