package math

import kotlin.math.roundToInt

/** Rounds to the nearest whole number, as [roundToInt] does. */
fun Float.toRoundedInt(): Int = roundToInt()
