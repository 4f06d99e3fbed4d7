/*
 * Builds a video player view that wraps a player surface and control views, driving playback
 * through a shared VideoPlayerManager keyed by the current vid. Player events arrive at
 * innerListener, pass through a weakly referenced WeakPlayerListener and are fanned out by the
 * notify methods to the listener lists registered on this view. Clicking the view flips the
 * controls' display state, and a started state hides it and announces that after a delay.
 * playVideo must be called with vidSts set; every later manager call uses the vid taken from it.
 */
package com.rallato.clientapp.videoplay

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.player.PlayerListener
import app.player.VideoPlayerManager
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.nativeclass.TrackInfo
import com.aliyun.player.source.VidSts
import java.lang.ref.WeakReference
import control.DisplayToggleListener
import control.ViewAttachable

/**
 * 一个合成的播放器UI, 包装了一个播放画面View和一些控制的View.
 */
open class VideoPlayerView : ConstraintLayout {

    /**
     * Last state reported by the player; notifyStateChanged updates it before any state listener
     * runs.
     */
    var curPlayerState: Int = 0

    var vidSts: VidSts? = null
        set(value) {
            if (field == value) return

            field = value
        }

    /**
     * The manager is fetched from the context, so several views may share it; each call selects
     * the player by vid.
     */
    val videoPlayerManager = VideoPlayerManager.getOrCreate(context) as VideoPlayerManager
    /**
     * Receives events from innerListener and reaches this view only through a weak reference, so
     * events that arrive after the view is collected are dropped.
     */
    private val playerListener = WeakPlayerListener(this)
    /**
     * Registered with the manager in playVideo, and only it. Each callback forwards to
     * playerListener, mapping the manager's callback names onto the IPlayer-style ones.
     */
    private val innerListener = object : PlayerListener {
        override fun onTrackChanged(info: TrackInfo) {
            playerListener.onChangedSuccess(info)
        }

        override fun onLoadingProgress(percent: Int, netSpeed: Float) {
            playerListener.onLoadingProgress(percent, netSpeed)
        }

        override fun onPrepared() {
            playerListener.onPrepared()
        }

        override fun onLoadingEnd() {
            playerListener.onLoadingEnd()
        }

        override fun onRenderingStart() {
            playerListener.onRenderingStart()
        }

        // The seek position is not passed on, because the seek-complete listeners take no
        // arguments.
        override fun onSeekComplete(progress: Long) {
            playerListener.onSeekComplete()
        }

        override fun onInfo(info: InfoBean) {
            playerListener.onInfo(info)
        }

        override fun onTrackChangeFailed(info: TrackInfo, errorInfo: ErrorInfo) {
            playerListener.onChangedFail(info, errorInfo)
        }

        override fun onLoadingBegin() {
            playerListener.onLoadingBegin()
        }

        override fun onError(errorInfo: ErrorInfo) {
            playerListener.onError(errorInfo)
        }

        override fun onCompletion() {
            playerListener.onCompletion()
        }

        override fun onStateChanged(newState: Int) {
            playerListener.onStateChanged(newState)
        }
    }

    /**
     * Whether the controls count as shown; a click toggles it and the started state sets it to
     * false.
     */
    private var displayVisible = true

    /**
     * A set, so the same toggle listener is held once; the lazy lists below are only created on
     * first use.
     */
    private val onDisplayToggleListeners: MutableSet<DisplayToggleListener> by lazy { mutableSetOf() }
    /**
     * Reports the current displayVisible value, which is false when the runnable is posted after
     * playback starts.
     */
    private val displayShowRunnable: Runnable by lazy { Runnable { notifyDisplayToggle() } }
    private val onPreparedListeners: MutableList<IPlayer.OnPreparedListener> by lazy { mutableListOf() }
    private val onErrorListeners: MutableList<IPlayer.OnErrorListener> by lazy { mutableListOf() }
    private val onLoadingStatusListeners: MutableList<IPlayer.OnLoadingStatusListener> by lazy { mutableListOf() }
    private val onStateChangedListeners: MutableList<IPlayer.OnStateChangedListener> by lazy { mutableListOf() }
    private val onCompletionListeners: MutableList<IPlayer.OnCompletionListener> by lazy { mutableListOf() }
    private val onInfoListeners: MutableList<IPlayer.OnInfoListener> by lazy { mutableListOf() }
    private val onRenderingStartListeners: MutableList<IPlayer.OnRenderingStartListener> by lazy { mutableListOf() }
    private val onTrackChangedListeners: MutableList<IPlayer.OnTrackChangedListener> by lazy { mutableListOf() }
    private val onSeekCompleteListeners: MutableList<IPlayer.OnSeekCompleteListener> by lazy { mutableListOf() }

