package app.player

import com.aliyun.player.IPlayer

/**
 * The controls of the view that shows the current video; [VideoPlayerManager] mirrors its commands
 * for the current video onto it.
 */
interface PlayerControl {
    fun start()
    fun pause(changeUi: Boolean)
    fun stop()
    fun reset()
    fun prepare()
    fun release()
    fun seekTo(progress: Long, isAccurate: Boolean)
    fun selectTrack(index: Int)
    fun setScaleMode(mode: IPlayer.ScaleMode)
    fun setMute(mute: Boolean)
}
