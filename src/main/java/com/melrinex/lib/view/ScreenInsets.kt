/*
 * Screen width and top and bottom safe-area insets, recomputed on every read.
 */
package com.melrinex.lib.view

class ScreenInsets {
    val screenWidth: Int get() = context.resources.displayMetrics.widthPixels
    val bottomInset: Int get() = safeArea.bottom
    val topInset: Int get() = safeArea.top
}
