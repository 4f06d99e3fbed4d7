/*
 * Cross-fades between two stacked icons. The white one is drawn at an alpha this view never
 * changes, and the blue one on top takes its alpha from setAlphaByRatio, so a higher ratio reveals
 * more white. onSizeChanged stretches both drawables to the view, so they show nothing before
 * that.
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
 * 语音识别 按住时 底部 icon（绘制实现 渐变）
 */
class VoiceBottomIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CustomView(context, attrs, defStyleAttr) {

    private val whiteIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_voice_recognition_white)
    private val blueIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_voice_recognition_blue)

    fun resetAlpha() {
        blueIcon?.alpha = 255
        invalidate()
    }

    fun setAlphaByRatio(ratio: Float) {
        // A ratio of 0 gives 255 (blue covers fully), 0.5 gives 127, and 1 gives 0 (only white
        // shows).
        val mRatio = ((1f - ratio) * 255f).toInt()
        blueIcon?.alpha = mRatio
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        whiteIcon?.draw(canvas)
        blueIcon?.draw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        whiteIcon?.setBounds(0, 0, w, h)
        blueIcon?.setBounds(0, 0, w, h)
    }
}
