package com.rallato.clientapp.home.home.top

/**
 * Receives the scroll offset together with the screen height.
 */
interface ScrollListener {
    /**
     * @param offset 滚动偏移量
     * @param screenHeight 手机屏幕的高度
     */
    fun onScroll(offset: Int, screenHeight: Int)
}
