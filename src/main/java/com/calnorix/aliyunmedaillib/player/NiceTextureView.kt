package com.calnorix.aliyunmedaillib.player

import android.content.Context
import android.view.TextureView

/**
 * The surface the short-video player draws a video on. Not opaque: until a frame is drawn the
 * player's black background shows through it.
 */
class NiceTextureView(context: Context) : TextureView(context) {
    init {
        isOpaque = false
    }
}
