/*
 * Draws a horizontal progress bar with a percentage label after it. Setting radio rewrites the
 * label and picks one of three colour tiers for the bar gradient and the text, then invalidates.
 * onDraw recomputes the track width from the label's measured width on every pass, so the bar gets
 * shorter as the text gets wider.
 */
package com.rallato.clientapp.search.bridge.policy.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import androidx.compose.runtime.internal.StabilityInferred
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomView

@StabilityInferred(parameters = 0)
class ProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : CustomView(context, attrs, defStyleAttr) {
    private val max = 100
    private var barColor = Color.parseColor("#8b909c")
    private val barWidth = intDpToPx(40) //默认高度
    private val barHeight = intDpToPx(20) //默认高度
    private val cornerRadius: Float = intDpToFloatPx(12)
    private var trackColor = Color.parseColor("#EAEFF8")
    private var percentText = "50%";

    /**
     * These stay null until radio is first assigned. Until then the bar is drawn with colour 0 at
     * both ends of the gradient.
     */
    private var gradientStartColor: Int? = null
    private var gradientEndColor: Int? = null

    /**
     * Fraction of the track to fill, and it is not clamped. A value of 0.756 gives "75%" because
     * the percent is truncated, and 1.2 gives "120%" with a bar wider than the track. The tiers
     * are at least 0.9, at least 0.7, and everything below that.
     */
    var radio: Float = 0.5f
        set(value) {
            field = value
            percentText = "${(value * 100).toInt()}%"
            if (field >= 0.9f) {
                barColor = Color.parseColor("#49B371")
                gradientStartColor = Color.parseColor("#B5DFB0")
                gradientEndColor = barColor
            } else if (field >= 0.7f) {
                barColor = Color.parseColor("#3981F4")
                gradientStartColor = Color.parseColor("#AECCF6")
                gradientEndColor = Color.parseColor("#4873F6")
            } else {
                barColor = Color.parseColor("#63656A")
                gradientStartColor = Color.parseColor("#C7CCD4")
                gradientEndColor = Color.parseColor("#6F7999")
            }
            invalidate()
        }

    private val paint = Paint().apply {
        isAntiAlias = true

        textSize = intDpToFloatPx(26)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val y =
            ((paint.fontMetrics.bottom - paint.fontMetrics.top) / 2 - paint.fontMetrics.bottom) +
                    measuredHeight / 2


        val textWidth = paint.measureText(percentText)
        // The track takes all the width except the label and an 8-unit gap. With a width of 300,
        // text of 60 and a 16 px gap, the track is 224, the text starts at 240, and a radio of 0.5
        // fills 112.
        val trackWidth =
            measuredWidth - (textWidth + 0f + intDpToPx(8))
        val top = (measuredHeight - barHeight) / 2
        // 绘制背景条

        paint.color = trackColor
        canvas.drawRoundRect(
            0f, top.toFloat(), 0f + trackWidth, top + barHeight.toFloat(),
            cornerRadius,
            cornerRadius,
            paint
        )

        // The gradient spans the whole track, so a partly filled bar shows only its start. It
        // overrides the paint colour for the bar.
        paint.shader = LinearGradient(0f, 0f, 0f + trackWidth, 0f + 0, gradientStartColor ?: 0,
            gradientEndColor ?: 0, Shader.TileMode.CLAMP
        )
        // 绘制进度条
        val progressWidth = trackWidth * radio
        canvas.drawRoundRect(
            0f, top.toFloat(), 0f + progressWidth, top + barHeight.toFloat(),
            cornerRadius,
            cornerRadius,
            paint
        )
        // The gradient shader is cleared so the text is drawn in the plain bar colour.
        paint.shader = null
        paint.color = barColor
        val textX = 0f + trackWidth + intDpToPx(8)
        canvas.drawText(percentText, textX, y, paint)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height comes from barWidth, and onDraw centres the barHeight-tall bar inside it
        // through top.
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), barWidth)
    }
}
