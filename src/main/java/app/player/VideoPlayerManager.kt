/*
 * Keeps a small pool of ShortVideoPlayer instances, each identified by the vid of its VidSts
 * source, and routes playback commands to the player holding a given vid. When that vid is also
 * the current player's, most commands first go to a weakly held PlayerControl. curPlayer marks the
 * player whose events reach the registered PlayerListener and StateListener. Its setter moves
 * those listeners whenever the current player changes. obtainPlayer grows the pool up to three
 * players, then reuses a blank or the oldest one, and releaseOtherPlayerExcept shrinks it to the
 * players for one vid. The companion builds the single manager from the application context.
 */
package app.player

import android.content.Context
import android.view.Surface
import com.aliyun.player.IPlayer
import com.aliyun.player.nativeclass.TrackInfo
import com.aliyun.player.source.VidSts
import com.rallato.clientapp.common.LazyWithArg
import com.tencent.mars.xlog.Log
import java.lang.ref.WeakReference

/**
 * 阿里短视频播放器
 */
class VideoPlayerManager private constructor(context: Context) {

    /**
     * Comes from context.applicationContext in the companion, and is handed to every
     * ShortVideoPlayer created here.
     */
    private val appContext = context
    /**
     * Entries are matched by vidSts.vid; findPlayer returns the first match, so a later entry with
     * the same vid is never reached by vid.
     */
    private val playerList = ArrayList<ShortVideoPlayer>()
    /**
     * Assigning the same player returns early, so listeners are not re-added and UNKNOWN is not
     * reported again.
     */
    private var curPlayer: ShortVideoPlayer? = null
        set(value) {
            if (field == value) {
                return
            }
            // If no listener is registered, or it has been collected, nothing is moved and each
            // player keeps what it had.
            getListener()?.let {
                field?.removeListener(it)
                value?.addListener(it)
            }

            getStateCallback()?.let {
                field?.removeStateListener(it)
                // The state listener sees UNKNOWN between leaving the old player and joining the
                // new one; this also happens when the new value is null.
                it.onStateChanged(PlayerState.UNKNOWN)
                value?.addStateListener(it)
            }
            // Assigned last, so the steps above still see the old player in field.
            field = value
        }
    /**
     * Weak, so once the control is collected every call forwarded through it silently does
     * nothing.
     */
    private var playerRef: WeakReference<PlayerControl>? = null
    private var stateCallbackRef: WeakReference<StateListener>? = null
        set(value) {
            curPlayer?.let { player ->
                field?.get()?.let { old ->
                    player.removeStateListener(old)
                }

                value?.get()?.let { new ->
                    player.addStateListener(new)
                }
            }
            field = value
        }


    private var listenerRef: WeakReference<PlayerListener>? = null
        set(value) {
            curPlayer?.let { player ->
                field?.get()?.let { old ->
                    player.removeListener(old)
                }

                value?.get()?.let { new ->
                    player.addListener(new)
                }
            }
            field = value
        }

    /**
     * Example: the list holds A and B, and C is requested. Both are released and dropped, the
     * empty list makes obtainPlayer create a player for C, and curPlayer is cleared.
     */
    fun acquirePlayer(vidSts: VidSts?) {
        if (playerList.isEmpty()) {
            createPlayer(vidSts)
        } else {
            releaseOtherPlayerExcept(vidSts)
        }
    }


    fun startPlayback(vid: String?) {
        Log.d(TAG, "start vid:$vid playerList.size:${playerList.size}")
        // The vid check also passes when there is no current player and vid is null, because both
        // sides are null.
        if (curPlayer?.vidSts?.vid == vid) {
            playerRef?.get()?.start()
        }
        if (curPlayer?.vidSts?.vid == vid) {
            Log.d(TAG, "start curPlayer")
            curPlayer?.start()
        } else {
            var targetPlayer: ShortVideoPlayer? = null
            playerList.forEach {
                Log.d(TAG, "playerList vid:${it.vidSts?.vid}")
                if (it.vidSts?.vid == vid) {
                    this.curPlayer = it
                    targetPlayer = it
                } else {
                    it.stop()
                    it.reset()
                    it.clearScreen()
                    it.prepare()
                }
            }
            targetPlayer?.start()
        }
    }

    fun seekTo(vid: String?, progress: Long, isAccurate: Boolean = true) {
        Log.d(TAG, "seekTo() called with: vid = $vid, progress = $progress, isAccurate = $isAccurate")
        // Same pattern as most commands below: forward to the control only for the current vid,
        // then send the call to the matching player, if any.
        if (curPlayer?.vidSts?.vid == vid) {
            playerRef?.get()?.seekTo(progress, isAccurate)
        }
        findPlayer(vid)?.seekTo(progress, isAccurate)
    }

