/*
 * Paints the apk_update_top image across the full bounds width at a fixed top height, then a white
 * panel from just above the image's bottom edge down to the bottom, rounding only the panel's
 * lower corners. Alpha and color filters are ignored.
 */
package ui.drawable2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.container.R

class RoundedTopDrawable(private val context: Context) : Drawable() {

    private var radius: Float

    private var topHeight: Int

    private var rect: RectF

    private var paint: Paint

    private var path: Path

    private var srcRect: Rect = Rect()

    private var dstRect: Rect = Rect()

    /**
     * Decoded eagerly when the drawable is constructed; srcRect below then covers the whole
     * bitmap.
     */
    private var bitmap: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.apk_update_top)


    init {
        radius = context.resources.getDimension(R.dimen.common_20)
        topHeight = context.resources.getDimenPixelOffset(R.dimen.common_264)
        rect = RectF()
        paint = Paint().apply {
            isAntiAlias = true
            isDither = true
            color = Color.WHITE
        }
        path = Path()

        srcRect.run {
            set(0, 0, bitmap.width, bitmap.height)
        }

    }

    override fun draw(canvas: Canvas) {
        // The width follows the bounds, but the height is always topHeight. Drawing starts at 0,0
        // rather than at bounds.left and bounds.top.
        dstRect.run {
            set(0, 0, bounds.width(), topHeight)
        }
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint)

        // Reset on every draw so rounded rects from earlier draws don't pile up in the path.
        path.reset()

        val resources = context.resources
        rect.left = 0F
        rect.right = bounds.width().toFloat()
        // Starting the panel common_2 above topHeight makes it overlap the image, and since it is
        // drawn afterward, the white covers that strip.
        rect.top = topHeight.toFloat() - resources.getDimenPixelOffset(R.dimen.common_2)
        rect.bottom = bounds.height().toFloat()

        // 只有下部为圆角，上部无圆角
        val outerR = floatArrayOf(0F, 0F, 0F, 0F, radius, radius, radius, radius)
        path.addRoundRect(rect, outerR, Path.Direction.CCW)
        canvas.drawPath(path, paint)
    }


    override fun setAlpha(alpha: Int) {
        // ignore
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // ignore
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSPARENT
    }
}
