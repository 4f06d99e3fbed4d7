package com.rallato.clientapp.voice.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import com.rallato.clientapp.common.widget.CustomView
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin

/**
 * The bars that move while speech is being recognized. With no style set the bars fill the view's
 * width; with a style the view is as wide as its bars. Still (all bars at their lowest) until
 * [startRecognizing].
 */
class VoiceRecognizingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CustomView(context, attrs, defStyleAttr) {

    /**
     * @property barWidth width of one bar, in px
     * @property barGap gap between two bars, in px
     * @property barCount number of bars
     * @property roundCap bars drawn with rounded ends
     */
    class VoiceStyle(val barWidth: Int, val barGap: Int, val barCount: Int, val roundCap: Boolean)

    var voiceStyle: VoiceStyle? = null
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    private val defaultBarWidth = intDpToPx(3)
    private val defaultBarGap = intDpToPx(4)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#3981F4") }
    private val barRect = RectF()
    private var phase = 0f
    private var animator: ValueAnimator? = null

    private fun barWidth() = voiceStyle?.barWidth ?: defaultBarWidth
    private fun barGap() = voiceStyle?.barGap ?: defaultBarGap

    private fun barCount(): Int = voiceStyle?.barCount
        ?: ((width + barGap()) / (barWidth() + barGap())).coerceAtLeast(1)

    fun startRecognizing() {
        if (animator?.isRunning == true) return
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 800L
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                phase = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun stopRecognizing() {
        animator?.cancel()
        animator = null
        phase = 0f
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopRecognizing()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val style = voiceStyle
        if (style == null || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val w = style.barCount * style.barWidth + (style.barCount - 1) * style.barGap
        setMeasuredDimension(w, MeasureSpec.getSize(heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val count = barCount()
        val bw = barWidth().toFloat()
        val step = bw + barGap()
        val radius = if (voiceStyle?.roundCap != false) bw / 2 else 0f
        for (i in 0 until count) {
            // Each bar rises and falls a little after its left neighbour; while still they are all
            // at a third of the height.
            val wave = if (animator == null) 0f else abs(sin((phase + i.toFloat() / count) * PI)).toFloat()
            val h = height * (1f / 3 + 2f / 3 * wave)
            val left = i * step
            barRect.set(left, (height - h) / 2, left + bw, (height + h) / 2)
            canvas.drawRoundRect(barRect, radius, radius, paint)
        }
    }
}
