/*
 * Draws an input box's frame as a rounded rectangle that is filled first and then outlined. The
 * outline colour is chosen from the error flag on every draw, so setError only has to store the
 * flag and request a redraw. setAlpha and setColorFilter apply the same value to both paints and
 * then redraw.
 */
package drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * The frame of an input box: a rounded outline on a light fill; [setError] turns the outline red
 * until it is cleared.
 */
class InputBoxDrawable(context: Context) : Drawable() {
    private val density = context.resources.displayMetrics.density
    /**
     * The corner radius and the stroke width are given in dp and scaled by density. At density 3.0
     * they become 24px and 3px.
     */
    private val radius = 8 * density
    private val strokeWidth = 1 * density
    private val rect = RectF()
    private var isError = false

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#F7F8FA")
    }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@InputBoxDrawable.strokeWidth
    }

    fun setError(isError: Boolean) {
        // Setting the same flag twice returns early, so no redundant redraw is requested.
        if (this.isError == isError) return
        this.isError = isError
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val half = strokeWidth / 2
        // The stroke is centred on the path, so the rect is inset by half the stroke width to keep
        // the stroke inside the bounds. With a 3px stroke and bounds from 0 to 300, the rect runs
        // from 1.5 to 298.5, and the drawn stroke covers exactly 0 to 300.
        rect.set(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half)
        canvas.drawRoundRect(rect, radius, radius, fillPaint)
        strokePaint.color = if (isError) Color.parseColor("#FF4D4F") else Color.parseColor("#DCE1E8")
        canvas.drawRoundRect(rect, radius, radius, strokePaint)
    }

    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
        strokePaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        strokePaint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * The result is translucent because the rounded corners leave parts of the bounds uncovered
     * and the alpha can be changed.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
