/*
 * Draws a rounded pill in the shared chip background colour and then the text in the shared text
 * colour. The width comes from the measured text at construction, and the shared RectF from the
 * chip colour file is reused for each draw.
 */
package com.rallato.clientapp.container.global.home.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.widget.TextView
import com.rallato.clientapp.search.R

class TextPillDrawable(
    private val view: TextView,
    private val text: String,
) : Drawable() {

    private val textX = view.resources.getDimension(R.dimen.common_12)
    private val paddingTop = view.resources.getDimension(R.dimen.common_6)
    /**
     * Includes paddingTop because the pill starts that far down, so the pill itself is common_40
     * tall.
     */
    private val height = view.resources.getDimension(R.dimen.common_40) + paddingTop
    private val width: Float
    private val radius = view.resources.getDimension(R.dimen.common_8)

    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        textSize = view.resources.getDimension(R.dimen.common_24)
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSPARENT
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun draw(canvas: Canvas) {
        paint.color = getBackgroundColor()
        // Overwrites the shared RectF; its previous contents are not kept.
        getTempRect().apply { set(0f, paddingTop, width, height) }
        canvas.drawRoundRect(getTempRect(), radius, radius, paint)

        paint.color = getTextColor()
        canvas.drawText(
            text,
            textX,
            (paint.fontMetrics.descent - paint.fontMetrics.ascent) + paddingTop,
            paint
        )
    }

    init {
        // Measures the text into the drawable's own bounds Rect, read only for its width before
        // setBounds replaces it.
        paint.getTextBounds(text, 0, text.length, bounds)
        // Pads the text by textX on each side: textX 12 and a 60 px text give 84.
        width = textX * 2 + bounds.width()
        setBounds(0, 0, width.toInt(), height.toInt())

    }
}
