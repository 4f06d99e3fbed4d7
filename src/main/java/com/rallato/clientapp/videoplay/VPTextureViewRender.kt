package com.rallato.clientapp.videoplay

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView

/**
 * The picture of a [VideoPlayerView]: a TextureView whose surface is handed to the player of the
 * view's video once it exists, unless binding is held off ([setDoNotBindSurface]); the owner then
 * binds [videoSurface] itself.
 */
class VPTextureViewRender : TextureView, TextureView.SurfaceTextureListener {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        surfaceTextureListener = this
    }

    var videoSurface: Surface? = null
        private set

    private var doNotBindSurface = false

    fun setDoNotBindSurface(value: Boolean) {
        doNotBindSurface = value
    }

    private fun bind() {
        if (doNotBindSurface) return
        (parent as? VideoPlayerView)?.let { it.videoPlayerManager.setSurface(it.vid, videoSurface) }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        videoSurface = Surface(surface)
        bind()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        (parent as? VideoPlayerView)?.let { it.videoPlayerManager.surfaceChanged(it.vid) }
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        videoSurface?.release()
        videoSurface = null
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
}
