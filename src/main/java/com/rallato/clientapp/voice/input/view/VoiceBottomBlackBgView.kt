/*
 * Paints a diagonal gradient panel and cuts a shallow dome into its top edge, leaving the sides
 * and bottom square. onSizeChanged builds both bitmaps and every rect from a circle whose chord is
 * the view width. onDraw only blits them: first the background unchanged, then the half-disc mask
 * through DST_IN on the shared maskPaint. Nothing is drawn until a size has been set.
 */
package com.rallato.clientapp.voice.input.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.widget.CustomView
import com.rallato.clientapp.voice.R
import kotlin.math.pow

/**
 * 语音识别 按住时 底部 黑色背景+马蹄形遮罩
 */
class VoiceBottomBlackBgView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CustomView(context, attrs, defStyleAttr) {

    private var bgBitmap: Bitmap? = null
    private var arcBitmap: Bitmap? = null
    private var arcWidth = 0f
    /**
     * arcHeight is the radius of the mask circle and arcWidth is its diameter; neither is the
     * view's size.
     */
    private var arcHeight = 0f

    init {
        // With a software layer the view draws into its own bitmap, so DST_IN clears only this
        // view's pixels and not what lies beneath it.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    private val xferMode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    private val bgSrcRect = Rect()
    private val bgDstRect = Rect()

    private val cornerRadius = resources.getDimenPixelOffset(R.dimen.common_84)
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.BLACK
    }
    private val gradientStartColor = Color.parseColor("#FF3F3F3F")
    private val gradientEndColor = Color.parseColor("#FF292828")
    private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.BLACK
    }
    private val arcSrcRect = Rect()
    private val arcDstRect = Rect()

    private fun updateSrcRect() {
        bgBitmap?.run {
            // Kotlin's indexed-set operator, equivalent to set(0, 0, width, height).
            bgSrcRect[0, 0, width] = height
        }
    }

    override fun onDraw(canvas: Canvas) {
        // maskPaint is shared and the previous frame left DST_IN on it, so it is cleared before
        // the background pass.
        maskPaint.xfermode = null
        bgBitmap?.run {
            canvas.drawBitmap(this, bgSrcRect, bgDstRect, maskPaint)
        }
        arcBitmap?.run {
            maskPaint.xfermode = xferMode
            (measuredWidth / 2f - arcHeight).toInt().let {
                arcDstRect[it, 0, (it + arcWidth).toInt()] = arcHeight.toInt()
            }
            canvas.drawBitmap(this, arcSrcRect, arcDstRect, maskPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 弧所在圆的半径：由弦长 w 与拱高 cornerRadius 求得
        arcHeight = (cornerRadius.toFloat().pow(2f) + (w / 2f).pow(2f)) / (cornerRadius * 2)
        arcWidth = arcHeight * 2f

        //绘制 弧形矩形（遮罩图）
        arcBitmap = Bitmap.createBitmap(arcWidth.toInt(), arcHeight.toInt(), Bitmap.Config.ARGB_8888).apply {
            Canvas(this).apply {
                drawPath(Path().apply {
                    moveTo(0f, arcHeight)
                    lineTo(arcWidth, arcHeight)
                    // The upper half of the circle plus the diameter line make a filled half-disc.
                    // Transparent pixels outside it clear the background under DST_IN.
                    addArc(0f, 0f, arcWidth, arcHeight * 2f, 0f, -180f)
                }, maskPaint)
            }
        }

        //绘制 渐变背景
        bgBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply {
            Canvas(this).apply {
                gradientPaint.shader = null
                drawRect(0f, 0f, w.toFloat(), h.toFloat(), gradientPaint)

                gradientPaint.shader = LinearGradient(
                    0f, 0f, w.toFloat(), h.toFloat(), gradientStartColor, gradientEndColor,
                    Shader.TileMode.CLAMP
                )
                drawRect(0f, 0f, w.toFloat(), h.toFloat(), gradientPaint)
            }
        }

        updateSrcRect()
        arcSrcRect[0, 0, arcWidth.toInt()] = arcHeight.toInt()
        bgDstRect[0, 0, w] = h
    }
}
