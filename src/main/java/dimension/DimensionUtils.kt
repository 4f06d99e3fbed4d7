package dimension

/**
 * The shrunk pixel helper `AppView` calls (written from its call): a float size in pixels made a
 * whole pixel count.
 */
object DimensionUtils {

    /** Rounds a float pixel size to the nearest whole pixel, e.g. 83.6 gives 84. */
    fun floatDpToPx(px: Float): Int = Math.round(px)
}
