/*
 * Draws a text label on a rounded, tinted bubble sized to fit the text. The width is the measured
 * text plus padding on each side, the height is a fixed dimension, and both become the drawable's
 * bounds at construction.
 */
package search.associative

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.rallato.clientapp.search.R
import kotlin.math.roundToInt

class TextBubbleDrawable(context: Context, private val text: String) : Drawable() {

    private val paint: Paint = Paint().apply {
        textSize = context.resources.getDimension(R.dimen.common_20)
        isAntiAlias = true
    }

    private val padding = context.resources.getDimension(R.dimen.common_8)
    private val cornerRadius = context.resources.getDimension(R.dimen.common_6)

    private val bubbleWidth = paint.measureText(text) + 2 * padding
    private val bubbleHeight = context.resources.getDimension(R.dimen.common_32)

    init {
        // Rounding gives whole-pixel bounds. draw itself works from the float sizes at the origin,
        // not from bounds.
        setBounds(0, 0, bubbleWidth.roundToInt(), bubbleHeight.roundToInt())
    }

    override fun draw(canvas: Canvas) {
        paint.color = Color.parseColor("#1A3981F4")
        canvas.drawRoundRect(0f, 0f, bubbleWidth, bubbleHeight, cornerRadius, cornerRadius, paint)
        paint.color = Color.parseColor("#3981F4")
        // Centers the text vertically. Ascent is negative and descent positive, so subtracting
        // half their sum from the mid-height places the glyphs' middle on the bubble's middle. For
        // example, with height 32, ascent -18 and descent 5: 16 - (-13)/2 = 22.5.
        val textY = bubbleHeight / 2 - (paint.fontMetrics.ascent + paint.fontMetrics.descent) / 2
        canvas.drawText(text, padding, textY, paint)
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
