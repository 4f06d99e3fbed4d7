package app.player

import com.aliyun.player.IPlayer

/**
 * A short-video player's state as its views see it. PLAY is a start that was asked for and not yet
 * confirmed by the player; PLAYING is the player's own "started".
 */
enum class PlayerState {
    UNKNOWN, IDLE, PREPARING, PREPARED, PLAY, PLAYING, PAUSED, STOPPED, COMPLETION, ERROR;

    companion object {
        /** The state for one of [IPlayer]'s state codes. */
        fun of(code: Int): PlayerState = when (code) {
            IPlayer.idle -> IDLE
            IPlayer.initalized -> PREPARING
            IPlayer.prepared -> PREPARED
            IPlayer.started -> PLAYING
            IPlayer.paused -> PAUSED
            IPlayer.stopped -> STOPPED
            IPlayer.completion -> COMPLETION
            IPlayer.error -> ERROR
            else -> UNKNOWN
        }
    }
}
