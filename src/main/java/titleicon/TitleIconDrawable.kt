package titleicon

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.widget.TextView

/**
 * The mark in front of a feed's date title: a short blue rounded bar as tall as the title's text,
 * sized from the text view it is attached to (its bounds are set here, as setCompoundDrawables
 * needs).
 */
class TitleIconDrawable(textView: TextView) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#3981F4") }
    private val rect = RectF()

    init {
        val height = textView.textSize.toInt()
        setBounds(0, 0, (height / 4).coerceAtLeast(1), height)
    }

    override fun draw(canvas: Canvas) {
        rect.set(bounds)
        val radius = rect.width() / 2
        canvas.drawRoundRect(rect, radius, radius, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
