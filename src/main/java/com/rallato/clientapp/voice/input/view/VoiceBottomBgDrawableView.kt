package com.rallato.clientapp.voice.input.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.core.graphics.ColorUtils
import com.rallato.clientapp.common.widget.CustomView

/**
 * The white area at the bottom of the voice input that is held to talk. [setIconProgress] raises it
 * from below the screen (0) to its place (1); [setCancelProgress] greys it as the finger moves onto
 * the cancel target (1 = fully on it).
 */
class VoiceBottomBgDrawableView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CustomView(context, attrs, defStyleAttr) {

    private val cornerRadius = intDpToFloatPx(84)
    private val idleColor = Color.WHITE
    private val cancelColor = Color.parseColor("#FFE5E7EB")
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = idleColor }
    private val rect = RectF()
    private var iconProgress = 1f

    fun setIconProgress(progress: Float) {
        iconProgress = progress
        invalidate()
    }

    fun setCancelProgress(progress: Float) {
        paint.color = ColorUtils.blendARGB(idleColor, cancelColor, progress.coerceIn(0f, 1f))
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val top = height * (1 - iconProgress)
        // The top corners are rounded; the bottom runs past the view so only the top ones show.
        rect.set(0f, top, width.toFloat(), height + cornerRadius)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
    }
}
