/*
 * Paints a pill over the full bounds, then a magnifier on top of it: a stroked circle with a short
 * diagonal handle, placed a fixed dp distance from the left edge. Unlike InputBoxDrawable,
 * setAlpha and setColorFilter only change the paints and do not call invalidateSelf. Their effect
 * therefore shows on the next draw.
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
 * Background of a search field: a light grey pill with a magnifier drawn in the left padding
 * that the field keeps free for it.
 */
class SearchInputBackground(context: Context) : Drawable() {

    private val density = context.resources.displayMetrics.density
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#F5F6F9") }
    private val iconPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#A8B0BC")
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
    }
    private val rect = RectF()

    override fun draw(canvas: Canvas) {
        rect.set(bounds)
        // A radius of half the height makes both ends semicircles; a 48px-tall field gets a 24px
        // radius.
        val radius = rect.height() / 2
        canvas.drawRoundRect(rect, radius, radius, fillPaint)
        val r = 7 * density
        val cx = rect.left + 24 * density
        // At density 2 the circle has a 14px radius, is centred 48px from the left edge and sits
        // 4px above the vertical centre.
        val cy = rect.centerY() - 2 * density
        canvas.drawCircle(cx, cy, r, iconPaint)
        // The handle runs down-right along the diagonal from 0.7r to 1.4r. Because 0.7·√2 ≈ 0.99,
        // it starts about at the rim. With r = 14 it goes from (cx+9.8, cy+9.8) to (cx+19.6,
        // cy+19.6).
        canvas.drawLine(cx + r * 0.7f, cy + r * 0.7f, cx + r * 1.4f, cy + r * 1.4f, iconPaint)
    }

    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
        iconPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        iconPaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
