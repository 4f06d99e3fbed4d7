/*
 * Draws one clear-icon bitmap, scaled into a fixed square that is shifted right by a padding gap,
 * with all sizes read from dimension resources in the constructor.
 */
package drawable

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.rallato.clientapp.commonres.R

class ClearIconDrawable(context: Context) : Drawable() {
    private val padding: Int
    private val paint: Paint
    private val bitmap: Bitmap
    private val srcRect: Rect
    private val dstRect: Rect

    init {
        // getDimensionPixelSize rounds and keeps a nonzero size at least one pixel, while
        // bitmapSize below uses getDimensionPixelOffset, which truncates.
        padding = context.resources.getDimensionPixelSize(R.dimen.common_12)
        paint = Paint().apply {
            isAntiAlias = true
        }
        bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.common_icon_text_clear)
        srcRect = Rect()
        dstRect = Rect()
        srcRect.left = 0
        srcRect.top = 0
        srcRect.right = bitmap.width
        srcRect.bottom = bitmap.height
        val bitmapSize = context.resources.getDimensionPixelOffset(R.dimen.common_40)
        // The bounds are padding + bitmapSize wide and bitmapSize tall; with padding 36 and
        // bitmapSize 120, the bounds are 156 by 120 and the icon fills x 36 to 156, leaving the
        // left 36 pixels empty.
        setBounds(
            0, 0,
            padding + bitmapSize, bitmapSize
        )
        dstRect.left = padding
        dstRect.top = 0
        dstRect.right = padding + bitmapSize
        dstRect.bottom = bitmapSize
    }

    /**
     * Draws into the fixed dstRect, so a later setBounds neither moves nor resizes the icon.
     */
    override fun draw(canvas: Canvas) {
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint)
    }

    /**
     * Alpha and colour filter requests have no effect on drawing.
     */
    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}

    @Deprecated("Deprecated in Java")
    @PixelFormat.Opacity
    override fun getOpacity(): Int {
        return PixelFormat.TRANSPARENT
    }
}
