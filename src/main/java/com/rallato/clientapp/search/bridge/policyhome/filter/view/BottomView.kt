/*
 * Builds a fixed-height footer for a filter panel: a centered result line made of a prefix text,
 * then either the count text or a loading bar, then a suffix text, with a thin divider under it
 * and two same-size buttons below. All children are created once in init. showLoading switches
 * which middle view is visible, onMeasure measures only the visible one, and onLayout picks its
 * centering branch from numTextView's visibility. The count and the bar are meant to be shown one
 * at a time, and the showLoading setter is what keeps them that way.
 */
package com.rallato.clientapp.search.bridge.policyhome.filter.view

import android.annotation.SuppressLint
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
import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.strokeRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

@SuppressLint("ViewConstructor")
internal class BottomView(context: Context) : CustomLayout(context) {

    private val prefixText: AppCompatTextView
    private val suffixText: AppCompatTextView
    val numTextView: AppCompatTextView
    private val loadingBar: ProgressBar
    val restButton: AppCompatTextView
    val confirmButton: AppCompatTextView

    /**
     * 高级按钮监听
     */
    var onAdvancedListener: (() -> Unit)? = null


    /**
     *  显示loading
     */
    var showLoading: Boolean = true
        set(value) {
            // True shows the bar and removes the count, false does the reverse. Switching a view
            // to or from GONE requests a new layout, so the result line re-centers for whichever
            // view is now visible.
            field = value
            loadingBar.isVisible = value
            numTextView.isGone = field
        }

    init {

        prefixText = AppCompatTextView(context).apply {
            setTextColor(Color.parseColor("#292A2D"))
            setTextSizePx(dpToPxFloat(28))
            maxLines = 1
            text = "为您找到"
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }.also { addView(it) }

        suffixText = AppCompatTextView(context).apply {
            setTextColor(Color.parseColor("#292A2D"))
            setTextSizePx(dpToPxFloat(28))
            maxLines = 1
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            text = "条数据"
        }.also { addView(it) }


        numTextView = AppCompatTextView(context).apply {
            setTextColor(Color.parseColor("#3981F4"))
            setTextSizePx(dpToPxFloat(28))
            maxLines = 1
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            ellipsize = TextUtils.TruncateAt.END
            text = "99999"
            // Starts hidden while the ProgressBar is visible by default, which matches the initial
            // showLoading value of true even though its setter has not run.
            isVisible = false
        }.also { addView(it) }
        loadingBar = ProgressBar(context).apply {
            indeterminateDrawable = ContextCompat.getDrawable(context, R.drawable.enterprise_loaddding_a)?.apply {
                setBounds(0, 0, dpToPx(36), dpToPx(36))
            }
        }.also { addView(it) }


        restButton = AppCompatTextView(context).apply {
            setTextColor(Color.parseColor("#3981F4"))
            setTextSizePx(dpToPxFloat(32))
            gravity = Gravity.CENTER
            text = "重置"
            background = strokeRoundRect(
                strokeColor = Color.parseColor("#3981F4"),
                strokeWidth = dpToPx(2),
                radius = dpToPxFloat(8),
            )
        }.also { addView(it) }


        confirmButton = AppCompatTextView(context).apply {
            setTextColor(Color.WHITE)
            setTextSizePx(dpToPxFloat(32))
            gravity = Gravity.CENTER
            text = "确定"
            background = solidRoundRect(
                color = Color.parseColor("#3981F4"),
                radius = dpToPxFloat(8)
            )
        }.also { addView(it) }

        // A ViewGroup skips onDraw by default, so without this the divider line would never be
        // drawn.
        setWillNotDraw(false)
    }


    /**
     * 分割线
     */
    private val dividerPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = Color.parseColor("#DCDCDC")
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Draws a line one unit tall across the full width from 60 to 61, between the result line
        // at 10 and the buttons starting at 84.
        canvas.drawRect(
            0f, dpToPxFloat(60),
            measuredWidth.toFloat(), dpToPxFloat(61),
            dividerPaint
        )
    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        if (numTextView.isVisible) {
            // Centers the three texts as one group. With a width of 1000 and children 200, 100 and
            // 150 wide, left = (1000 - 450) / 2 = 275, so the count starts at 475 and the suffix
            // at 575.
            val left = (measuredWidth - (prefixText.measuredWidth + numTextView.measuredWidth + suffixText.measuredWidth)) / 2
            prefixText.layoutWithDirection(left, dpToPx(10))
            numTextView.layoutWithDirection(prefixText.right, dpToPx(10))
            suffixText.layoutWithDirection(numTextView.right, dpToPx(10))
        } else {
            // The extra 12 covers the 6-unit gaps on both sides of the loading bar, so the group
            // stays centered including those gaps.
            val left = (measuredWidth - (prefixText.measuredWidth + loadingBar.measuredWidth + suffixText.measuredWidth + dpToPx(12))) / 2

            prefixText.layoutWithDirection(left, dpToPx(10))
            loadingBar.layoutWithDirection(prefixText.right + dpToPx(6), dpToPx(8))
            suffixText.layoutWithDirection(loadingBar.right + dpToPx(6), dpToPx(10))
        }


        // Both buttons sit 24 below the divider position. Reset is inset 32 from the start edge,
        // and confirm is right-aligned with the same 32 inset.
        restButton.layoutWithDirection(dpToPx(32), dpToPx(60) + dpToPx(24))
        confirmButton.layoutWithDirection(measuredWidth - dpToPx(32) - confirmButton.measuredWidth, dpToPx(60) + dpToPx(24))
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val targetWidth = getMeasureSize(widthMeasureSpec)

        // Both buttons get the same exact 333 by 88 size, whatever the parent width is.
        restButton.measure(makeExactSpec(dpToPx(333)), makeExactSpec(dpToPx(88)))
        confirmButton.measure(makeExactSpec(dpToPx(333)), makeExactSpec(dpToPx(88)))

        measureChild(prefixText, widthMeasureSpec, heightMeasureSpec)
        measureChild(suffixText, widthMeasureSpec, heightMeasureSpec)

        // Only a visible middle view is measured, and onLayout reads only the measured width of
        // the view in its chosen branch.
        if (numTextView.isVisible) {
            measureChild(numTextView, widthMeasureSpec, heightMeasureSpec)
        }
        if (loadingBar.isVisible) {
            val spec = makeExactSpec(dpToPx(36))
            loadingBar.measure(spec, spec)
        }

        // Height is fixed at 188 whatever the height spec says, and the buttons end at 84 + 88 =
        // 172.
        setMeasuredDimension(targetWidth, dpToPx(188))
    }


}
