package dimension

import kotlin.math.roundToInt

/**
 * A measured or converted length in pixels, rounded to the nearest whole pixel (e.g. a text width
 * of 27.6px gives 28).
 */
val Float.roundPx: Int
    get() = roundToInt()
