/*
 * A bold title row for the home feed, with a feed icon left of the text, a white rounded
 * background, a fixed height and a thin underline across the bottom. All sizes are read from
 * dimension resources once at construction. The underline is drawn in onDrawForeground, so it sits
 * over the background and text. onMeasure lets the base class lay out the text, then replaces the
 * size with getMeasureSize of the width spec and the fixed height.
 */
package com.rallato.clientapp.home.home.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.home.R
import com.rallato.clientapp.vendor.utils.setViewTextSize

class HomeFeedInfoFlowTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    private val iconWidth = resources.getDimenPixelOffset(R.dimen.common_29)
    private val iconHeight = resources.getDimenPixelOffset(R.dimen.common_25)
    private val iconPadding = resources.getDimenPixelOffset(R.dimen.common_6)
    private val textSize = resources.getDimenSize(R.dimen.common_32)
    /**
     * leftPadding serves as both the text's left padding and the underline's inset on both sides.
     */
    private val leftPadding = resources.getDimenSize(R.dimen.common_28)
    private val underlineHeight = resources.getDimenSize(R.dimen.common_1)
    private val fixedHeight = resources.getDimenPixelOffset(R.dimen.common_95)

    /**
     * The underline colour is a pale grey.
     */
    private val underlinePaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = Color.parseColor("#EFF2F6")
    }

    init {
        setBoldText(this)
        val iconDrawable = ContextCompat.getDrawable(context, R.drawable.ic_home_feed)?.apply {
            setBounds(0, 0, iconWidth, iconHeight)
        }
        compoundDrawablePadding = iconPadding
        setViewTextSize(textSize)
        setTextColor(Color.parseColor("#3C3F49"))
        // Bounds are set before this call because setCompoundDrawables uses them as given. A
        // missing resource leaves no icon.
        setCompoundDrawables(iconDrawable, null, null, null)
        val defaultRadius = resources.getDimenSize(R.dimen.common_20)
        gravity = Gravity.CENTER_VERTICAL
        setPadding(leftPadding.toInt(), 0, 0, 0)
        background = solidCornersRect(Color.WHITE, defaultRadius, defaultRadius)
    }

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        // Example: width 750, height 95, padding 28 and a 1px underline give a rectangle from (28,
        // 94) to (722, 95).
        canvas.drawRect(
            leftPadding,
            measuredHeight - underlineHeight,
            measuredWidth - leftPadding,
            measuredHeight.toFloat(),
            underlinePaint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The base measure runs first so the text layout is prepared. The height then ignores
        // heightMeasureSpec and the text height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measureWidth = getMeasureSize(widthMeasureSpec)
        val measureHeight = fixedHeight
        setMeasuredDimension(measureWidth, measureHeight)
    }


}
