/*
 * Uses the same cross-fade as the bottom icon, but for the cancel label: the black image over the
 * white one fades out as the ratio rises from 0 to 1. resetAlpha makes both images opaque, while
 * setAlphaByRatio changes only the black one. Bounds come from onSizeChanged.
 */
package com.rallato.clientapp.voice.input.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.widget.CustomView
import com.rallato.clientapp.voice.R

/**
 * 语音识别 按住时 底部 文案（渐变）
 */
class VoiceCancelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CustomView(context, attrs, defStyleAttr) {

    private val whiteIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_voice_recognition_cancel_white)
    private val blackIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_voice_recognition_cancel_black)

    fun resetAlpha() {
        whiteIcon?.alpha = 255
        blackIcon?.alpha = 255
        invalidate()
    }

    fun setAlphaByRatio(ratio: Float) {
        // For example, a ratio of 0.25 gives alpha 191.
        blackIcon?.alpha = ((1f - ratio) * 255f).toInt()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        whiteIcon?.draw(canvas)
        blackIcon?.draw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        whiteIcon?.setBounds(0, 0, w, h)
        blackIcon?.setBounds(0, 0, w, h)
    }
}
