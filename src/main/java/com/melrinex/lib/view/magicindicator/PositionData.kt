/*
 * Holds a horizontal span by its left and right edges and derives its width.
 */
package com.melrinex.lib.view.magicindicator

class PositionData(val left: Int, private val right: Int) {
    val width: Int = right - left
}