    /**
     * Both calls are unconditional; either target may be absent.
     */
    fun startCurPlayer() {
        Log.d(TAG, "startCurPlayer")
        playerRef?.get()?.start()
        curPlayer?.start()
    }

    fun stopPlayback(vid: String?) {
        Log.d(TAG, "stop() called with: vid = $vid")
        if (curPlayer?.vidSts?.vid == vid) {
            playerRef?.get()?.stop()
        }
        findPlayer(vid)?.stop()
    }

    fun pausePlayback(vid: String?, changeUi: Boolean = true) {
        Log.d(TAG, "pause() called with: vid = $vid, changeUi = $changeUi")
        if (curPlayer?.vidSts?.vid == vid) {
            playerRef?.get()?.pause(changeUi)
        }
        findPlayer(vid)?.pause(changeUi)
    }

    fun pauseCurPlayer() {
        Log.d(TAG, "pauseCurPlayer")
        // Always passes false for changeUi, unlike pausePlayback's default of true.
        playerRef?.get()?.pause(false)
        curPlayer?.pause(false)
    }

    fun reset(vid: String?) {
        Log.d(TAG, "reset() called with: vid = $vid")
        if (curPlayer?.vidSts?.vid == vid) {
            playerRef?.get()?.reset()
        }
        findPlayer(vid)?.reset()
    }

    /**
     * Players stay in the list, and curPlayer and the registered listeners are left as they are.
     */
    fun resetAll() {
        Log.d(TAG, "resetAll")
        playerList.forEach {
            it.stop()
            it.reset()
        }
    }

    fun prepare(vid: String?) {
        Log.d(TAG, "prepare() called with: vid = $vid")
        if (curPlayer?.vidSts?.vid == vid) {
            playerRef?.get()?.prepare()
        }
        findPlayer(vid)?.prepare()
    }

    fun currentTrackInfo(vid: String?, type: TrackInfo.Type): TrackInfo? {
        Log.d(TAG, "currentTrackInfo() called with: vid = $vid, type = $type")
        // Not forwarded to the control; returns null when no player holds the vid.
        return findPlayer(vid)?.getCurrentTrack(type)
    }

    fun setTrack(vid: String?, index: Int) {
        Log.d(TAG, "setTrack() called with: vid = $vid, index = $index")
        if (curPlayer?.vidSts?.vid == vid) {
            playerRef?.get()?.selectTrack(index)
        }
        findPlayer(vid)?.selectTrack(index)
    }

    fun getCurPlayerVidSts(): VidSts? {
        Log.d(TAG, "getCurPlayerVidSts vid:${curPlayer?.vidSts?.vid} state:${curPlayer?.getState2()}")
        return curPlayer?.vidSts
    }

    fun getCurPlayerState(): PlayerState? {
        Log.d(TAG, "getCurPlayerState state:${curPlayer?.getState2()}")
        return curPlayer?.getState2()
    }

    fun getPlayerState(vid: String?): PlayerState? {
        return findPlayer(vid)?.getState2()
    }

    fun getPosition(vid: String?): Long {
        // Yields 0 when no player holds the vid.
        return findPlayer(vid)?.getDuration() ?: 0L
    }

    fun trackInfoList(vid: String?): List<TrackInfo?>? {
        Log.d(TAG, "trackInfoList() called with: vid = $vid")
        return findPlayer(vid)?.getTrackInfos()
    }


    fun setPlayerCallback(callback: PlayerControl?) {
        // Returns early when the callback equals the current referent, including null against a
        // cleared or unset reference; otherwise a fresh WeakReference is stored.
        if (callback == playerRef?.get()) {
            return
        }
        playerRef = WeakReference(callback)
    }

    fun setListener(callback: PlayerListener?) {
        if (callback == listenerRef?.get()) {
            return
        }
        // Assigning listenerRef runs its setter, which detaches the previous listener from the
        // current player and attaches this one.
        listenerRef = WeakReference(callback)
    }

    fun setStateCallback(callback: StateListener?) {
        if (callback == stateCallbackRef?.get()) {
            return
        }
        stateCallbackRef = WeakReference(callback)
    }

