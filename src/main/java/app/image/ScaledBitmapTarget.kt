/*
 * A Glide target that shows the bitmap and sets the ImageView's height to keep the bitmap's aspect
 * ratio at the view's current width.
 */
package app.image

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.ImageViewTarget

/**
 * 等比例缩放的
 */
class ScaledBitmapTarget(private val imageView: ImageView) : ImageViewTarget<Bitmap>(imageView) {
    override fun setResource(resource: Bitmap?) {
        if (resource == null) return
        view.setImageBitmap(resource)
        val imageViewWidth = imageView.width
        val bitmapWidth = resource.width
        // E.g. a 1080-wide view with a 540x300 bitmap gives scale 2 and height 600; an unmeasured
        // view of width 0 gets height 0.
        val scale = imageViewWidth / bitmapWidth.toFloat()
        val imageViewHeight = ((resource.height) * scale).toInt()
        val layoutParams = imageView.layoutParams
        layoutParams.height = imageViewHeight
        imageView.layoutParams = layoutParams

    }
}
