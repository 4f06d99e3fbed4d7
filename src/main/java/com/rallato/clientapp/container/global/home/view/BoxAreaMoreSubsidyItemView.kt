/*
 * Item view whose text size and vertical spacing both come from common_28. drawItemText draws a
 * text that splits into several parts one after another: the first part in regular weight and
 * firstColor, and later parts fake-bold in restColor. Each part starts at the measured width of
 * the ones before it. A text that splits into a single part is drawn by the parent.
 */
package com.rallato.clientapp.container.global.home.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import com.rallato.clientapp.search.R

/**
 * 分段绘制：第一段常规字重，其余段加粗并使用另一种颜色
 */
class BoxAreaMoreSubsidyItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : BoxAreaMoreItemView(context, attrs, defStyleAttr, defStyleRes) {

    private val firstColor = Color.parseColor("#292A2D")
    private val restColor = Color.parseColor("#EF524D")

    init {
        verticalSpace = resources.getDimension(R.dimen.common_28)
        textPaint.textSize = resources.getDimension(R.dimen.common_28)
    }

    override fun drawItemText(canvas: Canvas, text: String, tx: Float, y: Float) {
        val parts = text.split(*charArrayOf())
        if (parts.size > 1) {
            textPaint.color = restColor
            var xOffset = tx
            parts.forEachIndexed { index, s ->
                val t = if (index == 0) {
                    // textPaint is shared across calls, so the weight is set explicitly for each
                    // part rather than left over from the last draw.
                    textPaint.isFakeBoldText = false
                    textPaint.color = firstColor
                    s +""
                } else {
                    textPaint.isFakeBoldText = true
                    textPaint.color = restColor
                    s
                }
                canvas.drawText(t, xOffset, y, textPaint)
                xOffset += textPaint.measureText(t)
            }
        } else {
            super.drawItemText(canvas, text, tx, y)
        }
    }
}
