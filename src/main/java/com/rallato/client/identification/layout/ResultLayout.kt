/*
 * Builds the result screen: the result content scrolls inside a NestedScrollView, with an optional
 * full-width action button under it and a floating service button over its lower part. When the
 * button is visible, onMeasure shortens the scroll view so that the button, its top gap and a
 * bottom reserve fit beneath it. onLayout then places the button just under the scroll view's
 * bottom edge. bindUiBean passes the state to the content. It shows the action button and the
 * content's update link only when their texts are non-empty, and the next measure pass picks up
 * these visibility changes.
 */
package com.rallato.client.identification.layout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import resultui.ResultUiState
import com.rallato.client.identification.R
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.common.widget.SlideFloatingServiceButton
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.vendor.utils.setVisible

class ResultLayout @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, def: Int = 0) :
    CustomLayout(context, attr, def) {

    /**
     * Declared match_parent, but onMeasure gives it an exact, shorter height whenever the action
     * button is visible.
     */
    private val scrollView: NestedScrollView = NestedScrollView(context).apply {
        layoutParams = ViewGroup.LayoutParams(-1, -1)
        this@ResultLayout.addView(this)
    }

    /**
     * Wrap-content height lets the content's own height sum set how far the view can scroll.
     */
    val content: ResultContentLayout = ResultContentLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(-1, -2)
        scrollView.addView(this)
    }

    /**
     * Added after the scroll view so that it draws above it. It is still measured and laid out
     * while disabled.
     */
    val floatingBtn = SlideFloatingServiceButton(context).apply {
        layoutParams = ViewGroup.LayoutParams(-2, -2)
        // 禁用浮窗
        setShowFloatBtn(false)
        this@ResultLayout.addView(this)
    }

    val tvApproveDone: AppCompatTextView
    private val approveDoneTopMargin = 80.dpToPx()

    /**
     * Space left under the action button; it is only subtracted in onMeasure.
     */
    private val bottomReserve = 40.dpToPx()

    private val floatingBtnBottomMargin = 60.dpToPx()

    init {
        tvApproveDone = AppCompatTextView(context).apply {
            setTextSizePx(32.dpToPxFloat())
            setTextColor(Color.WHITE)
            gravity = android.view.Gravity.CENTER_HORIZONTAL or android.view.Gravity.CENTER_VERTICAL
            background = ContextCompat.getDrawable(context, R.drawable.common_rectangle_3e59cc_round_8pt_bg)
            text = "修改申请"
            // The fixed 88dp height keeps the button's measured height constant.
            // MarginLayoutParams is needed for measureChildWithMargins.
            val la = ViewGroup.MarginLayoutParams(-1, 88.dpToPx())

            la.leftMargin = 32.dpToPx()
            la.rightMargin = 32.dpToPx()
           
            layoutParams = la
            addView(this)
        }
        setBackgroundColor(Color.WHITE)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

        scrollView.layoutWithDirection(0, 0)
        // The button's top sits 80dp below the scroll view's bottom edge.
        layoutCenterHorizontal(tvApproveDone, scrollView.bottom + approveDoneTopMargin)

        // The floating button's bottom sits floatingBtnBottomMargin above the scroll view's bottom
        // edge.
        floatingBtn.layoutWithDirection(
            0,
            scrollView.bottom - floatingBtnBottomMargin - floatingBtn.measuredHeight,
            true
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(floatingBtn, widthMeasureSpec, heightMeasureSpec)
        // The button is measured before the scroll view because its height determines the scroll
        // view's exact height.
        measureChildWithMargins(tvApproveDone, widthMeasureSpec, 0, heightMeasureSpec, 0)
        if (tvApproveDone.visibility == View.VISIBLE) {
            // Example on an 800dp-tall screen: 800 − 88 − 80 − 40 gives a scroll view 592dp high.
            val scrollHeight = getMeasureSize(heightMeasureSpec) - tvApproveDone.measuredHeight -
                    approveDoneTopMargin - bottomReserve
            measureChild(scrollView, widthMeasureSpec, makeExactSpec(scrollHeight))
        } else {
            // With the button hidden, the scroll view gets the full parent spec and fills the
            // whole screen.
            measureChild(scrollView, widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * The content is bound first. The visibility of the button and of the update link is then
     * decided here from whether each text is empty.
     */
    fun bindUiBean(uiBean: ResultUiState) {

        content.bindUiBean(uiBean)

        if (uiBean.approveDoneText().isEmpty()) {
            tvApproveDone.setVisible(false)
        } else {
            tvApproveDone.setVisible(true)
            tvApproveDone.text = uiBean.approveDoneText()
        }
        if (uiBean.updateCompanyInfoText().isEmpty()) {
            content.tvUpdateCompanyInfo.setVisible(false)
        } else {
            content.tvUpdateCompanyInfo.setVisible(true)
            content.tvUpdateCompanyInfo.text = uiBean.updateCompanyInfoText()
        }

    }

}
