/*
 * Draws an icon bitmap scaled into a 70dp square at the top-left and a white centred caption below
 * it, using no child views. The size never depends on the icon or the caption: it is 70dp wide and
 * 70dp plus a 12dp gap plus one text line tall.
 */
package com.rallato.clientapp.shortvideo.ui.portrait

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.loadBitmap
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomView
import com.rallato.clientapp.video.R
import kotlin.math.roundToInt

class PortraitItemView constructor(
    context: Context
) : CustomView(context) {

    private var bitmap: Bitmap? = null

    private val dstRect: Rect
    private val srcRect = Rect()
    private val paint: Paint
    private val fontMetrics: Paint.FontMetrics


    @DrawableRes
    var iconRes: Int = 0
        set(value) {
            if (field == value) {
                return
            }
            field = value
            // The bitmap is reloaded only when the id changes. Until an id other than the default
            // 0 is assigned, bitmap stays null and onDraw draws only the caption.
            bitmap = loadBitmap(context, iconRes)
            invalidate()
        }

    var text: String = "提问"
        set(value) {
            if (field == value) {
                return
            }
            field = value
            // Only a redraw is needed, since the measured size does not depend on the text.
            invalidate()
        }

    init {
        val size = 70.intDpToPx()
        dstRect = Rect().apply {
            right = size
            bottom = size
        }

        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL_AND_STROKE
            textSize = 20.intDpToFloatPx()
            textAlign = Paint.Align.CENTER
            color = Color.WHITE
        }
        // Read once while textSize is fixed at 20dp, then reused by both onMeasure and onDraw.
        fontMetrics = paint.fontMetrics
    }


    override fun onDraw(canvas: Canvas) {
        bitmap?.let {
            // The source rectangle covers the whole bitmap, so a bitmap of any size is scaled to
            // fill the 70dp destination.
            srcRect.apply {
                right = it.width
                bottom = it.height
            }
            canvas.drawBitmap(it, srcRect, dstRect, paint)
        }

        // The shadow is set after the bitmap is drawn and cleared after the text is drawn, so
        // only the text gets this shadow.
        paint.setShadowLayer(
            4.intDpToFloatPx(),
            0F,
            2.intDpToFloatPx(),
            ContextCompat.getColor(context, R.color.common_80000)
        )
        // x is the centre of the icon square, which is also the view's centre because the view is
        // exactly that wide. The baseline sits one descent above the bottom edge.
        canvas.drawText(
            text,
            dstRect.width().toFloat() / 2, measuredHeight - fontMetrics.descent, paint
        )
        paint.clearShadowLayer()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var viewWidth = dstRect.width()
        var viewHeight = (dstRect.height() + 12.intDpToPx()).toFloat()
        viewHeight += fontMetrics.descent - fontMetrics.ascent
        val intrinsicWidth = viewWidth
        val intrinsicHeight = viewHeight.roundToInt()
        setMeasuredDimension(intrinsicWidth.makeExactSpec(), intrinsicHeight.makeExactSpec())
    }
}
