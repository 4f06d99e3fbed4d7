/*
 * Both getSize and draw build the tag paint from the host paint, so the width reserved for the
 * span and the width of the box drawn into it come from the same 0.75-scale measurement of the
 * label.
 */
package associative

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * Draws a company's region label as a small rounded tag in place of the character it spans (the
 * suggestion card appends " *" to the name for it).
 */
class RegionQualifier(context: Context, private val label: String) : ReplacementSpan() {
    private val density = context.resources.displayMetrics.density
    /**
     * Sizes are in pixels: at density 2.0 the padding is 8 px on each side and the corner radius 4
     * px.
     */
    private val padding = 4 * density
    private val radius = 2 * density

    /**
     * A copy, so the host paint's size and color stay as they were for the text around the span.
     */
    private fun tagPaint(paint: Paint) = Paint(paint).apply { textSize = paint.textSize * 0.75f }

    /**
     * Only the width is reported and fm is left untouched, so the line height does not change; a
     * label measuring 30 px at density 2.0 reserves 30 + 16 = 46 px.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        (tagPaint(paint).measureText(label) + padding * 2).toInt()

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val p = tagPaint(paint)
        val width = p.measureText(label) + padding * 2
        val fm = p.fontMetrics
        // The box runs from the smaller text's ascent to its descent around the host baseline y,
        // then grows by radius above and below.
        val textTop = y + fm.ascent
        val textBottom = y + fm.descent
        p.color = Color.parseColor("#EEF3FF")
        canvas.drawRoundRect(RectF(x, textTop - radius, x + width, textBottom + radius), radius, radius, p)
        p.color = Color.parseColor("#3E59CC")
        // The label starts one padding in from the box's left edge, on the same baseline as the
        // host text.
        canvas.drawText(label, x + padding, y.toFloat(), p)
    }
}
