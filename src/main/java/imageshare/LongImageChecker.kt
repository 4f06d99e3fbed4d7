package imageshare

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

/**
 * Tells a long image (a picture more than three times as tall as it is wide) from an ordinary one,
 * so list cells crop it from the top instead of squeezing it.
 */
object LongImageChecker {

    /**
     * Uses [bitmap]'s size when one is given, else the size stored in the image's file; an image
     * whose size can't be read (a remote one) is not long.
     */
    fun isLongImage(image: ImageBean, bitmap: Bitmap?): Boolean {
        if (bitmap != null) {
            return bitmap.height > bitmap.width * 3
        }
        val file = File(image.bestUrl)
        if (!file.isFile) return false
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, options)
        return options.outWidth > 0 && options.outHeight > options.outWidth * 3
    }
}
