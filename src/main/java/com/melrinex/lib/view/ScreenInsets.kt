package com.melrinex.lib.view

class ScreenInsets {
    /**
     * Each property is read live on every access, so it follows the latest safe area stored by the
     * activity.
     */
    val screenWidth: Int get() = AppContext.context.resources.displayMetrics.widthPixels
    val bottomInset: Int get() = AppContext.safeArea.bottom
    val topInset: Int get() = AppContext.safeArea.top
}
