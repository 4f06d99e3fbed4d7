/*
 * Pauses the current player when the lifecycle owner pauses and starts it again on resume, unless
 * it was already paused. The state read during ON_PAUSE is kept in lastPlayerState and checked
 * again in ON_RESUME, so a video that was paused beforehand stays paused after the owner resumes.
 */
package com.rallato.clientapp.shortvideo.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.player.PlayerState
import app.player.VideoPlayerManager
import com.tencent.mars.xlog.Log

class ShortVideoLifecycleImpl(private val videoPlayerManager: VideoPlayerManager) : LifecycleEventObserver {

    private var lastPlayerState: PlayerState? = null

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        Log.d("HolderLifecycleImpl", "onStateChanged source:$source event:$event")
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                //记录onPause之前是否已经停止播放
                lastPlayerState = videoPlayerManager.getCurPlayerState()
                Log.d("HolderLifecycleImpl", "ON_PAUSE state:$lastPlayerState")
                if (lastPlayerState != PlayerState.PAUSED) {
                    //之前是没有停止播放的话，就停止
                    videoPlayerManager.pauseCurPlayer()
                }
            }

            Lifecycle.Event.ON_RESUME -> {
                Log.d("HolderLifecycleImpl", "ON_RESUME preState:$lastPlayerState")
                // lastPlayerState is still null if no ON_PAUSE came first, and null is not PAUSED,
                // so a first resume starts the player.
                if (lastPlayerState != PlayerState.PAUSED) {
                    videoPlayerManager.startCurPlayer()
                }
            }
            else -> {}
        }
    }
}
