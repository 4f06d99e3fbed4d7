/*
 * Color helpers backed by two process-wide maps keyed by the packed numeric color, so each
 * distinct Int or Long value yields one reused Color. parseHexColor shares the Long map with
 * fromLongCached, and entries are never removed.
 */
package com.melrinex.lib.view

import androidx.compose.ui.graphics.Color

private val intColorCache = HashMap<Int, Color>()
private val longColorCache = HashMap<Long, Color>()

/**
 * Alpha uses a 0–255 scale, so 128 gives about 0.502. Red, green and blue are kept unchanged.
 */
fun Color.withAlpha(alpha: Long): Color {
    return Color(red = red, green = green, blue = blue, alpha = alpha / 255f)
}

fun Int.fromIntCached(): Color {
    return intColorCache.getOrPut(this) { Color(this) }
}

fun Long.fromLongCached(): Color {
    return longColorCache.getOrPut(this) { Color(this) }
}

fun String.parseHexColor(): Color {
    val colorHex = removePrefix("#")

    // Non-hex characters or an empty string make toLong throw NumberFormatException before the
    // length check runs.
    val colorValue = colorHex.toLong(16)
    // Six digits get opaque alpha added, so "3981F4" becomes 0xFF3981F4, which is the same key as
    // 0xFF3981F4.fromLongCached().
    val cacheKey = if (colorHex.length == 6) colorValue or 0xFF000000L else colorValue
    // The key is the numeric ARGB value, so "#3981F4" and "3981F4" share one entry.
    longColorCache[cacheKey]?.let { return it }

    // Only 6 or 8 digits after the optional "#" are accepted, so "#FFF" throws
    // IllegalArgumentException.
    val color = when (colorHex.length) {
        6 -> { // RGB (24-bit)
            val r = (colorValue shr 16) and 0xFFL
            val g = (colorValue shr 8) and 0xFFL
            val b = colorValue and 0xFFL
            Color(
                red = r.toFloat() / 255f,
                green = g.toFloat() / 255f,
                blue = b.toFloat() / 255f,
                alpha = 1f
            )
        }
        8 -> { // ARGB (32-bit)
            // Eight digits are read as AARRGGBB, so "80FFFFFF" gives white with alpha 128/255.
            val a = (colorValue shr 24) and 0xFFL
            val r = (colorValue shr 16) and 0xFFL
            val g = (colorValue shr 8) and 0xFFL
            val b = colorValue and 0xFFL
            Color(
                red = r.toFloat() / 255f,
                green = g.toFloat() / 255f,
                blue = b.toFloat() / 255f,
                alpha = a.toFloat() / 255f
            )
        }
        else -> throw IllegalArgumentException("Invalid color format: $this")
    }

    longColorCache[cacheKey] = color
    return color
}
