/*
 * Draws the bottom action bar: a fixed-height strip with a reset button on the left and a confirm
 * button on the right, topped by a 1dp divider line. The confirm button is an inner layout that
 * shows either a loading spinner or a count between two labels. isShowLoading switches between
 * those two states, and setNumber always leaves the count showing. onMeasure forces fixed sizes
 * and onLayout places the buttons from them, so both buttons keep the same size whatever width is
 * given.
 */
package com.rallato.clientapp.container.global.home.channel.report.more.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.Gravity
import android.view.View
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
import com.rallato.clientapp.vendor.utils.setTextSizeDp

class BottomView(context: Context) : CustomLayout(context) {

    /**
     * Its size is not set here; onMeasure forces it to 200dp by 80dp.
     */
    val restButton: AppCompatTextView = AppCompatTextView(context).apply {
        setTextColor(Color.parseColor("#3981F4"))
        setTextSizeDp(dpToPxFloat(32))
        gravity = Gravity.CENTER
        text = "重置"
        setBackground(strokeRoundRect(Color.parseColor("#3981F4"), 2.dp, dpToPxFloat(8)))
    }.let {
        addView(it)
        it
    }


    /**
     * Added after restButton, so it is the second child; onMeasure forces it to 478dp by 80dp.
     */
    val confirmButton = ConfirmView().also {
        addView(it)
    }

    /**
     * Label row of the confirm button: leftTv and rightTv always show, and between them sits
     * either numTextView or loadingView, chosen by visibility that the outer isShowLoading setter
     * keeps opposite.
     */
    inner class ConfirmView : CustomLayout(context) {
        val leftTv = AppCompatTextView(context).apply {
            setTextColor(Color.WHITE)
            setTextSizeDp(dpToPxFloat(28))
            setMaxLines(1)
            text = "确定（"
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }.let {
            addView(it)
            it
        }
        val rightTv = AppCompatTextView(context).apply {
            setTextColor(Color.WHITE)
            setTextSizeDp(dpToPxFloat(28))
            setMaxLines(1)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            text = "份报告）"
        }.let {
            addView(it)
            it
        }
        /**
         * Starts GONE while loadingView starts visible, which matches the default isShowLoading of
         * true, because a Kotlin property setter does not run for its initial value.
         */
        val numTextView = AppCompatTextView(context).apply {
            setTextColor(Color.WHITE)
            setTextSizeDp(dpToPxFloat(28))
            setMaxLines(1)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            ellipsize = TextUtils.TruncateAt.END
            text = "99999"
            visibility = View.GONE
        }.let {
            addView(it)
            it
        }
        /**
         * The spinner is tinted white on a mutated drawable, so the tint does not spread to other
         * drawables loaded from the same resource.
         */
        val loadingView = ProgressBar(context).also {
            val drawable = ContextCompat.getDrawable(it.context, R.drawable.enterprise_loaddding_a)?.mutate()?.apply {
                setTint(Color.WHITE)
                setBounds(0, 0, 36.dp, 36.dp)
            }
            it.indeterminateDrawable = drawable
            addView(it)
        }

        init {
            setBackground(solidRoundRect(Color.parseColor("#3981F4"), dpToPxFloat(8)))
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            measureChild(leftTv, widthMeasureSpec, heightMeasureSpec)
            measureChild(rightTv, widthMeasureSpec, heightMeasureSpec)
            // Hidden children are skipped here, and onLayout reads sizes only from the branch
            // whose children are visible.
            if (numTextView.isVisible)
                measureChild(numTextView, widthMeasureSpec, heightMeasureSpec)
            if (loadingView.isVisible)
                loadingView.measure(36.dp.makeExactSpec(), 36.dp.makeExactSpec())
            // Takes whatever size the parent gives; BottomView passes exact specs, so the result
            // is 478dp by 80dp.
            setMeasuredDimension(widthMeasureSpec.getMeasureSize(), heightMeasureSpec.getMeasureSize())
        }

        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

            // Center the row horizontally: either the count or the loading indicator sits between the two labels
            if (numTextView.isVisible) {
                // Example: width 478, labels 100 and 120 and count 60 give space (478 - 280) / 2 =
                // 99, so the row starts at 99 and each child starts at the right edge of the one
                // before.
                val space = (measuredWidth - (leftTv.measuredWidth + numTextView.measuredWidth + rightTv.measuredWidth)) / 2

                leftTv.layoutCenterVertical(space)
                numTextView.layoutCenterVertical(leftTv.right)
                rightTv.layoutCenterVertical(numTextView.right)
            } else {
                // The 12dp is the two 6dp gaps placed on either side of the spinner below.
                val space = (measuredWidth - (leftTv.measuredWidth + loadingView.measuredWidth + rightTv.measuredWidth + 12.dp)) / 2

                leftTv.layoutCenterVertical(space)
                loadingView.layoutCenterVertical(leftTv.right + 6.dp)
                rightTv.layoutCenterVertical(loadingView.right + 6.dp)
            }
        }
    }

    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = Color.parseColor("#EFF2F6")
    }

    /**
     * Goes through the isShowLoading setter, so one call hides the spinner, shows the count and
     * sets its text.
     */
    fun setNumber(num: Int) {
        isShowLoading = false
        confirmButton.numTextView.text = num.toString()
    }

    /**
     * The setter changes spinner and count visibility together, leaving one visible and the other
     * gone.
     */
    var isShowLoading = true
        set(value) {
            field = value
            confirmButton.loadingView.isVisible = isShowLoading
            confirmButton.numTextView.isGone = isShowLoading
        }

    init {
        // A ViewGroup skips onDraw by default, so without this the divider would not be drawn.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Top divider line
        canvas.drawRect(0f, 0f, measuredWidth.toFloat(), dpToPxFloat(1), paint)
    }

    /**
     * The height is always 112dp and the height spec is ignored: the 16dp top offset plus the 80dp
     * buttons leaves 16dp below. Only the spec width is used.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = widthMeasureSpec.getMeasureSize()
        restButton.measure(200.dp.makeExactSpec(), 80.dp.makeExactSpec())
        confirmButton.measure(478.dp.makeExactSpec(), 80.dp.makeExactSpec())
        setMeasuredDimension(width, 112.dp)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Reset starts 24dp from the left and confirm starts 24dp after it, so the row reaches 24
        // + 200 + 24 + 478 = 726dp from the left edge.
        restButton.layoutWithDirection(24.dp, 16.dp)
        confirmButton.layoutWithDirection(restButton.right + 24.dp, 16.dp)
    }
}
