/*
 * Draws a fixed-height white header row with a bold title at the left and a 换一换 refresh control at
 * the right, made of a label and an icon that can spin. startRefreshing and stopRefreshing turn a
 * continuous rotation of the icon on and off. Measuring, centred layout and the thin bottom line
 * follow the same pattern as ConditionView: children are measured against the parent specs, the
 * height is fixed, and the line is drawn over the children.
 */
package com.rallato.clientapp.home.recommend.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

class RefreshTitleLayout(context: Context) : CustomLayout(context) {
    val textView = AppCompatTextView(context).apply {
        setTextSizePx(resources.getDimenSize(R.dimen.common_32))
        setTextColor(ContextCompat.getColor(context, R.color.rallato_color_text_title))
        layoutParams = generateDefaultLayoutParams()
        text = "商机推荐"
        setBoldText()
        includeFontPadding = false
    }.addToViewGroup(this)

    val refreshTextView = AppCompatTextView(context).apply {
        setTextSizePx(dpToPxFloat(24))
        setTextColor(Color.parseColor("#AAAFC0"))
        layoutParams = generateDefaultLayoutParams()
        text = "换一换"
    }.addToViewGroup(this)

    val refreshView = AppCompatImageView(context).apply {
        // Fixed at 24dp square; the drawable's bounds are set to the same size.
        layoutParams = ViewGroup.LayoutParams(dpToPx(24), dpToPx(24))
        val drawable = ContextCompat.getDrawable(context, R.drawable._refresh)
        drawable?.setBounds(0, 0, dpToPx(24), dpToPx(24))
        setImageDrawable(drawable)
    }.addToViewGroup(this)

    init {
        setBackgroundColor(Color.WHITE)
    }

    private val paint by lazy {
        Paint().apply {
            this.color = ContextCompat.getColor(context, R.color.rallato_color_bg_grey)
            isAntiAlias = true
        }
    }

    private val height = dpToPx(94)
    private val lineWidth = dpToPxFloat(1)
    private val horizontalInset = dpToPxFloat(30)

    private fun startRotateAnimation(view: ImageView) {
        // Clearing first drops any previous animation, so a repeated start restarts the spin from
        // 0 degrees.
        view.clearAnimation()
        // Spins a full turn around the icon's centre every 1000ms, repeating forever at a constant
        // rate until stopRotateAnimation clears it.
        val rotate = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 1000L
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
        }
        view.startAnimation(rotate)
    }

    /**
     * Clears a pending or running animation; stopping when none is set does nothing.
     */
    private fun stopRotateAnimation(view: ImageView) {
        val animation = view.animation
        if (animation != null) {
            view.clearAnimation()
        }
    }

    /**
     * Drawn after the children: a 1dp line at the bottom edge spanning the width minus 30dp on
     * each side.
     */
    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        canvas.drawRect(
            horizontalInset,
            measuredHeight - lineWidth,
            measuredWidth - horizontalInset,
            measuredHeight.toFloat(),
            paint
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        //放置左侧title
        textView.layoutCenterVertical(dpToPx(30))

        // The icon sits 30dp in from the right edge and must be placed before the label, whose
        // left is the icon's left minus 2dp and the label's own measured width.
        refreshView.layoutCenterVertical(measuredWidth - dpToPx(30) - refreshView.measuredWidth)

        refreshTextView.layoutCenterVertical(refreshView.left - dpToPx(2) - refreshTextView.measuredWidth)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height stays the fixed 94dp whatever heightMeasureSpec asks for;
        // setMeasuredDimension runs last so its size replaces the base class result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), height)
    }

    /**
     * Public entry points used by the holder on each bind; they only affect refreshView.
     */
    fun stopRefreshing() {
        stopRotateAnimation(refreshView)
    }

    fun startRefreshing() {
        startRotateAnimation(refreshView)
    }
}
