/*
 * Paints a rounded background in two layers that share one Paint. The first layer fills the full
 * bounds, with focusColor when hasFocus is false or with a horizontal gradient when it is true.
 * The second is a fillColor shape inset by strokeWidth that carries the drop shadow, so the first
 * layer shows as a border around it. The gradient is rebuilt whenever the bounds change, and alpha
 * and the color filter apply to both layers.
 */
package app.ui

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import qp.e

/**
 * 带阴影背景的背景实现
 */
class ShadowDrawable constructor(
        private val blur: Float,
        private val dx: Float,
        private val dy: Float,
        private val fillColor: Int,
        private val shadowColor: Int,
        private val radius: Float,
        private val strokeWidth: Int, private val hasFocus: Boolean
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Null until bounds are first set, then rebuilt on every setBounds call.
     */
    private var gradient: LinearGradient? = null
    private val focusColor= Color.parseColor("#FF76CAFC")
    private var drawAlpha = 255


    /**
     * Only left and right are used: the gradient runs horizontally across the bounds through five
     * evenly spaced colors and is clamped beyond both ends.
     */
    private fun createGradient(left: Int, top: Int, right: Int, bottom: Int): LinearGradient? {
        return LinearGradient(left.toFloat(), 0F, right.toFloat(), 0F, intArrayOf(0xFF75C9FD.toInt(), 0xFFCF89FE.toInt(),  0xFF6997FE.toInt(),0xFF78D5FC.toInt(),0xFF63ABFA.toInt()),
                floatArrayOf(0F,0.25F,0.5F,0.75F,1F),
                Shader.TileMode.CLAMP)
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        gradient = createGradient(left, top, right, bottom)
    }

    override fun setBounds(bounds: Rect) {
        super.setBounds(bounds)
        gradient = createGradient(bounds.left, bounds.top, bounds.right, bounds.bottom)
    }

    override fun draw(canvas: Canvas) {
        val p = paint
        // Clears the shadow left on the paint by the inner layer of the previous draw, so only the
        // inner layer casts one.
        p.clearShadowLayer()
        if (!hasFocus){
            p.style= Paint.Style.FILL
            p.color=focusColor
            // Setting color also resets alpha, so alpha is applied afterwards, scaled by
            // drawAlpha. A color alpha of 128 with drawAlpha 128 gives 128*128/255 = 64.
            p.alpha = Color.alpha(focusColor) * drawAlpha / 255
            p.shader = null

            canvas.drawRoundRect(
                    bounds.left.toFloat(),
                    bounds.top.toFloat(),
                    bounds.right.toFloat(),
                    bounds.bottom.toFloat(),
                    radius,
                    radius,
                    p
            )
        }else{
            p.style= Paint.Style.FILL
            // The shader supplies the colors, and paint alpha then fades them by drawAlpha.
            p.shader = gradient
            p.alpha = drawAlpha
            canvas.drawRoundRect(
                    bounds.left.toFloat(),
                    bounds.top.toFloat(),
                    bounds.right.toFloat(),
                    bounds.bottom.toFloat(),
                    radius,
                    radius,
                    p
            )
        }


        p.style = Paint.Style.FILL
        p.color = fillColor
        p.alpha = Color.alpha(fillColor) * drawAlpha / 255
        // Removes the gradient so the inner layer is solid fillColor.
        p.shader = null
        p.setShadowLayer(
                blur,
                dx, dy,
                shadowColor
        )

        // The inner shape is inset by strokeWidth on each side, with corners at three quarters of
        // radius: radius 16 gives 12. With strokeWidth 0, the inner shape covers the whole outer
        // one.
        canvas.drawRoundRect(
                bounds.left + strokeWidth.toFloat(),
                bounds.top + strokeWidth.toFloat(),
                bounds.right - strokeWidth.toFloat(),
                bounds.bottom - strokeWidth.toFloat(),
                radius - radius / 4,
                radius - radius / 4,
                p
        )
    }

    /**
     * Alpha is kept and reapplied in draw(); the filter lives on the shared paint. Both apply to
     * both layers.
     */
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        drawAlpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @SuppressLint("WrongConstant")
    @Suppress("OVERRIDE_DEPRECATION")
    @e
    override fun getOpacity(): Int {
        // Rounded corners and the shadow leave transparent pixels.
        return PixelFormat.TRANSLUCENT
    }

}
