package app.player

import android.content.Context
import android.os.SystemClock
import android.view.Surface
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.nativeclass.TrackInfo
import com.aliyun.player.source.VidSts

/**
 * One pooled Aliyun player for one video (its [vidSts]). It relays the player's events to any
 * number of [PlayerListener]s and its states, as [PlayerState], to [StateListener]s.
 * [VideoPlayerManager] keeps up to three of these and reuses the one used longest ago.
 */
class ShortVideoPlayer(context: Context) {

    private val player: AliPlayer = AliPlayerFactory.createAliPlayer(context.applicationContext)
    private val listeners = LinkedHashSet<PlayerListener>()
    private val stateListeners = LinkedHashSet<StateListener>()
    private var state = PlayerState.UNKNOWN
    /** When this player was last given or asked for its source; the oldest one is reused first. */
    private var sourceTime = 0L
    /** A pause asked for without changing the UI is not passed on to the state listeners. */
    private var silentPause = false
    /** The position most recently asked for by [seekTo]. */
    private var seekPosition = 0L

    var vidSts: VidSts? = null
        private set

    init {
        player.setOnPreparedListener { listeners.toList().forEach { it.onPrepared() } }
        player.setOnRenderingStartListener { listeners.toList().forEach { it.onRenderingStart() } }
        player.setOnLoadingStatusListener(object : IPlayer.OnLoadingStatusListener {
            override fun onLoadingBegin() = listeners.toList().forEach { it.onLoadingBegin() }
            override fun onLoadingProgress(percent: Int, netSpeed: Float) =
                listeners.toList().forEach { it.onLoadingProgress(percent, netSpeed) }
            override fun onLoadingEnd() = listeners.toList().forEach { it.onLoadingEnd() }
        })
        player.setOnInfoListener { info -> listeners.toList().forEach { it.onInfo(info) } }
        player.setOnErrorListener { error -> listeners.toList().forEach { it.onError(error) } }
        player.setOnCompletionListener { listeners.toList().forEach { it.onCompletion() } }
        player.setOnSeekCompleteListener { listeners.toList().forEach { it.onSeekComplete(seekPosition) } }
        player.setOnTrackChangedListener(object : IPlayer.OnTrackChangedListener {
            override fun onChangedSuccess(trackInfo: TrackInfo) =
                listeners.toList().forEach { it.onTrackChanged(trackInfo) }
            override fun onChangedFail(trackInfo: TrackInfo, errorInfo: com.aliyun.player.bean.ErrorInfo) =
                listeners.toList().forEach { it.onTrackChangeFailed(trackInfo, errorInfo) }
        })
        player.setOnStateChangedListener { code ->
            listeners.toList().forEach { it.onStateChanged(code) }
            val quiet = silentPause && code == IPlayer.paused
            silentPause = false
            changeState(PlayerState.of(code), notify = !quiet)
        }
    }

    private fun changeState(newState: PlayerState, notify: Boolean = true) {
        state = newState
        if (notify) stateListeners.toList().forEach { it.onStateChanged(newState) }
    }

    /** Gives the player a new video; it is prepared on [prepare]. */
    fun setSource(sts: VidSts?) {
        vidSts = sts
        markSourceTime()
        if (sts != null) player.setDataSource(sts)
    }

    fun markSourceTime() {
        sourceTime = SystemClock.elapsedRealtime()
    }

    fun getSourceTime(): Long = sourceTime

    fun getState2(): PlayerState = state

    fun prepare() {
        changeState(PlayerState.PREPARING)
        player.prepare()
    }

    fun start() {
        changeState(PlayerState.PLAY)
        player.start()
    }

    fun pause(changeUi: Boolean) {
        silentPause = !changeUi
        player.pause()
    }

    fun stop() = player.stop()

    fun reset() = player.reset()

    fun release() {
        player.release()
        changeState(PlayerState.UNKNOWN, notify = false)
    }

    fun seekTo(progress: Long, isAccurate: Boolean) {
        seekPosition = progress
        player.seekTo(progress, if (isAccurate) IPlayer.SeekMode.Accurate else IPlayer.SeekMode.Inaccurate)
    }

    fun clearScreen() = player.clearScreen()

    fun redraw() = player.redraw()

    fun onSurfaceChanged() = player.surfaceChanged()

    fun setSurface(surface: Surface?) = player.setSurface(surface)

    fun setScaleMode(mode: IPlayer.ScaleMode) = player.setScaleMode(mode)

    fun setMute(mute: Boolean) = player.setMute(mute)

    fun setLoop(loop: Boolean) = player.setLoop(loop)

    fun selectTrack(index: Int) = player.selectTrack(index)

    fun getCurrentTrack(type: TrackInfo.Type): TrackInfo? = player.currentTrack(type)

    fun getTrackInfos(): List<TrackInfo?>? = player.mediaInfo?.trackInfos

    fun getDuration(): Long = player.duration

    fun addListener(listener: PlayerListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: PlayerListener) {
        listeners.remove(listener)
    }

    fun addStateListener(listener: StateListener) {
        stateListeners.add(listener)
    }

    fun removeStateListener(listener: StateListener) {
        stateListeners.remove(listener)
    }

    fun removeAllListeners() {
        listeners.clear()
        stateListeners.clear()
    }
}
