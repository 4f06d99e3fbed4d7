package com.rallato.clientapp.im.common

import com.rallato.clientapp.widget.imagepreview.ImageItem

/** The gallery's photos as the chat reads them. */
interface ImageDataSource {

    /** Told the newest photo, which the chat may recommend to send. */
    interface OnImageLoadedListener {
        fun onImageItemSelected(imageItem: ImageItem)
    }
}
