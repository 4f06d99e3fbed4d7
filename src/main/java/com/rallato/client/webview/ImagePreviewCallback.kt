package com.rallato.client.webview

import android.content.Context
import com.rallato.clientapp.widget.imagepreview.PreviewImageController
import imageshare.ImageBean
import app.menu.GenericMenuItemCallBack

/**
 * Selecting a menu item moves the preview to that position.
 */
internal class ImagePreviewCallback : GenericMenuItemCallBack<ImageBean, PreviewImageController> {
    override fun onItemClick(
        context: Context,
        handle: PreviewImageController,
        data: ImageBean,
        position: Int
    ) {
        handle.onPageSelected(position)
    }
}
