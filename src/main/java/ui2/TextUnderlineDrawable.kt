/*
 * Paints one filled rectangle in a fixed color. Its size, inset and offsets come from dimension
 * resources, and its top edge is derived from the given TextView's font metrics. The drawable's
 * bounds are set once, at construction.
 */
package ui2

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.widget.TextView

import com.rallato.clientapp.search.R

import kotlin.math.abs

class TextUnderlineDrawable(textView: TextView) : Drawable() {
    /**
     * The Paint is built on first use, which is the first draw.
     */
    private val paint by lazy { createPaint() }
    private val barWidth = textView.resources.getDimensionPixelSize(R.dimen.common_1)
    private val barHeight = textView.resources.getDimensionPixelSize(R.dimen.common_22)
    private val StartX = textView.resources.getDimension(R.dimen.common_12)
    private val bottomOffset = textView.resources.getDimensionPixelOffset(R.dimen.common_5)
    /**
     * This is minus half the gap between the text line height and barHeight. For example, a line
     * height of 30 and a barHeight of 22 give -4, so the rectangle starts above the top of the
     * bounds.
     */
    private val DefaultY = run {
        val fontMetric = textView.paint.fontMetrics
        val height = abs(fontMetric.bottom - fontMetric.top)
        -(height - barHeight) / 2
    }

    init {
        // The bounds are common_25 wide and barHeight tall, independent of what draw paints.
        setBounds(
            0,
            0,
            textView.resources.getDimensionPixelOffset(R.dimen.common_25),
            barHeight
        )
    }

    override fun draw(canvas: Canvas) {
        // The rectangle spans x from StartX to StartX + barWidth, and y from DefaultY to barHeight
        // minus bottomOffset.
        canvas.drawRect(
            StartX,
            DefaultY,
            StartX + barWidth,
            (barHeight - bottomOffset).toFloat(),
            paint
        )
    }

    /**
     * Alpha and color filters are ignored, so the color stays fixed.
     */
    override fun setAlpha(alpha: Int) = Unit
    override fun setColorFilter(colorFilter: ColorFilter?) = Unit
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    private fun createPaint(): Paint {
        val paint = Paint()
        val color = "#C8CDD4"
        paint.color = Color.parseColor(color)
        paint.style = android.graphics.Paint.Style.FILL
        return paint
    }

}
