package app.video3

import app.player.VideoPlayerManager
import com.rallato.clientapp.shortvideo.bean.VideoBean
import com.tencent.mars.xlog.Log

/**
 * Follows what a video page shows for its analytics log: the video on screen and how the user got
 * to it (swipe, refresh, back). Written from BaseVideoFragment, its only caller.
 */
class ShortVideoPresenter(private val pageName: String, private val player: VideoPlayerManager) {
    private var video: VideoBean? = null

    fun setVideo(bean: VideoBean?) {
        video = bean
        log("show")
    }

    fun onRefresh() = log("refresh")

    fun onSwipeUp() = log("swipeUp")

    fun onSwipeDown() = log("swipeDown")

    fun onPageShow() = log("pageShow")

    fun bindPlayer() = log("bindPlayer state:${player.getCurPlayerState()}")

    fun releasePlayer() = log("releasePlayer state:${player.getCurPlayerState()}")

    private fun log(event: String) {
        Log.d("ShortVideoPresenter", "$pageName $event video:${video?.id} ${pageNameFor(video)}")
    }
}
