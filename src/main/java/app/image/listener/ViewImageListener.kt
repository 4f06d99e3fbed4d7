/*
 * Adds the target view, typed by T, to the image request callbacks.
 */
package app.image.listener

import android.view.View

/**
 * view加载图片的监听
 */
interface ViewImageListener<T : View> : ImageRequestListener {

    val view: T
}
