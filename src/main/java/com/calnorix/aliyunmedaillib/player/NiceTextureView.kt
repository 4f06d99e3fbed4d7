package com.calnorix.aliyunmedaillib.player

import android.content.Context
import android.view.TextureView

/**
 * The surface the short-video player draws a video on.
 */
class NiceTextureView(context: Context) : TextureView(context)
