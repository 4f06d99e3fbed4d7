/*
 * Builds the bottom bar of the filter panel. A centred line shows prefix, count and suffix, and a
 * spinner takes the count's place while loading. Below it sit a reset button on the left and a
 * confirm button on the right. showLoading flips which of the count view and the spinner is
 * visible, and both onMeasure and onLayout branch on the count view's visibility, so the two stay
 * in step. onDraw paints a 1dp divider across the top, and callers set numTextView's text and
 * handle clicks on the two exposed buttons.
 */
package com.rallato.clientapp.container.global.home.channel.report.filter.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.strokeRoundRect
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.textSizePx

/**
 * 底部跳转查看结果试图
 */
class BottomView(
    context: Context
) : CustomLayout(context) {

    // 前置文案
    private val prefixView = AppCompatTextView(context).apply {
        setTextColor(Color.parseColor("#292A2D"))
        textSizePx = dpToPxFloat(28)
        maxLines = 1
        text = "为你找到"
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(this)
    }

    // 后置文案
    private val suffixView = AppCompatTextView(context).apply {
        setTextColor(Color.parseColor("#292A2D"))
        textSizePx = dpToPxFloat(28)
        maxLines = 1
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        text = "条数据"
        addView(this)
    }

    // 数量
    val numTextView = AppCompatTextView(context).apply {
        setTextColor(Color.parseColor("#3981F4"))
        textSizePx = dpToPxFloat(28)
        maxLines = 1
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        ellipsize = TextUtils.TruncateAt.END
        // Placeholder text until a caller sets the real count; it is cut with an ellipsis at the
        // end if it runs past the width it is measured against.
        text = "99999"
        // Starts hidden because a ProgressBar is visible by default, which matches the initial
        // showLoading = true without running its setter.
        visibility = GONE
        addView(this)
    }

    // 加载中效果
    private val loadingBar = ProgressBar(context).apply {
        val drawable = ContextCompat.getDrawable(context, R.drawable.enterprise_loaddding_a)
        drawable?.setBounds(0, 0, dpToPx(36), dpToPx(36))
        indeterminateDrawable = drawable
        addView(this)
    }

    // 重置按钮
    val restButton = AppCompatTextView(context).apply {
        setTextColor(Color.parseColor("#3981F4"))
        textSizePx = dpToPxFloat(32)
        gravity = Gravity.CENTER
        text = "重置"
        background = strokeRoundRect(Color.parseColor("#3981F4"), dpToPx(2), dpToPxFloat(8))
        addView(this)
    }

    // 确定按钮
    val confirmButton = AppCompatTextView(context).apply {
        setTextColor(Color.WHITE)
        textSizePx = dpToPxFloat(32)
        gravity = Gravity.CENTER
        text = "确定"
        background = solidRoundRect(Color.parseColor("#3981F4"), dpToPxFloat(8))
        addView(this)
    }

    init {

        // ViewGroups skip onDraw by default; without this the top divider would never be painted.
        setWillNotDraw(false)
    }

    // 是否显示加载中效果
    var showLoading: Boolean = true
        set(value) {
            // Switching between visible and GONE requests a new layout, so onMeasure and onLayout
            // run again and take the branch for whichever view is now shown.
            field = value
            loadingBar.isVisible = value
            numTextView.isVisible = !value
        }

    // 分割线paint
    private val dividerPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = Color.parseColor("#EFF2F6")
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A 1dp strip across the full width at the very top serves as the divider above the bar.
        canvas.drawRect(0f, 0f, measuredWidth.toFloat(), dpToPxFloat(1), dividerPaint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        //region 正常数量
        if (numTextView.isVisible) {
            // Centres the three text pieces as one group. For a 750px width with pieces of 200,
            // 100 and 150px, blankSpace is (750 - 450) / 2 = 150, so the row spans 150 to 600.
            // Each later piece starts at the previous one's right edge, so these calls must keep
            // this order.
            val blankSpace = (measuredWidth - (prefixView.measuredWidth + numTextView.measuredWidth + suffixView.measuredWidth)) / 2
            prefixView.layoutWithDirection(blankSpace, dpToPx(20))
            numTextView.layoutWithDirection(prefixView.right, dpToPx(20))
            suffixView.layoutWithDirection(numTextView.right, dpToPx(20))
        } else {
            //region 加载中数量
            val blankSpace = (measuredWidth - (prefixView.measuredWidth + loadingBar.measuredWidth + suffixView.measuredWidth + dpToPx(12))) / 2
            // The 12dp added to the group width in the line above covers the two 6dp gaps around
            // the spinner below, which keeps the group centred.
            prefixView.layoutWithDirection(blankSpace, dpToPx(20))
            // The 36dp spinner's top sits 3dp above the 20dp top used for the text.
            loadingBar.layoutWithDirection(prefixView.right + dpToPx(6), dpToPx(17))
            suffixView.layoutWithDirection(loadingBar.right + dpToPx(6), dpToPx(20))
            //endregion
        }
        //endregion
        //region 布局按钮
        restButton.layoutWithDirection(dpToPx(32), dpToPx(60) + dpToPx(24))
        // Right-aligned with the same 32dp margin the reset button keeps on the left. Both tops
        // are at 84dp, so with their 88dp height the buttons end at 172dp, inside the fixed 188dp
        // bar.
        confirmButton.layoutWithDirection(measuredWidth - dpToPx(32) - confirmButton.measuredWidth, dpToPx(60) + dpToPx(24))
        //endregion
    }

    /**
     * Height is always 188dp whatever the parent asks. The buttons get an exact 333 by 88dp size
     * and the text pieces are measured against the parent's specs. Only whichever of the count and
     * the spinner is visible gets measured.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getMeasureSize(widthMeasureSpec)
        //region 测按钮
        restButton.measure(dpToPx(333).makeExactSpec(), dpToPx(88).makeExactSpec())
        //endregion
        //region 测按钮
        confirmButton.measure(dpToPx(333).makeExactSpec(), dpToPx(88).makeExactSpec())
        //endregion
        //region 测前置文案
        measureChild(prefixView, widthMeasureSpec, heightMeasureSpec)
        //endregion
        //region 测后置文案
        measureChild(suffixView, widthMeasureSpec, heightMeasureSpec)
        //endregion
        //region 测数量
        if (numTextView.isVisible) {
            measureChild(numTextView, widthMeasureSpec, heightMeasureSpec)
        }
        //endregion
        //region 测加载中
        if (loadingBar.isVisible) {
            // Matches the 36dp bounds given to the spinner's drawable.
            val spec = dpToPx(36).makeExactSpec()
            loadingBar.measure(spec, spec)
        }
        //endregion
        setMeasuredDimension(width, dpToPx(188))
    }
}
