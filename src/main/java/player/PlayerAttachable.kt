package player

import com.rallato.clientapp.widget.videoplayer.views.PreviewVideoPlayerView

/**
 * A child of [PreviewVideoPlayerView] that works with its player: the player view calls
 * [attachToPlayer] as the child is added, which records the player and binds to it.
 */
interface PlayerAttachable {
    var playerView: PreviewVideoPlayerView

    fun attachToPlayer(playerView: PreviewVideoPlayerView) {
        bindPlayerView(playerView)
    }

    fun bindPlayerView(playerView: PreviewVideoPlayerView) {
        this.playerView = playerView
    }
}
