/*
 * Shows a bold heading above two hinted text fields, one for a start date and one for an end date,
 * laid side by side with a short dash drawn between them. init creates the children, and onMeasure
 * sizes the block to the heading plus one field row. onLayout places the children, and
 * onDrawForeground paints the dash from the start field's measured width and position, so the dash
 * follows the last layout pass. clearInputs empties both fields so that their hints show again.
 */
package com.rallato.clientapp.search.bridge.policyhome.filter.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import androidx.appcompat.widget.AppCompatTextView

import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx

@SuppressLint("ViewConstructor")
internal class FilterDataView(context: Context) : CustomLayout(context) {


    /**
     * 标题
     */
    private val titleView: AppCompatTextView

    /**
     * 开始时间
     */
    val startView: AppCompatTextView

    /**
     * 结束时间
     */
    val endView: AppCompatTextView


    fun getStarData() = startView


    fun getEndData() = endView


    init {
        titleView = AppCompatTextView(context).apply {
            setTextColor(Color.parseColor("#768AA5"))
            setTextSizePx(dpToPxFloat(26))
            text = "发布日期"
            setBoldText()
            layoutParams = generateDefaultLayoutParams()
        }.also {
            addView(it)
            // Dropping font padding keeps the heading's height tight, and both the 24 gap below it
            // and the measured height build on that height.
            it.setIncludeFontPadding(false)
        }

        startView = createInputFieldTextView("开始日期")
        endView = createInputFieldTextView("结束日期")
        addView(startView)
        addView(endView)


        // Lets this ViewGroup run its own draw pass, including the foreground step where the dash
        // is painted.
        setWillNotDraw(false)
    }


    /**
     * 分割线
     */
    private val dividerPaint = Paint().apply {
        isAntiAlias = true
        color = Color.parseColor("#CAD0D8")
        style = Paint.Style.FILL
    }


    private fun createInputFieldTextView(hint: String?) = AppCompatTextView(context).apply {
        background = solidRoundRect(
            color = Color.parseColor("#EFF2F6"),
            radius = dpToPxFloat(12)
        )
        setTextSizePx(dpToPxFloat(26))
        setHintTextColor(Color.parseColor("#A8B0BC"))
        setTextColor(Color.parseColor("#575757"))
        setHint(hint)
        layoutParams = generateDefaultLayoutParams()
        // This padding is part of each field's measured width, and both endView's offset and the
        // dash position are derived from that width.
        setPadding(dpToPx(47), dpToPx(15), dpToPx(47), dpToPx(15))

    }

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)

        // startView is laid out at x = 0, so x is its right edge plus 10. The dash spans 20 of the
        // 40 gap before endView, leaving 10 on each side, and is 2 tall around the field's
        // vertical middle.
        val x = startView.measuredWidth + dpToPx(10)
        val y = startView.top + (startView.bottom - startView.top) / 2

        canvas.drawRect(
            x.toFloat(),
            (y - dpToPx(1)).toFloat(),
            (x + dpToPx(20)).toFloat(),
            (y + dpToPx(1)).toFloat(),
            dividerPaint
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        titleView.layoutWithDirection(x = dpToPx(4), y = 0)
        val h = titleView.measuredHeight + dpToPx(24)
        startView.layoutWithDirection(x = 0, y = h)
        endView.layoutWithDirection(x = startView.right + dpToPx(40), y = h)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val targetWidth = getMeasureSize(widthMeasureSpec)
        // Height is the heading, the 24 gap and one field row, and only startView's height is
        // counted for that row.
        setMeasuredDimension(targetWidth, titleView.measuredHeight + startView.measuredHeight + dpToPx(24))
    }


    fun clearInputs() {
        // Null text leaves the fields empty, so TextView shows their hints again.
        startView.text = null
        endView.text = null
    }


}
