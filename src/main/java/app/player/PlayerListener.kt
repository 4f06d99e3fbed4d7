package app.player

import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.nativeclass.TrackInfo

/**
 * The events of a short-video player, in one listener; a view overrides the ones it shows.
 */
interface PlayerListener {
    fun onPrepared() {}
    fun onRenderingStart() {}
    fun onLoadingBegin() {}
    fun onLoadingProgress(percent: Int, netSpeed: Float) {}
    fun onLoadingEnd() {}
    fun onInfo(info: InfoBean) {}
    fun onError(errorInfo: ErrorInfo) {}
    fun onCompletion() {}
    fun onSeekComplete(progress: Long) {}
    fun onStateChanged(newState: Int) {}
    fun onTrackChanged(info: TrackInfo) {}
    fun onTrackChangeFailed(info: TrackInfo, errorInfo: ErrorInfo) {}
    /** The screen switched between portrait (true) and landscape. */
    fun onScreenModeChanged(portrait: Boolean) {}
    /** Playback started (again); the views refresh what they show. */
    fun onPlayStarted() {}
}
