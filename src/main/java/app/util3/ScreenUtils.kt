package app.util3

import android.content.Context

/** Screen sizes for layouts that size themselves from the display. */
object ScreenUtils {

    /** The width of the display, in pixels. */
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
