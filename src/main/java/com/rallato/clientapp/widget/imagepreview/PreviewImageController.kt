package com.rallato.clientapp.widget.imagepreview

/**
 * Implemented by preview pages: loadImage reports through the callback, onPageSelected saves the
 * image at the position to the gallery (the menus' 保存图片 items call it).
 */
interface PreviewImageController {

    /**
     * 加载图片
     */
    fun loadImage(position: Int, success: PreviewImageActivity.SaveCallback)

    /**
     * 保存图片 (the image at the position, to the gallery)
     */
    fun onPageSelected(position: Int)
}
