package com.rallato.client.webview

import android.content.Context
import com.rallato.clientapp.widget.imagepreview.PreviewImageController
import imageshare.ImageBean
import app.menu.GenericMenuItemCallBack

/**
 * Selecting the menu item has the preview save the image at that position to the gallery.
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
