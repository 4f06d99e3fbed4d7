/*
 * Hosts an AliPlayer inside a ConstraintLayout and turns its single-slot SDK callbacks into lists
 * of listeners that any number of child controls can join. Each constructor creates the player and
 * registers one weakly-referencing forwarder for all nine callback types. The forwarder calls the
 * private dispatch methods, which fan out to the registered listeners. Child views that implement
 * PlayerAttachable are attached as they are added, so they can register listeners and read
 * curPlayerState. A tap toggles a shared show/hide flag for the controls, and after XML inflation
 * a state listener also hides them one second after playback starts.
 */
package com.rallato.clientapp.widget.videoplayer.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.nativeclass.TrackInfo
import player.PlayerAttachable
import java.lang.ref.WeakReference
import control.DisplayToggleListener

/**
 * @report:视频播放器组件
 */
open class PreviewVideoPlayerView : ConstraintLayout {
    /**
     * A set, so adding the same listener twice stores it once, but addDisplayToggleListener still
     * calls it immediately each time.
     */
    private val onDisplayToggleListeners: MutableSet<DisplayToggleListener> by lazy { mutableSetOf() }
    /**
     * Posted delayed once playback starts; it sets displayVisible to false and reports it, so
     * listeners hide the controls about one second later.
     */
    private val displayShowRunnable: Runnable by lazy { Runnable { displayVisible = false; onDisplayToggleListeners.forEach { it.onDisplayToggle(displayVisible)} } }

    companion object {}

    /**
     * Created by initAliyunPlayer in every constructor, so it is ready before any child is
     * attached; it is never recreated after stopAndRelease.
     */
    lateinit var aliyunPlayer: AliPlayer
    /**
     * Starts false, but every constructor ends by setting it to true, so the controls begin shown.
     */
    private var displayVisible = false
    private var playerState: Int = 0

    /**
     * Updated from the SDK state callback before the state listeners run, so they read the new
     * state here; a value set from outside lasts only until the next SDK state change.
     */
    var curPlayerState: Int
        get() = playerState
        set(value) {
            playerState = value
        }

    /**
     * Each callback list allows duplicates: a listener added twice is called twice, in the order
     * it was registered.
     */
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
     * 回调事件转发者
     */
    private class PlayerEventForwarder(playerView: PreviewVideoPlayerView) :
            IPlayer.OnPreparedListener,
            IPlayer.OnErrorListener,
            IPlayer.OnLoadingStatusListener,
            IPlayer.OnStateChangedListener,
            IPlayer.OnCompletionListener,
            IPlayer.OnInfoListener,
            IPlayer.OnRenderingStartListener,
            IPlayer.OnTrackChangedListener,
            IPlayer.OnSeekCompleteListener {

        /**
         * Weak, so the player's listener slots do not keep the view alive; once the view is
         * collected, every callback below is dropped by the null-safe call.
         */
        private val playerRef: WeakReference<PreviewVideoPlayerView> = WeakReference(playerView)

        override fun onChangedFail(trackInfo: TrackInfo, errorInfo: ErrorInfo) {
            playerRef.get()?.dispatchTrackChangeFail(trackInfo, errorInfo)
        }

        override fun onChangedSuccess(trackInfo: TrackInfo) {
            playerRef.get()?.dispatchTrackChangeSuccess(trackInfo)
        }

        override fun onCompletion() {
            playerRef.get()?.dispatchCompletion()
        }

        override fun onError(errorInfo: ErrorInfo) {
            playerRef.get()?.dispatchError(errorInfo)
        }

        override fun onInfo(infoBean: InfoBean) {
            playerRef.get()?.dispatchInfo(infoBean)
        }

        override fun onLoadingBegin() {
            playerRef.get()?.dispatchLoadingBegin()
        }

        override fun onLoadingEnd() {
            playerRef.get()?.dispatchLoadingEnd()
        }

        override fun onLoadingProgress(percent: Int, v: Float) {
            playerRef.get()?.dispatchLoadingProgress(percent, v)
        }

        override fun onPrepared() {
            playerRef.get()?.dispatchPrepared()
        }

        override fun onRenderingStart() {
            playerRef.get()?.dispatchRenderingStart()
        }

        override fun onSeekComplete() {
            playerRef.get()?.dispatchSeekComplete()
        }

        override fun onStateChanged(newState: Int) {
            // State changes go through onPlayerStateChanged instead of a plain dispatch because
            // the view also caches the state.
            playerRef.get()?.onPlayerStateChanged(newState)
        }
    }

    /**
     * All three constructors do the same setup, and a tap cancels any pending auto-hide before it
     * toggles. For example, playback starts and the hide is posted; a tap at 400 ms hides the
     * controls and a second tap at 700 ms shows them. Without the cancel, the runnable would hide
     * them again at 1000 ms.
     */
    constructor(context: Context) : super(context) {
        initAliyunPlayer()
        this.setOnClickListener { _ ->
            removeCallbacks(displayShowRunnable)
            displayVisible = !displayVisible
            onDisplayToggleListeners.forEach { it.onDisplayToggle(displayVisible)}
        }
        // Set after the click listener is installed; no display listener exists yet, so nobody is
        // notified of this initial value.
        displayVisible = true
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAliyunPlayer()
        this.setOnClickListener { _ ->
            removeCallbacks(displayShowRunnable)
            displayVisible = !displayVisible
            onDisplayToggleListeners.forEach { it.onDisplayToggle(displayVisible) }
        }
        displayVisible = true
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAliyunPlayer()
        this.setOnClickListener { _ ->
            removeCallbacks(displayShowRunnable)
            displayVisible = !displayVisible
            onDisplayToggleListeners.forEach { it.onDisplayToggle(displayVisible)}
        }
        displayVisible = true
    }