    fun setScaleMode(vid: String?, mode: IPlayer.ScaleMode) {
        Log.d(TAG, "setScaleMode() called with: vid = $vid, mode = $mode")
        if (curPlayer?.vidSts?.vid == vid) {
            playerRef?.get()?.setScaleMode(mode)
        }
        findPlayer(vid)?.setScaleMode(mode)
    }

    fun setMute(vid: String?, mute: Boolean) {
        Log.d(TAG, "setMute() called with: vid = $vid, mute = $mute")
        if (curPlayer?.vidSts?.vid == vid) {
            playerRef?.get()?.setMute(mute)
        }
        findPlayer(vid)?.setMute(mute)
    }

    fun setLoop(vid: String?, loop: Boolean) {
        Log.d(TAG, "setLoop() called with: vid = $vid, loop = $loop")
        // This and the per-player calls below go only to the matching player, never to the
        // control.
        findPlayer(vid)?.setLoop(loop)
    }

    fun setSurface(vid: String?, surface: Surface?) {
        val player = findPlayer(vid)
        Log.d(TAG, "setSurface() called with: vid = $vid, surface = $surface playerNotNull:${player!=null}")
        player?.setSurface(surface)
    }

    fun redraw(vid: String?) {
        Log.d(TAG, "redraw() called with: vid = $vid")
        findPlayer(vid)?.redraw()
    }

    fun surfaceChanged(vid:String?) {
        Log.d(TAG, "surfaceChanged() called with: vid = $vid")
        findPlayer(vid)?.onSurfaceChanged()
    }

    fun addListenerCallback(vid: String?, callback: PlayerListener) {
        Log.d(TAG, "addListenerCallback() called with: vid = $vid, callback = $callback")
        // Listeners added here are not tracked by the curPlayer setter; they stay until removed,
        // or until release or reuse in obtainPlayer calls removeAllListeners.
        findPlayer(vid)?.addListener(callback)
    }

    fun addStateCallback(vid: String?, callback: StateListener) {
        Log.d(TAG, "addStateCallback() called with: vid = $vid, callback = $callback")
        findPlayer(vid)?.addStateListener(callback)
    }

    fun clearScreen(vid: String?) {
        Log.d(TAG, "clearScreen() called with: vid = $vid")
        findPlayer(vid)?.clearScreen()
    }

    fun removeListenerCallback(vid: String?, callback: PlayerListener) {
        Log.d(TAG, "removeListenerCallback() called with: vid = $vid, callback = $callback")
        findPlayer(vid)?.removeListener(callback)
    }

    fun removeStateCallback(vid: String?, callback: StateListener) {
        Log.d(TAG, "removeStateCallback() called with: vid = $vid, callback = $callback")
        findPlayer(vid)?.removeStateListener(callback)
    }

    fun removeAllCallbacks(vid:String?) {
        Log.d(TAG, "removeAllCallback() called with: vid = $vid")
        findPlayer(vid)?.removeAllListeners()
    }

    fun clearAllCallbacks() {
        // Each null assignment detaches the old callback from the current player through the
        // property setters.
        setListener(null)
        setPlayerCallback(null)
        setStateCallback(null)
    }

    fun changeOrientation(portrait: Boolean) {
        // Goes straight to the registered listener, not through any player; nothing happens if
        // none is registered.
        getListener()?.onScreenModeChanged(portrait)
    }

    fun refreshUi() {
        getListener()?.onPlayStarted()
    }

    /**
     * The matching player is stripped of listeners, released and removed from the list before
     * curPlayer is cleared. The curPlayer setter then detaches the registered listeners and
     * reports UNKNOWN.
     */
    fun release(vid: String?) {
        Log.d(TAG, "release() called with: vid = $vid")
        if (curPlayer?.vidSts?.vid == vid) {
            playerRef?.get()?.release()
        }

        findPlayer(vid)?.let {
            it.removeAllListeners()
            it.release()
            playerList.remove(it)
        }
        setCurPlayerNull(vid)
    }

    /**
     * A null vid also matches a player whose source or vid is null.
     */
    private fun findPlayer(vid: String?): ShortVideoPlayer? {
        return playerList.find {
            it.vidSts?.vid == vid
        }
    }

    fun setCurPlayerNull(vid: String?) {
        Log.d(TAG, "setCurPlayerNull() called with: vid = $vid" + " curPlayer.vid:${curPlayer?.vidSts?.vid}")
        if (curPlayer?.vidSts?.vid == vid) {
            curPlayer = null
        }
    }