    /**
     * Each constructor installs the same click handler. It cancels a pending delayed announcement
     * so a stale value cannot overwrite the user's toggle, then flips the state and reports it at
     * once.
     */
    constructor(context: Context) : super(context) {
        setOnClickListener {
            removeCallbacks(displayShowRunnable)

            displayVisible = !displayVisible
            onDisplayToggleListeners.forEach { listener ->
                listener.onDisplayToggle(displayVisible)
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setOnClickListener {
            removeCallbacks(displayShowRunnable)

            displayVisible = !displayVisible
            onDisplayToggleListeners.forEach { listener ->
                listener.onDisplayToggle(displayVisible)
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setOnClickListener {
            removeCallbacks(displayShowRunnable)

            displayVisible = !displayVisible
            onDisplayToggleListeners.forEach { listener ->
                listener.onDisplayToggle(displayVisible)
            }
        }
    }


    private fun notifyCompletion() {
        onCompletionListeners.forEach { listener ->
            listener.onCompletion()
        }
    }

    private fun notifyDisplayToggle() {
        onDisplayToggleListeners.forEach { listener ->
            listener.onDisplayToggle(displayVisible)
        }
    }

    private fun notifyError(errorInfo: ErrorInfo) {
        onErrorListeners.forEach { listener ->
            listener.onError(errorInfo)
        }
    }

    private fun notifyInfo(infoBean: InfoBean) {
        onInfoListeners.forEach { listener ->
            listener.onInfo(infoBean)
        }
    }

    private fun notifyLoadingBegin() {
        onLoadingStatusListeners.forEach { listener ->
            listener.onLoadingBegin()
        }
    }

    private fun notifyLoadingEnd() {
        onLoadingStatusListeners.forEach { listener ->
            listener.onLoadingEnd()
        }
    }

    private fun notifyLoadingProgress(percent: Int, netSpeed: Float) {
        onLoadingStatusListeners.forEach { listener ->
            listener.onLoadingProgress(percent, netSpeed)
        }
    }

    private fun notifyRenderingStart() {
        onRenderingStartListeners.forEach { listener ->
            listener.onRenderingStart()
        }
    }

    private fun notifyPrepared() {
        onPreparedListeners.forEach { listener ->
            listener.onPrepared()
        }
    }

    private fun notifySeekComplete() {
        onSeekCompleteListeners.forEach { listener ->
            listener.onSeekComplete()
        }
    }

    /**
     * The state is stored first, so a listener that reads curPlayerState sees the new value.
     */
    private fun notifyStateChanged(newState: Int) {
        curPlayerState = newState
        onStateChangedListeners.forEach { listener ->
            listener.onStateChanged(newState)
        }
    }

    private fun notifyTrackChangedFail(trackInfo: TrackInfo, errorInfo: ErrorInfo) {
        onTrackChangedListeners.forEach { listener ->
            listener.onChangedFail(trackInfo, errorInfo)
        }
    }

    private fun notifyTrackChangedSuccess(trackInfo: TrackInfo) {
        onTrackChangedListeners.forEach { listener ->
            listener.onChangedSuccess(trackInfo)
        }
    }

    /**
     * Any state change cancels a pending announcement. When the state is started, the controls are
     * marked hidden and listeners learn this one second later. If the state changes again within
     * that second, the announcement is cancelled.
     */
    private fun registerDisplayStateListener() {
        addOnStateChangedListener { newState ->
            removeCallbacks(displayShowRunnable)
            when (newState) {
                IPlayer.started -> {
                    displayVisible = false
                    postDelayed(displayShowRunnable, 1_000)
                }
            }
        }
    }

    open fun pausePlayback() {
        videoPlayerManager.run {
            stopPlayback(vid)
            release(vid)
        }
    }

    open fun startPlayback() {
        videoPlayerManager.run {
            pausePlayback(vid, false)
            removeListenerCallback(vid, innerListener)
        }
    }

    open fun stopPlayback() {
        videoPlayerManager.run {
            reset(vid)
            clearScreen(vid)
        }
    }

    /**
     * 恢复播放
     */
    open fun resumeVideo() {
        playVideo(false)
    }

    /**
     * 获取VID
     */
    val vid: String?
        get() = vidSts?.vid

    /**
     * 播放视频
     */
    fun playVideo(isInitial: Boolean = true) {
        // With no vidSts nothing is played, and no listener is attached.
        val sts = vidSts ?: return

        videoPlayerManager.run {
            acquirePlayer(sts)
            setMute(vid, true)
            // Removing every callback for this vid before adding innerListener leaves it
            // registered once, even after repeated calls or a resume.
            removeAllCallbacks(vid)
            addListenerCallback(vid, innerListener)

            // The default true prepares the source; false, used by resumeVideo, starts the already
            // acquired player without preparing it again.
            if (isInitial) {
                prepare(vid)
            } else {
                startPlayback(vid)
            }
        }
    }

    /**
     * Completion, info and rendering-start listeners are not checked for duplicates, so adding one
     * twice makes it fire twice.
     */
    fun addOnCompletionListener(l: IPlayer.OnCompletionListener) {
        onCompletionListeners.add(l)
    }

    /**
     * Error, prepared and state listeners are skipped if already present, so they are notified
     * once each.
     */
    fun addOnErrorListener(l: IPlayer.OnErrorListener) {
        if (onErrorListeners.contains(l)) return

        onErrorListeners.add(l)
    }

    fun addOnInfoListener(l: IPlayer.OnInfoListener) {
        onInfoListeners.add(l)
    }

    fun addOnPreparedListener(l: IPlayer.OnPreparedListener) {
        if (onPreparedListeners.contains(l)) return

        onPreparedListeners.add(l)
    }

    fun addOnRenderingStartListener(l: IPlayer.OnRenderingStartListener) {
        onRenderingStartListeners.add(l)
    }

    /**
     * onFinishInflate runs only when the view is inflated from a layout, so a view built in code
     * does not get the started-state display behaviour unless it registers it otherwise.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        registerDisplayStateListener()
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)

        // Children that implement ViewAttachable are bound to this player as they are added,
        // including children declared in the layout during inflation.
        if (child is ViewAttachable) {
            child.attachTo(this)
        }
    }

    fun addOnStateChangedListener(l: IPlayer.OnStateChangedListener) {
        if (onStateChangedListeners.contains(l)) return

        onStateChangedListeners.add(l)
    }

    /**
     * Implements every IPlayer listener type that the view fans out. Each method forwards to the
     * matching notify method, or does nothing once the view is gone.
     */
    private class WeakPlayerListener(playerView: VideoPlayerView) : IPlayer.OnPreparedListener,
        IPlayer.OnErrorListener, IPlayer.OnLoadingStatusListener, IPlayer.OnStateChangedListener,
        IPlayer.OnCompletionListener, IPlayer.OnInfoListener,
        IPlayer.OnRenderingStartListener, IPlayer.OnTrackChangedListener,
        IPlayer.OnSeekCompleteListener {
        /**
         * A weak reference, so this listener does not by itself keep the view alive.
         */
        private val playerRef: WeakReference<VideoPlayerView> = WeakReference(playerView)

        override fun onChangedFail(trackInfo: TrackInfo, errorInfo: ErrorInfo) {
            playerRef.get()?.run { notifyTrackChangedFail(trackInfo, errorInfo) }
        }

        override fun onChangedSuccess(trackInfo: TrackInfo) {
            playerRef.get()?.run { notifyTrackChangedSuccess(trackInfo) }
        }

        override fun onCompletion() {
            playerRef.get()?.run { notifyCompletion() }
        }

        override fun onError(errorInfo: ErrorInfo) {
            playerRef.get()?.run { notifyError(errorInfo) }
        }

        override fun onInfo(infoBean: InfoBean) {
            playerRef.get()?.run { notifyInfo(infoBean) }
        }

        override fun onLoadingBegin() {
            playerRef.get()?.run { notifyLoadingBegin() }
        }

        override fun onLoadingEnd() {
            playerRef.get()?.run { notifyLoadingEnd() }
        }

        override fun onLoadingProgress(percent: Int, netSpeed: Float) {
            playerRef.get()?.run { notifyLoadingProgress(percent, netSpeed) }
        }

        override fun onPrepared() {
            playerRef.get()?.run { notifyPrepared() }
        }

        override fun onRenderingStart() {
            playerRef.get()?.run { notifyRenderingStart() }
        }

        override fun onSeekComplete() {
            playerRef.get()?.run { notifySeekComplete() }
        }

        override fun onStateChanged(newState: Int) {
            playerRef.get()?.run { notifyStateChanged(newState) }
        }
    }

    companion object
}
