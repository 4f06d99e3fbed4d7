/*
 * Renders the Aliyun player's video onto a SurfaceView. After attachToPlayer links this view to a
 * PreviewVideoPlayerView, a holder callback keeps the player's display in step with the surface.
 * The callback hands the holder to the player when the surface is created and redraws on size
 * changes. It clears the display when the surface is destroyed.
 */
package com.rallato.clientapp.widget.videoplayer.views

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import player.PlayerAttachable

class PreviewSimpleRender : SurfaceView, PlayerAttachable {

    override lateinit var playerView: PreviewVideoPlayerView

    /**
     * Each call registers one more holder callback, so attaching twice makes every surface event
     * reach the player twice.
     */
    override fun attachToPlayer(playerView: PreviewVideoPlayerView) {
        super.attachToPlayer(playerView)

        addSurfaceCallback()
    }

    private fun addSurfaceCallback() {
        val callback: SurfaceHolder.Callback = object : SurfaceHolder.Callback {
            // The callbacks read playerView only when they fire, so it must be initialized before
            // the surface appears.
            override fun surfaceCreated(holder: SurfaceHolder) {
                playerView.aliyunPlayer.setDisplay(holder)
                playerView.aliyunPlayer.redraw()
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                playerView.aliyunPlayer.redraw()
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // Detaches the player so it stops drawing into a surface that no longer exists.
                playerView.aliyunPlayer.setDisplay(null)
            }

        }

        holder.addCallback(callback)
    }

    constructor(context: Context?)
            : super(context)

    constructor(context: Context?, attrs: AttributeSet?)
            : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    companion object

}
