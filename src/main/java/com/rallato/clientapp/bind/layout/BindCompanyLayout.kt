/*
 * Puts the input form inside a NestedScrollView and adds a submit button. The scroll area gets
 * whatever height remains after the button and its spacing. The form is exposed as content and the
 * button through getTvSubmit, so callers can read the form and attach the submit action.
 */
package com.rallato.clientapp.bind.layout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.rallato.client.identification.R
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.adjustTextSize

class BindCompanyLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, def: Int = 0
) : CustomLayout(context, attrs, def) {

    private val horizontalMargin = dpToPx(32)

    /**
     * MATCH_PARENT here does not cap the form, because its own onMeasure sets a fixed computed
     * height, which lets the scroll view scroll it.
     */
    val content = BindCompanyInputContentLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
    private val contentBottomMargin = dpToPx(24)
    private val scrollView = NestedScrollView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(content)
        this@BindCompanyLayout.addView(this)
    }
    private val submitTop = dpToPx(78)
    private val tvSubmit = AppCompatTextView(context).apply {
        background = ContextCompat.getDrawable(context, R.drawable.common_btn_sure_12)
        val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(88)).apply {
            leftMargin = horizontalMargin
            rightMargin = horizontalMargin
        }
        setLayoutParams(layoutParams)
        setText("提交")
        adjustTextSize(dpToPxFloat(32))
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        addView(this)
    }

    fun getTvSubmit(): AppCompatTextView {
        return tvSubmit
    }

    init {
        setBackgroundColor(Color.WHITE)
    }

    /**
     * super.onMeasure runs first. The button is then measured with its margins, and the scroll
     * view gets an exact height of what is left. For example, a 1600 px height with a 176 px
     * button, submitTop 156 and contentBottomMargin 48 leaves 1600 - 176 - 156 - 48 = 1220 px.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChildWithMargins(tvSubmit, widthMeasureSpec, 0, heightMeasureSpec, 0)
        val scrollViewHeight = getMeasureSize(heightMeasureSpec) - tvSubmit.measuredHeight - submitTop - contentBottomMargin
        measureChild(scrollView, widthMeasureSpec, makeExactSpec(scrollViewHeight))
    }

    /**
     * The scroll view starts at the origin. The button is placed using submitTop with
     * isBottomToTop set, and the scroll view's measured height already leaves room for submitTop,
     * the button and contentBottomMargin.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        scrollView.layout(0, 0)
        tvSubmit.layout(horizontalMargin, submitTop, isBottomToTop = true)
    }
}
