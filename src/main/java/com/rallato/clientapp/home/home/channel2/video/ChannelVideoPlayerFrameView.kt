/*
 * Draws a mask over a video. A white layer fills the whole view, and a rounded rectangle with a
 * 16dp-based radius is then cleared out of it, so white remains only in the four corners and the
 * video shows through the middle.
 */
package com.rallato.clientapp.home.home.channel2.video

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import com.rallato.clientapp.common.widget.CustomView

class ChannelVideoPlayerFrameView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomView(context, attributeSet, defStyleAttr) {

    private val paint: Paint
    private val xfermode: PorterDuffXfermode
    init {
        // The hardware layer gives the view its own buffer, so DST_OUT clears pixels only in this
        // view and not in what is drawn beneath it.
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL_AND_STROKE
        }
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        paint.color = Color.WHITE
        // The paint is reused between draws, so the xfermode left from the previous cut must be
        // cleared before the white fill.
        paint.xfermode = null
        canvas.drawRect(
            0F,
            0F,
            measuredWidth.toFloat(),
            measuredHeight.toFloat(),
            paint
        )

        // cut the rounded corners out of the white layer
        paint.color = Color.BLACK
        // With DST_OUT only the source alpha matters, so opaque black clears the covered area
        // fully.
        paint.xfermode = xfermode
        canvas.drawRoundRect(
            0F,
            0F,
            measuredWidth.toFloat(),
            measuredHeight.toFloat(),
            intDpToFloatPx(16).toFloat(),
            intDpToFloatPx(16).toFloat(),
            paint
        )
    }
}