    fun releaseOtherPlayerExcept(vidSts: VidSts?) {
        Log.d(TAG, "releaseOtherPlayerExcept() called with: vid = ${vidSts?.vid} list.size:${playerList.size}")
        // Release happens in this loop, and removal in the separate removeAll below, because
        // removing from an ArrayList during forEach would throw ConcurrentModificationException.
        playerList.forEach {
            Log.d(TAG, "releaseOtherPlayerExcept list it.vid:${it.vidSts?.vid}")
            if (it.vidSts?.vid != vidSts?.vid) {
                it.removeAllListeners()
                it.release()
            }

        }
        playerList.removeAll { isOtherVid(vidSts, it) }

        // When vidSts is null, players with a null vid survive, and an empty list gets no new
        // player.
        if (playerList.isEmpty() && vidSts != null) {
            obtainPlayer(vidSts)
        }
        // Runs after the pool has changed, so curPlayer is only kept when it holds the kept vid.
        if (curPlayer?.vidSts?.vid != vidSts?.vid) {
            curPlayer = null
        }
        Log.d(TAG, "releaseOtherPlayerExcept after:${playerList.map { it.vidSts?.vid }}")
    }

    private fun isOtherVid(sts: VidSts?, player: ShortVideoPlayer): Boolean {
        return player.vidSts?.vid != sts?.vid
    }

    /**
     * A player already holding the vid calls markSourceTime and keeps its source. Otherwise the
     * first blank player is reused, then a new player is created while fewer than three exist.
     * Failing both, the player with the smallest getSourceTime is reused. Example: with A(5),
     * B(2), C(9) and D requested, B gets D's source. With A(5), blank, C(1), the blank is reused
     * and C is never compared.
     */
    fun obtainPlayer(vidSts: VidSts?) {
        val vid = vidSts?.vid
        Log.d(TAG, "setVidSts vid:$vid")
        if (playerList.isEmpty()) {
            Log.d(TAG, "obtainPlayer empty list vid:${vid}")
            createPlayer(vidSts)
            return
        }
        var hasEmpty = false
        var replaceIndex = 0
        // Starts at the largest Long, so any smaller source time replaces it.
        var ts = Long.MAX_VALUE
        var index = 0
        for (candidate in playerList) {
            if (candidate.vidSts?.vid == vid) {
                Log.d(TAG, "obtainPlayer index:${index} hit vid:${vid}")
                candidate.markSourceTime()
                return
            }

            // the first player without a source is reused when no player holds the vid
            if (candidate.vidSts?.vid.isNullOrBlank()) {
                if (!hasEmpty) {
                    hasEmpty = true
                    replaceIndex = index
                }
            } else if (!hasEmpty) {
                // Only players scanned before a blank one count toward the oldest candidate.
                if (candidate.getSourceTime() < ts) {
                    ts = candidate.getSourceTime()
                    replaceIndex = index
                }
            }
            index++
        }
        var player: ShortVideoPlayer? = null
        if (hasEmpty) {
            Log.d(TAG, "obtainPlayer has empty player vid:${vid}")
            player = playerList[replaceIndex]
        } else {
            // With no blank and fewer than three players, the pool grows instead of reusing one,
            // so reuse by age only starts at three players.
            if (playerList.size < 3) {
                Log.d(TAG, "obtainPlayer create new:${vid}")
                createPlayer(vidSts)
                return
            }
            player = playerList[replaceIndex]
            Log.d(TAG, "obtainPlayer replaceIndex:${replaceIndex} vid:${vid}")

        }
        // The reused player keeps its list slot; curPlayer is not changed here.
        player?.let {
            it.removeAllListeners()
            it.setSource(vidSts)
        }
    }

    /**
     * The new player is appended, so findPlayer reaches it only if no earlier entry has the same
     * vid.
     */
    private fun createPlayer(vidSts: VidSts?): ShortVideoPlayer {
        return ShortVideoPlayer(appContext).apply {
            setSource(vidSts)
            playerList.add(this)
        }
    }

    /**
     * Returns null when no listener is set or the referent has been collected.
     */
    private fun getListener(): PlayerListener? {
        return listenerRef?.get()
    }

    private fun getPlayerRef(): PlayerControl? {
        return playerRef?.get()
    }

    private fun getStateCallback(): StateListener? {
        return stateCallbackRef?.get()
    }


    /**
     * The constructor is private, so this factory, which always passes context.applicationContext,
     * is the only place a manager is built here.
     */
    companion object : LazyWithArg<VideoPlayerManager, Context>({ context ->
        VideoPlayerManager(context.applicationContext)
    }) {

        private const val TAG = "VideoPlayerManager"
    }

}
