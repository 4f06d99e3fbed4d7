package screen

import android.content.res.Resources

/** The system bars' sizes, as the video views lay out around them. */
object SystemBars {
    /** The status bar's height in px; 0 where the system defines none. */
    fun height(): Int {
        val resources = Resources.getSystem()
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}

/** Screen areas the feed keeps free. */
object ScreenUtils {
    /** The height a full-height portrait video leaves free at the top: the status bar. */
    fun reservedHeight(): Int = SystemBars.height()
}
