/*
 * Draws each item's text in two colours, split at the full-width colon '：', with text size from
 * common_24 and vertical spacing from common_10. Text without that colon is drawn by the parent's
 * drawItemText.
 */
package com.rallato.clientapp.container.global.home.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import com.rallato.clientapp.search.R

/**
 * 按冒号分段绘制，冒号前面的文本颜色和冒号后面的文本颜色不一样
 */
class BoxAreaMoreLabelValueItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : BoxAreaMoreItemView(context, attrs, defStyleAttr, defStyleRes) {

    private val firstColor = Color.parseColor("#292A2D")
    private val restColor = Color.parseColor("#63656A")

    init {
        verticalSpace = resources.getDimension(R.dimen.common_10)
        textPaint.textSize = resources.getDimension(R.dimen.common_24)
    }

    override fun drawItemText(canvas: Canvas, text: String, tx: Float, y: Float) {
        // Example: "A：B" splits into ["A", "B"]. "A：" is drawn in firstColor at tx, then "B" in
        // restColor at tx plus the measured width of "A：".
        val parts = text.split('：')
        if (parts.size > 1) {
            textPaint.color = restColor
            var xOffset = tx
            parts.forEachIndexed { index, s ->
                val t = if (index == 0) {
                    textPaint.color = firstColor
                    s +"："
                } else {
                    textPaint.color = restColor
                    s
                }
                canvas.drawText(t, xOffset, y, textPaint)
                // Each part starts where the previous one ended, measured with the paint exactly
                // as it was just used to draw.
                xOffset += textPaint.measureText(t)
            }
        } else {
            super.drawItemText(canvas, text, tx, y)
        }
    }
}
