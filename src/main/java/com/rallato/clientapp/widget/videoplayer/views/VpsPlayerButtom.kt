/*
 * An image control that, once attached to a PreviewVideoPlayerView, shows a play, pause or error
 * icon for the player state, hides along with the shared controls, and on a tap drives the player
 * according to curPlayerState. Nothing is wired until attachToPlayer runs, which the player view
 * triggers when this control is added as its child.
 */
package com.rallato.clientapp.widget.videoplayer.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.aliyun.player.IPlayer
import com.rallato.aliyunmedaillib.R
import player.PlayerAttachable
import control.DisplayToggleListener

/**
 * @Description:自定义一个按钮
 */
class VpsPlayerButtom : AppCompatImageView,PlayerAttachable{
    override lateinit var playerView: PreviewVideoPlayerView
    /**
     * Called after a tap in the completion state resets the player; if it is unset, that tap only
     * resets the player.
     */
    var replayAction:(() -> Unit) ?= null
    constructor(context: Context):super(context)
    constructor(context: Context,attrs: AttributeSet?):super(context,attrs)
    constructor(context: Context,attrs: AttributeSet?,defStyleAttr: Int):super(context,attrs,defStyleAttr)

    override fun attachToPlayer(playerView: PreviewVideoPlayerView) {
        super<PlayerAttachable>.attachToPlayer(playerView) //按钮需要和播放器产生联系

        // Any state not listed here leaves the current icon as it is.
        playerView.addOnStateChangedListener {
            when (it) {
                IPlayer.prepared,IPlayer.paused -> {
                    this.setImageResource(R.mipmap.wedgit_video_play_normal)
                }

                IPlayer.started -> {
                    this.setImageResource(R.mipmap.wedgit_video_pause_normal)
                }

                IPlayer.completion -> {
                    this.setImageResource(R.mipmap.wedgit_video_play_normal)
                }
                IPlayer.error -> {
                    this.setImageResource(android.R.drawable.ic_dialog_info)
                }
            }
        }

        playerView.addDisplayToggleListener(object : DisplayToggleListener{
            override fun onDisplayToggle(show: Boolean) {
                // INVISIBLE rather than GONE keeps the button's space in the layout while it is
                // hidden.
                this@VpsPlayerButtom.visibility = if(show)View.VISIBLE else View.INVISIBLE
            }
        })

        // Reads the state cached by the player view, so the action matches the last SDK state
        // change; a tap in any state not listed does nothing.
        this.setOnClickListener {
            when (playerView.curPlayerState) {
                //准备好和暂停状态重新播放
                IPlayer.prepared, IPlayer.paused -> {
                    playerView.aliyunPlayer.start()
                }

                IPlayer.started -> {
                    playerView.aliyunPlayer.pause()
                }

                IPlayer.error -> {
                    playerView.aliyunPlayer.start()
                }

                IPlayer.completion -> {
                    playerView.aliyunPlayer.reset()
                    replayAction?.invoke()
                }
            }

        }
    }
}
