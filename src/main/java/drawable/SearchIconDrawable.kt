/*
 * Draws a rounded background that fills the whole canvas, with a search icon bitmap placed at a
 * fixed offset on top. All sizes come from dimension resources read once in the constructor; draw
 * only reads them.
 */
package drawable

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.commonres.R

class SearchIconDrawable(context: Context) : Drawable() {
    private val padding: Int
    private val borderRadius: Int
    private val backgroundPaint: Paint
    private val iconSize: Int
    private val iconBitmap: Bitmap
    private val iconRect: Rect
    private val areaRect: Rect

    init {
        padding = context.resources.getDimensionPixelSize(R.dimen.common_12)
        // The corner radius reuses the padding value for both the x and y radii.
        borderRadius = padding
        backgroundPaint = Paint().apply {
            isAntiAlias = true
        }
        iconSize = context.resources.getDimenPixelOffset(R.dimen.common_32)
        iconBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.common_search_gray_1)
        setTint(Color.parseColor("#C8CDD4"))
        iconRect = Rect()
        areaRect = Rect()
        iconRect.left = 0
        iconRect.top = 0
        iconRect.right = iconBitmap.width
        iconRect.bottom = iconBitmap.height
        // The icon box starts at the common_24 and common_19 offsets and spans iconSize each way,
        // and the whole bitmap is scaled into it; offsets 72 and 57 with iconSize 96 give a box
        // from 72,57 to 168,153.
        areaRect.left = context.resources.getDimenPixelOffset(R.dimen.common_24)
        areaRect.top = context.resources.getDimenPixelOffset(R.dimen.common_19)
        areaRect.right = areaRect.left + iconSize
        areaRect.bottom = areaRect.top + iconSize
    }

    override fun draw(canvas: Canvas) {
        // The paint colour is set on every draw, just before the background is painted.
        backgroundPaint.color = Color.parseColor("#F3F5F8")
        // The size comes from canvas.width and canvas.height rather than the drawable's bounds, so
        // the background covers the whole canvas.
        canvas.drawRoundRect(
            0F, 0F,
            canvas.width.toFloat(), canvas.height.toFloat(),
            borderRadius.toFloat(), borderRadius.toFloat(),
            backgroundPaint
        )
        // Drawn after the background so the icon sits on top, at the fixed areaRect position.
        canvas.drawBitmap(iconBitmap, iconRect, areaRect, backgroundPaint)
    }

    @Deprecated("Deprecated in Java")
    @PixelFormat.Opacity
    override fun getOpacity(): Int {
        return PixelFormat.TRANSPARENT
    }

    /**
     * Alpha and colour filter requests are ignored, as in ClearIconDrawable.
     */
    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}
}
