package app.dimension

/**
 * Pixel helpers for the search filter drawables and AppView (written from their calls: a measured float
 * size turned into whole pixels for bounds).
 */
object DimensionUtils {

    /** Rounds a float pixel size to the nearest whole pixel. */
    fun toIntPx(px: Float): Int = Math.round(px)
}
