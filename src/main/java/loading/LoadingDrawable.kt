/*
 * Draws a grey stroked arc inside its bounds and rotates it with an endless ValueAnimator, whose
 * updates set the start angle and invalidate the drawable. Visibility changes start and stop the
 * animator, and the setters restyle the shared paint and redraw.
 */
package loading

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator

/**
 * Loading spinner for refresh headers, footers and load-more rows: an arc of a quarter circle that
 * turns once a second while running.
 */
class LoadingDrawable @JvmOverloads constructor(context: Context? = null) : Drawable(), Animatable {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.GRAY
        // The stroke width is 2 dp in pixels, for example 6 px at density 3; with no context, the
        // fallback gives 4 px.
        strokeWidth = (context?.resources?.displayMetrics?.density ?: 2f) * 2f
    }
    private val arcBounds = RectF()
    private var degrees = 0f

    /**
     * Runs from 0 to 360 degrees linearly in 1000 ms and repeats forever, so the arc turns at a
     * constant 360 degrees a second.
     */
    private val animator = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = 1000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            degrees = it.animatedValue as Float
            invalidateSelf()
        }
    }

    fun setStrokeWidth(width: Int) {
        paint.strokeWidth = width.toFloat()
        invalidateSelf()
    }

    fun setColor(color: Int) {
        paint.color = color
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        // The rect is inset by half the stroke so the stroke stays inside bounds. Bounds 0..48
        // with a 6 px stroke give an arc rect of 3..45.
        val inset = paint.strokeWidth / 2
        arcBounds.set(
            bounds.left + inset, bounds.top + inset,
            bounds.right - inset, bounds.bottom - inset
        )
        // Sweeps 270 degrees from the animated start angle, without joining to the centre.
        canvas.drawArc(arcBounds, degrees, 270f, false, paint)
    }

    override fun start() {
        // The isStarted check keeps repeated start calls from restarting the turn.
        if (!animator.isStarted) animator.start()
    }

    override fun stop() {
        animator.cancel()
    }

    override fun isRunning(): Boolean = animator.isRunning

    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        if (visible) start() else stop()
        return super.setVisible(visible, restart)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
