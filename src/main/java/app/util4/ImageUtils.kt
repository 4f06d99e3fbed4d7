package app.util4

import android.content.Context
import kotlin.math.min

/** Image sizes derived from the screen. */
object ImageUtils {

    /** Edge length of a video thumbnail: the screen's shorter side, in pixels. */
    @JvmStatic
    fun getThumbnailSize(context: Context): Int {
        val metrics = context.resources.displayMetrics
        return min(metrics.widthPixels, metrics.heightPixels)
    }
}
