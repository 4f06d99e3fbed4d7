package app.image.listener

import coil3.n

/**
 * 图片请求监听器
 */
interface ImageRequestListener {

    /**
     * Every callback has an empty body, so implementers override only the events they need.
     */
    fun onStart(request: n) {}

    fun onCancel(request: n) {}

    fun onError(request: n) {}
}
