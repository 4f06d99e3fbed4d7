/*
 * Draws a filled rounded rectangle with a blurred, offset shadow, using a single paint built once
 * from the constructor values. Alpha and color-filter changes go onto that paint and trigger a
 * redraw.
 */
package com.rallato.clientapp.common

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * 带阴影的圆角矩形 Drawable
 * - 支持模糊半径、偏移、填充色、阴影色和圆角
 * - 支持透明度和颜色滤镜
 */
class ShadowRoundRectDrawable(
    private val blurRadius: Float,
    private val offsetX: Float,
    private val offsetY: Float,
    private val fillColor: Int,
    private val shadowColor: Int,
    private val cornerRadius: Float,
) : Drawable() {

    /**
     * The shadow layer draws the shadow outside the shape by the blur radius plus the offsets, so
     * the bounds or the parent must leave room for it.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = fillColor
        setShadowLayer(blurRadius, offsetX, offsetY, shadowColor)
    }

    override fun draw(canvas: Canvas) {
        val width = bounds.width().toFloat()
        val height = bounds.height().toFloat()
        // Only the width and height of the bounds are used. The shape is therefore drawn from the
        // canvas origin, whatever bounds.left and bounds.top are.
        canvas.drawRoundRect(0f, 0f, width, height, cornerRadius, cornerRadius, paint)
    }

    @qp.e
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }
}
