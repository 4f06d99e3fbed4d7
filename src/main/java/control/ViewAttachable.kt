package control

import com.rallato.clientapp.videoplay.VideoPlayerView

/** A control view that, once added to a [VideoPlayerView], hooks itself to that player. */
interface ViewAttachable {
    fun attachTo(playerView: VideoPlayerView)
}
