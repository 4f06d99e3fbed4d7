/*
 * Callback hooks for an image's start, cancel and error, each a no-op by default.
 */
package app.image.listener

import coil3.Image

/**
 * 图片请求监听器
 */
interface ImageRequestListener {

    fun onStart(request: Image?) {}

    fun onCancel(request: Image?) {}

    fun onError(request: Image?) {}
}
