/*
 * Base for player-bound layouts. At construction it gets the VideoPlayerManager for its context,
 * and it registers or unregisters player and state listeners under the video id taken from the
 * subclass's vidSts. Subclasses supply vidSts and an error-state handler.
 */
package com.rallato.clientapp.shortvideo.ui

import android.content.Context
import android.util.AttributeSet
import com.aliyun.player.source.VidSts
import com.rallato.clientapp.common.widget.CustomLayout
import app.player.PlayerListener
import app.player.StateListener
import app.player.VideoPlayerManager
import app.shortvideo.mvi.VideoErrorType

abstract class VideoCustomLayout(
    context: Context, attr: AttributeSet? = null, def: Int = 0
) : CustomLayout(context, attr, def) {
    protected val videoPlayerManager = VideoPlayerManager.getOrCreate(context)
    abstract var vidSts: VidSts?
    abstract fun setExceptionState(state: VideoErrorType)
    /**
     * Re-read on each use. vidSts must not change between addCallbacks and removeCallbacks, or the
     * removal targets a different id than the registration. Null listeners are skipped.
     */
    protected val vid get() = vidSts?.getVid()

    protected fun addCallbacks(playerCallback: PlayerListener?, stateCallback: StateListener?) {
        playerCallback?.also {
            videoPlayerManager.addListenerCallback(vid, it)
        }
        stateCallback?.also {
            videoPlayerManager.addStateCallback(vid, it)
        }
    }

    protected fun removeCallbacks(playerCallback: PlayerListener?, stateCallback: StateListener?) {
        playerCallback?.also {
            videoPlayerManager.removeListenerCallback(vid, it)
        }
        stateCallback?.also {
            videoPlayerManager.removeStateCallback(vid, it)
        }
    }
}
