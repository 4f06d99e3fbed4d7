/*
 * Draws a fixed-size tag badge in three passes: a rounded rectangle filled with a light gradient,
 * a centered label, and a thin outline on top. Sizes are fixed at construction by converting unit
 * values through DensityAdapter.ptToPx. The bounds are set in init, so the drawable reports its
 * size without the caller setting bounds. One Paint is reused for every pass and reset between
 * passes.
 */
package ui.drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import app.dimension.DimensionUtils
import app.util4.DensityAdapter

class GradientTagDrawable(private val context: Context) : Drawable() {
    private val width = dpToPx(56)
    private val height = dpToPx(28)
    private val label = "体验"

    private val paint: Paint = Paint().apply {
        textSize = dpToFloatPx(20)
        textAlign = Paint.Align.LEFT
    }
    private val textColor = Color.parseColor("#5A2A00")
    /**
     * The gradient runs from y=0 to y=width rather than along x, so the color changes from top to
     * bottom; CLAMP holds the end color past that line.
     */
    private val gradient = LinearGradient(
        0f,
        0f,
        0f,
        width.toFloat(),
        Color.parseColor("#FFF5D7"),
        Color.parseColor("#EBD495"),
        Shader.TileMode.CLAMP
    )
    private val rect = RectF()

    init {
        setBounds(0, 0, width, height)
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
    }

    private fun dpToPx(value: Int): Int {
        return DimensionUtils.toIntPx(dpToFloatPx(value))
    }

    private fun dpToFloatPx(value: Int): Float {
        return DensityAdapter.ptToPx(context, value.toFloat())
    }
    override fun draw(canvas: Canvas) {
        // reset clears the shader, size and alignment left over from the previous draw, so each
        // pass sets only what it needs.
        paint.reset()
        paint.shader = gradient
        canvas.drawRoundRect(rect, dpToFloatPx(6), dpToFloatPx(6), paint)

        // Text settings must be applied again because the reset above discarded the ones set in
        // the constructor.
        paint.textSize = dpToFloatPx(20)
        paint.textAlign = Paint.Align.LEFT
        paint.color = textColor
        paint.shader = null
        val centerY = (height / 2).toFloat()
        val fontMetrics: Paint.FontMetrics = paint.fontMetrics
        // ascent is negative and descent positive, so this centers the glyph box on centerY; for
        // example, ascent -18 and descent 5 place the baseline 6.5 px below center.
        val baseline = centerY - (fontMetrics.ascent + fontMetrics.descent) / 2f
        // Half of the space left beside the measured label goes on each side, which centers the
        // text horizontally.
        val textStartX = (width - paint.measureText(label)) / 2
        canvas.drawText(
            label,
            textStartX,
            baseline,
            paint,
        )

        // The outline is drawn last so it sits over the edge of the fill; reset first clears the
        // text color and size.
        paint.reset()
        paint.color = Color.parseColor("#EFD8AD")
        paint.strokeWidth = dpToFloatPx(1)
        paint.style = Paint.Style.STROKE
        canvas.drawRoundRect(rect, dpToFloatPx(6), dpToFloatPx(6), paint)
    }

    /**
     * Alpha and color filters are ignored, so drawing always uses the fixed colors.
     */
    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
