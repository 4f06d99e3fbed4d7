package gq

import kotlin.math.ceil

/**
 * Rounds up to a whole number of pixels, so a measured size never cuts off a fraction.
 */
fun ceilToInt(value: Float): Int = ceil(value).toInt()
