package ui.drawable2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.rallato.clientapp.container.R

class ApkUpdateButtonDrawable(context: Context) : Drawable() {
    /**
     * Decoded on first draw, not at construction.
     */
    private val bitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(context.resources, R.drawable.apk_update_button)
    }

    private val paint: Paint = Paint().apply {
        isAntiAlias = true
        isDither = true
    }

    private var width: Int = 0

    private var height: Int = 0

    // 将图片缩放到目标宽高
    private fun createScaleMatrix(width: Int, height: Int): Matrix {
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height
        val matrix = Matrix()
        // The scales are independent, so aspect ratio is not kept. For example, a 200×60 bitmap on
        // a 400×90 canvas gives scaleX 2.0 and scaleY 1.5.
        val scaleX = width / bitmapWidth.toFloat()
        val scaleY = height / bitmapHeight.toFloat()
        matrix.postScale(scaleX, scaleY)
        return matrix
    }

    override fun draw(canvas: Canvas) {
        // The target size comes from the canvas, read fresh on each draw, and a new matrix is
        // built every time.
        canvas.drawBitmap(bitmap, createScaleMatrix(canvas.width, canvas.height), paint)
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        // Reports TRANSPARENT whatever the bitmap contains.
        return PixelFormat.TRANSPARENT
    }

    /**
     * Records the bounds' width and height after the base class stores them.
     */
    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        width = right - left
        height = bottom - top
    }
}
