/*
 * Draws a square cancel button that crossfades from a black icon to a white one and grows as a
 * progress value rises from 0 to 1. The two icons fill the whole view, and the white one is added
 * first, so the black one sits on top of it. A white circle is painted behind both icons only
 * while the button is scaled up. setProgress drives the animation, and reset puts it back to the
 * hidden progress-0 state.
 */
package com.rallato.clientapp.voice.home.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.voice.R

/**
 * 取消
 */
class HomeAiCancelBtn @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomLayout(context, attrs, defStyleAttr) {
    /**
     * Scale at progress 1; at progress 0.5 the scale is 1 + 0.183 × 0.5 = 1.0915.
     */
    private val maxScale = 1.183f
    private val whiteIcon = AppCompatImageView(context).also {
        it.layoutParams = ViewGroup.LayoutParams(-1, -1)
        it.setImageResource(R.drawable.ic_voice_recognition_cancel_white)
    }.also { addView(it) }
    private val blackIcon = AppCompatImageView(context).also {
        it.layoutParams = ViewGroup.LayoutParams(-1, -1)
        it.setImageResource(R.drawable.ic_voice_recognition_cancel_black)
    }.also { addView(it) }

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.style = Paint.Style.FILL
        it.color = Color.WHITE
    }

    init {
        // A ViewGroup skips onDraw unless this is cleared, and the circle needs onDraw.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        // Any progress above 0 gives a scale above 1, so the circle only shows once the button
        // starts to grow. A ViewGroup draws itself before its children, so the circle sits under
        // the icons.
        if (scaleX > 1f) {
            canvas.drawCircle(measuredWidth / 2f, measuredWidth / 2f, measuredWidth / 2f, circlePaint)
        }
    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        blackIcon.layout(0, 0)
        whiteIcon.layout(0, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // Both sides come from the width spec, so the button is always square.
        val size = getMeasureSize(widthMeasureSpec)
        setMeasuredDimension(size, size)
    }

    fun reset() {
        visibility = GONE
        scaleX = 1f
        scaleY = 1f
        blackIcon.alpha = 1f
        blackIcon.visibility = VISIBLE
        whiteIcon.alpha = 0f
        whiteIcon.visibility = VISIBLE
    }

    /**
     * Expects progress in 0..1. The two alphas always add up to 1, so one icon fades in as the
     * other fades out.
     */
    fun setProgress(progress: Float) {
        blackIcon.alpha = 1 - progress
        whiteIcon.alpha = progress
        scaleX = 1f + (maxScale - 1f) * progress
        scaleY = 1f + (maxScale - 1f) * progress
    }
}
