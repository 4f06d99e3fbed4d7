/*
 * Callback fired when SlideFloatingServiceButton's panel is released after a rightward slide.
 */
package com.rallato.clientapp.common.widget

interface SlideFloatingListener {

    /**
     * 客服按钮滑出屏幕
     */
    fun onSlideOut()

}
