package com.rallato.clientapp.widget.imagepreview

/**
 * Implemented by preview pages: loadImage reports through the callback, onPageSelected follows
 * paging.
 */
interface PreviewImageController {

    /**
     * 加载图片
     */
    fun loadImage(position: Int, success: PreviewImageActivity.SaveCallback)

    /**
     * 页面选中
     */
    fun onPageSelected(position: Int)
}
