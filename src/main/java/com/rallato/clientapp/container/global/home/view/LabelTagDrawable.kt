/*
 * Draws a white rounded rectangle over the whole canvas and, when type is 0, a tag in the
 * top-right corner: a tinted shape sized to the measured text plus padding, rounded only at its
 * top-right and bottom-left corners, with the text drawn inside. A single Paint serves for the
 * white fill, the tag shape and the text, so its colour is set before each shape. The Path and
 * RectF are kept and reset on every draw. setType changes the type without requesting a redraw.
 */
package com.rallato.clientapp.container.global.home.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.rallato.clientapp.search.R

class LabelTagDrawable(
    private val context: Context,
    type: Int, // 0 - 右上角
    private val text: String
) : Drawable() {

    /**
     * Starts at 0; the init block at the end of the class copies the constructor argument in after
     * every other property is set.
     */
    private var type = 0
    private val radius = context.resources.getDimension(R.dimen.common_20)
    private val textVerticalPadding = context.resources.getDimension(R.dimen.common_7)
    private val textHorizontalPadding = context.resources.getDimension(R.dimen.common_16)


    private val textPaintHolder = lazy { createTextPaint(this) }

    private fun getTextPaint() = textPaintHolder.value

    private fun createTextPaint(tag: LabelTagDrawable): Paint {
        val paint = Paint()
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        paint.textAlign = Paint.Align.LEFT
        // The text size reads the same dimension that radius uses.
        paint.textSize = tag.context.resources.getDimension(R.dimen.common_20)
        return paint
    }

    private val pathHolder = lazy { createPath() }

    private fun getPath() = pathHolder.value

    private fun createPath(): Path {
        return Path()
    }

    private val rectHolder = lazy { createRect() }
    private fun getRect() = rectHolder.value

    private fun createRect(): RectF {
        return RectF()
    }

    private val backgroundColor = Color.parseColor("#33FFA408")
    private val textColor = Color.parseColor("#F77E02")
    override fun draw(canvas: Canvas) {
        // Reset to white because the previous draw left the paint at textColor.
        getTextPaint().color = Color.WHITE
        canvas.drawRoundRect(
            0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), radius, radius, getTextPaint()
        )
        if (type == 0) {
            getTextPaint().color = backgroundColor
            val textWidth = getTextPaint().measureText(text)
            val fontMetrics = getTextPaint().fontMetrics
            // Tag height is the font's ascent-to-descent span plus padding above and below: ascent
            // -16, descent 4 and padding 7 give 20 + 14 = 34.
            val textViewHeight = (fontMetrics.descent - fontMetrics.ascent) + textVerticalPadding * 2

            getRect().right = canvas.width.toFloat()
            // The tag is anchored to the right edge and is as wide as the text plus horizontal
            // padding on both sides.
            getRect().left = getRect().right - (textWidth + textHorizontalPadding * 2)
            getRect().top = 0f
            getRect().bottom = textViewHeight

            getPath().reset()
            // The radii come as x,y pairs per corner, clockwise from top-left.
            getPath().addRoundRect(
                getRect(), floatArrayOf(
                    // left - top
                    0f, 0f,
                    // right - top
                    radius, radius,
                    // right - bottom
                    0f, 0f,
                    // left - bottom
                    radius, radius
                ), Path.Direction.CCW
            )
            canvas.drawPath(getPath(), getTextPaint())
            getTextPaint().color = textColor
            canvas.drawText(
                text,
                getRect().left + textHorizontalPadding,
                textVerticalPadding - getTextPaint().fontMetrics.ascent,
                getTextPaint()
            )
        }
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    fun setType(type: Int) {
        this.type = type
    }

    init {
        this.type = type
    }
}