    /**
     * Stores the state first so that listeners, and the button's click path, see it through
     * curPlayerState.
     */
    private fun onPlayerStateChanged(newState: Int) {
        this.playerState = newState
        onStateChangedListeners.forEach {
            it.onStateChanged(newState)
        }
    }

    private fun dispatchTrackChangeFail(trackInfo: TrackInfo, errorInfo: ErrorInfo) {
        onTrackChangedListeners.forEach {
            it.onChangedFail(trackInfo,errorInfo)
        }
    }

    private fun dispatchTrackChangeSuccess(trackInfo: TrackInfo) {
        onTrackChangedListeners.forEach {
            it.onChangedSuccess(trackInfo)
        }
    }

    private fun dispatchRenderingStart() {
        onRenderingStartListeners.forEach {
            it.onRenderingStart()
        }
    }

    private fun dispatchCompletion() {
        onCompletionListeners.forEach {
            it.onCompletion()
        }
    }

    private fun dispatchLoadingEnd() {
        onLoadingStatusListeners.forEach {
            it.onLoadingEnd()
        }
    }

    private fun dispatchLoadingProgress(percent: Int, v: Float) {
        onLoadingStatusListeners.forEach {
            it.onLoadingProgress(percent, v)
        }
    }

    private fun dispatchLoadingBegin() {
        onLoadingStatusListeners.forEach {
            it.onLoadingBegin()
        }
    }

    private fun dispatchError(errorInfo: ErrorInfo) {
        onErrorListeners.forEach {
            it.onError(errorInfo)
        }
    }

    private fun dispatchInfo(infoBean: InfoBean) {
        onInfoListeners.forEach {
            it.onInfo(infoBean)
        }
    }

    private fun dispatchSeekComplete() {
        onSeekCompleteListeners.forEach { it.onSeekComplete() }
    }

    private fun dispatchPrepared() {
        onPreparedListeners.forEach { it.onPrepared() }
    }

    /**
     * Stops, then releases; this view never creates another player, so later calls such as
     * startPlayback still go to the released instance.
     */
    open fun stopAndRelease() {
        aliyunPlayer.stop()
        aliyunPlayer.release()
    }

    open fun pausePlayback() {
        aliyunPlayer.pause()
    }

    open fun startPlayback() {
        aliyunPlayer.start()
    }

    fun addOnCompletionListener(listener: IPlayer.OnCompletionListener) {
        onCompletionListeners.add(listener)
    }

    /**
     * Calls the listener with the current flag before storing it, so a control attached late
     * starts in step with the others.
     */
    fun addDisplayToggleListener(listener: DisplayToggleListener) {
        listener.onDisplayToggle(displayVisible)
        onDisplayToggleListeners.add(listener)
    }

    fun addOnInfoListener(listener: IPlayer.OnInfoListener){
        onInfoListeners.add(listener)
    }

    fun addOnPreparedListener(listener: IPlayer.OnPreparedListener){
        onPreparedListeners.add(listener)
    }

    fun addOnStateChangedListener(listener: IPlayer.OnStateChangedListener){
        onStateChangedListeners.add(listener)
    }

    /**
     * Passes the application context instead of the view's own context, and one forwarder instance
     * serves all nine callback slots.
     */
    private fun initAliyunPlayer() {
        aliyunPlayer = AliPlayerFactory.createAliPlayer(this.context.applicationContext)
        PlayerEventForwarder(this).apply {
            aliyunPlayer.setOnPreparedListener(this)
            aliyunPlayer.setOnErrorListener(this)
            aliyunPlayer.setOnLoadingStatusListener(this)
            aliyunPlayer.setOnStateChangedListener(this)
            aliyunPlayer.setOnCompletionListener(this)
            aliyunPlayer.setOnInfoListener(this)
            aliyunPlayer.setOnRenderingStartListener(this)
            aliyunPlayer.setOnTrackChangedListener(this)
            aliyunPlayer.setOnSeekCompleteListener(this)
        }
    }

    /**
     * Every state change cancels a pending hide and only started posts a new one, so pausing
     * within that second keeps the controls visible; nothing here shows them again when playback
     * stops.
     */
    private fun setupDisplayAutoHide() {
        addOnStateChangedListener {
            removeCallbacks(this.displayShowRunnable)
            // 视频正在播放中，1秒后消失
            if (it == IPlayer.started) {
                // Set and reported only when the runnable fires 1000 ms later.
                postDelayed(displayShowRunnable, 1000L)
            }
        }
    }

    /**
     * Auto-hide is wired only here, and Android calls this method after XML inflation, so a view
     * built in code never registers it.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setupDisplayAutoHide()
    }

    /**
     * Runs for each added child, including XML children during inflation, which happens before
     * onFinishInflate; their state listeners are therefore called before the auto-hide one.
     */
    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        if(child is PlayerAttachable)
            child.attachToPlayer(this)
    }

}
