/*
 * Landscape playback overlay that stacks a top bar, a centered play icon and loading spinner, a
 * seek bar, a bottom bar and brightness and volume panels over the player, all driven through
 * videoPlayerManager for the current vid. Touches go to a GestureDetector: a single tap toggles
 * the bars, a double tap toggles play/pause, and vertical drags on the left or right half change
 * window brightness or stream volume relative to values captured on finger-down. Player and state
 * listeners are registered on attach and whenever vidSts is set. They feed position, duration,
 * track list and play/pause icons into the child views, while onLayout recomputes play-icon
 * visibility from the player state and the stored error state.
 */
package com.rallato.clientapp.shortvideo.ui.landscape

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.view.GestureDetector
import android.view.GestureDetector.SimpleOnGestureListener
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.nativeclass.TrackInfo
import com.aliyun.player.source.VidSts
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.shortvideo.ui.ShortVideoView
import com.rallato.clientapp.shortvideo.ui.VideoCustomLayout
import com.rallato.clientapp.shortvideo.ui.videostate.MobileNetworkView
import com.rallato.clientapp.video.R
import com.calnorix.aliyunmedaillib.player.shortvideo.VideoProgressView
import com.tencent.mars.xlog.Log
import app.player.PlayerListener
import app.player.PlayerState
import app.player.StateListener
import app.shortvideo.mvi.VideoErrorType
import app.video3.AudioFocusManager
import app.video4.formatDuration
import app.util4.ClickGuard
import view.anim.toggleVisibility
import ktx.activity
import ktx.toDensityText
import kotlin.math.abs
import kotlin.math.roundToInt

@SuppressLint("ClickableViewAccessibility")
class LandscapeVideoView(context: Context) : VideoCustomLayout(context) {

    val topView = LandscapeTopView(context)
    private val playIconView = AppCompatImageView(context)
    private val loadingBar = ProgressBar(context)
    /**
     * Children hidden by onSeekStart, kept so onSeekEnd can show exactly those again; it is
     * cleared at the start of each seek.
     */
    private val hiddenViews = mutableListOf<View>()
    private val progressView = VideoProgressView(context)
    val bottomView = LandscapeBottomView(context)
    val brightnessView = LandscapeFunctionView(context)
    val volumeView = LandscapeFunctionView(context)
    private val playbackHelper = AudioFocusManager(context)
    /**
     * Both the initial volume fill in onDown and the drag handling in onScroll clamp and scale
     * against this range.
     */
    private val volumeRange = playbackHelper.minVolume..playbackHelper.maxVolume
    private val gestureDetector = GestureDetector(context, object : SimpleOnGestureListener() {
        // A getter rather than a stored value, so the left/right split follows the current
        // measured width after any re-layout.
        private val halfWidth get() = measuredWidth / 2

        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            toggleControls()
            return true
        }

        override fun onDoubleTap(event: MotionEvent): Boolean {
            togglePlayPause()
            return true
        }

        // Returning true here is what lets the detector go on to report scrolls and taps for this
        // gesture. The baselines captured here are what onScroll adds to, so each drag is relative
        // to the values at finger-down.
        override fun onDown(event: MotionEvent): Boolean {
            // 记录初始亮度和音量
            startBrightness = context.activity.window.attributes.screenBrightness
            // A negative window brightness means the window follows the system setting, so the
            // system value (0..255, defaulting to 255 if unreadable) is read and divided by 255 to
            // land on the same 0..1 scale.
            if (startBrightness < 0f) {
                startBrightness = Settings.System.getInt(
                    context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255
                ) / 255f
            }
            startVolume = playbackHelper.currentVolume

            updateProgressBar(brightnessView.progressBar, startBrightness)
            updateProgressBar(
                volumeView.progressBar,
                startVolume.toFloat() / (volumeRange.last - volumeRange.first)
            )
            return true
        }

        // 滑动开始引用点
        override fun onScroll(
            e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float
        ): Boolean {
            // Without the down event there is no start point to measure from, so the scroll is not
            // consumed.
            if (e1 == null) return false
            val diffX = e2.x - e1.x
            val diffY = e2.y - e1.y
            // Mostly horizontal drags are left unconsumed, so only vertical movement adjusts
            // brightness or volume.
            if (abs(diffX) > abs(diffY)) return false

            val isLeft = (e1.x <= halfWidth)
            // Screen y grows downward, so dragging up gives a positive fraction of the view
            // height. The offset is measured from the down event, not per callback, so it is the
            // total travel so far.
            val percent = (e1.y - e2.y) / measuredHeight

            if (isLeft) {
                // 左侧上下滑动
                brightnessView.isVisible = true
                // Example: a start brightness of 0.5 and a drag up by 20% of the height gives 0.7;
                // any result is clamped to 0..1.
                val brightness = (startBrightness + percent).coerceAtLeast(0f).coerceAtMost(1f)

                val attributes = context.activity.window.attributes
                attributes.screenBrightness = brightness
                context.activity.window.attributes = attributes

                updateProgressBar(brightnessView.progressBar, brightness)
            } else {
                // 右侧上下滑动
                volumeView.isVisible = true
                val maxVolume = (volumeRange.last - volumeRange.first).toFloat()
                // Example: with a range of 0..15, percent 0.2 gives round(3.0) = 3; a start volume
                // of 5 becomes 8 and the bar shows 8/15.
                val change = (percent * maxVolume).roundToInt()
                val volume =
                    (startVolume + change).coerceAtLeast(volumeRange.first).coerceAtMost(volumeRange.last)

                playbackHelper.setVolume(volume)

                updateProgressBar(volumeView.progressBar, volume.toFloat() / maxVolume)
            }

            return true
        }
    })

    private var mobileNetworkView: MobileNetworkView? = null

    private var exceptionState: VideoErrorType = VideoErrorType.NULL
    var exceptionRefreshCallback: (() -> Unit)? = null

    init {
        // Returning false for touches strictly inside the mobile network view's
        // left/top/right/bottom bounds lets that view handle them instead of the gesture detector.
        setOnTouchListener { _, event ->
            // Touches inside the mobile network view are left to it
            mobileNetworkView?.let {
                val x = event.x.roundToInt()
                val y = event.y.roundToInt()
                if (it.left < x && x < it.right && it.top < y && y < it.bottom) return@setOnTouchListener false
            }
            return@setOnTouchListener if (gestureDetector.onTouchEvent(event)) {
                true
            } else {
                // When the detector does not consume the up event, the brightness and volume
                // panels are hidden, ending the drag feedback.
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    brightnessView.isGone = true
                    volumeView.isGone = true
                }
                super.onTouchEvent(event)
            }
        }

        topView.layoutParams = ViewGroup.LayoutParams(matchWidth, wrapHeight)
        addView(topView)

        playIconView.layoutParams = ViewGroup.LayoutParams(dpToPx(80), dpToPx(109))
        playIconView.setImageResource(R.drawable.ic_short_video_portrait_play)
        playIconView.isGone = true
        addView(playIconView)
        playIconView.setOnClickListener {
            togglePlayPause()
        }

        loadingBar.layoutParams = ViewGroup.LayoutParams(dpToPx(68), dpToPx(68))
        loadingBar.indeterminateDrawable =
            ContextCompat.getDrawable(context, R.drawable.progress_circle_shape)
        loadingBar.isGone = true
        addView(loadingBar)

        progressView.layoutParams = ViewGroup.LayoutParams(matchWidth, wrapHeight)
        progressView.style = progressView.landscapeProgressStyle
        progressView.seekCallback = object : VideoProgressView.SeekListener {
            override fun onSeekStart() {
                // Every visible child except the seek bar and play icon is hidden while seeking
                // and remembered so it can be restored.
                hiddenViews.clear()
                // Children are walked by index until getChildAt returns null past the last child.
                var childAt = this@LandscapeVideoView.getChildAt(0)
                var index = 1
                while (childAt !== null) {
                    if (childAt.visibility == View.VISIBLE && childAt != progressView && childAt != playIconView) {
                        hiddenViews.add(childAt)
                        childAt.isGone = true
                    }
                    childAt = this@LandscapeVideoView.getChildAt(index++)

                }
                videoPlayerManager.refreshUi()
            }

            override fun onSeekEnd(progressMills: Long) {
                hiddenViews.forEach {
                    it.isVisible = true
                }
                // The seek is issued before playback restarts, so playback resumes at the chosen
                // position.
                videoPlayerManager.seekTo(vid, progressMills)
                videoPlayerManager.startPlayback(vid)
            }
        }
        addView(progressView)

        bottomView.layoutParams = ViewGroup.LayoutParams(matchWidth, wrapHeight)
        addView(bottomView)
        bottomView.playPauseBottomView.setOnClickListener {
            togglePlayPause()
        }
        bottomView.densityButton.setOnClickListener {
            // Rapid repeated taps are ignored so only one dialog is opened.
            if (ClickGuard.isFastClick()) return@setOnClickListener

            (context as? FragmentActivity)?.let {
                val dialog = LandscapeDensityDialog().also {
                    // Index 0 is preselected when no track has been reported yet.
                    it.curIndex = curTrackInfo?.index ?: 0
                    // After a track is picked the spinner stays visible until onTrackChanged or
                    // onTrackChangeFailed hides it.
                    it.densityCallback = { index ->
                        videoPlayerManager.setTrack(vid, index)
                        loadingBar.isVisible = true
                        it.dismissAllowingStateLoss()
                    }
                    it.trackInfos = trackInfoList
                }
                dialog.show(
                    it.supportFragmentManager,
                    LandscapeDensityDialog::class.java.canonicalName
                )
            }
        }

        brightnessView.isGone = true
        brightnessView.layoutParams = ViewGroup.LayoutParams(wrapWidth, wrapHeight)
        brightnessView.iconView.setImageResource(R.drawable.ic_palyer_brightness)
        addView(brightnessView)

        volumeView.isGone = true
        volumeView.layoutParams = ViewGroup.LayoutParams(wrapWidth, wrapHeight)
        volumeView.iconView.setImageResource(R.drawable.ic_palyer_volume)
        addView(volumeView)
    }

    private fun togglePlayPause() {
        if (videoPlayerManager.getPlayerState(vid) == PlayerState.PLAYING) {
            videoPlayerManager.pausePlayback(vid)
        } else {
            videoPlayerManager.startPlayback(vid)
            // Resuming from here also invokes the parent ShortVideoView's mobileButtonCallback,
            // when the mobile network view sits inside one.
            mobileNetworkView?.parent.let {
                if (it is ShortVideoView) {
                    it.mobileButtonCallback?.invoke()
                }
            }
        }
    }

    private fun toggleControls() {
        // The top bar is toggled with a different flag than the progress and bottom bars.
        topView.toggleVisibility(true)
        progressView.toggleVisibility(false)
        bottomView.toggleVisibility(false)
    }

    /**
     * Maps a 0..1 fraction onto the bar's max and clamps it. Example: max 100 and 0.533 give 53.
     */
    private fun updateProgressBar(progressBar: ProgressBar, percent: Float) {
        val progress = (progressBar.max * percent).roundToInt()
            .coerceAtLeast(0)
            .coerceAtMost(progressBar.max)
        Log.d("LandscapeVideoView", "updateProgress:$progress")
        progressBar.progress = progress
    }

    private var startBrightness: Float = 0f
    private var startVolume: Int = 0

    private val playerListener = object : PlayerListener {
        // Duration and track list are only reliable once the player is prepared, so both are
        // refreshed here.
        override fun onPrepared() {
            updateDuration()
            loadTrackInfos()
        }

        override fun onInfo(info: InfoBean) {
            val value = info.extraValue
            when(info.code) {
                // Each position report moves the seek bar and updates the elapsed-time text.
                InfoCode.CurrentPosition -> {
                    progressView.progressMills = value
                    bottomView.progressTimeTextView.text = value.formatDuration()
                }
                else -> {}
            }
        }

        override fun onTrackChanged(info: TrackInfo) {
            // Both success and failure end the track switch started from the density dialog, so
            // each hides the spinner.
            loadingBar.isGone = true
            curTrackInfo = info
        }

        override fun onTrackChangeFailed(info: TrackInfo, errorInfo: ErrorInfo) {
            loadingBar.isGone = true
            Log.d("LandscapeVideoView", "playerTrackChangeFail msg:${errorInfo.msg}")
        }
    }

    private val stateListener = object : StateListener {
        override fun onStateChanged(newState: PlayerState) {
            when (newState) {
                PlayerState.PLAY -> {
                    playIconView.isGone = true
                    bottomView.playPauseBottomView.setImageResource(R.drawable.ic_landscape_bottom_pause)
                }

                PlayerState.PAUSED -> {
                    playIconView.isVisible = true
                    bottomView.playPauseBottomView.setImageResource(R.drawable.ic_landscape_bottom_play)
                }
                else -> {}
            }
        }
    }
    private fun loadTrackInfos() {
        // Null entries are dropped and a null list becomes empty. The density button is shown only
        // when there is more than one track to choose from.
        trackInfoList = videoPlayerManager.trackInfoList(vid)?.filterNotNull() ?: listOf()
        bottomView.densityButton.visibility =
            if (trackInfoList.size > 1) View.VISIBLE else View.GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        addCallbacks(playerListener, stateListener)
        // The mobile network view is looked up only when the parent is a ShortVideoView; otherwise
        // it stays null and touches are never diverted.
        mobileNetworkView = (parent as? ShortVideoView)?.mobileNetworkView
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(playerListener, stateListener)
        // Besides removing the listeners, detaching gives up audio focus held by the helper.
        playbackHelper.abandonAudioFocus()
    }

    var trackInfoList = listOf<TrackInfo>()
    var curTrackInfo: TrackInfo? = null
        set(value) {
            // The density label is rewritten only when the track actually changes.
            if (field != value) {
                field = value
                bottomView.densityButton.text = value.toDensityText()
            }
        }

    override var vidSts: VidSts? = null
        set(value) {
            field = value
            addCallbacks(playerListener, stateListener)
            updateDuration()
            loadTrackInfos()
        }

    private fun updateDuration() {
        val duration = videoPlayerManager.getPosition(vid)
        progressView.durationMills = duration
        bottomView.durationTextView.text = duration.formatDuration()
    }

    override fun setExceptionState(state: VideoErrorType) {
        // Only stored here; onLayout reads it to override the play icon.
        exceptionState = state
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        layoutWithDirection(topView, 0, 0)
        layoutCenter(loadingBar)
        layoutCenter(playIconView)
        if (brightnessView.visibility == VISIBLE) layoutCenter(brightnessView)
        if (volumeView.visibility == VISIBLE) layoutCenter(volumeView)
        // Play-icon visibility and the bottom play/pause image are re-derived from the player
        // state on every layout pass.
        if (videoPlayerManager.getPlayerState(vid) == PlayerState.PAUSED) {
            playIconView.isVisible = true
            bottomView.playPauseBottomView.setImageResource(R.drawable.ic_landscape_bottom_play)
        } else {
            playIconView.isGone = true
            bottomView.playPauseBottomView.setImageResource(R.drawable.ic_landscape_bottom_pause)
        }
        // Under the mobile-network error the centered icon is hidden and the bottom button shows
        // play, whatever the player state.
        if (exceptionState == VideoErrorType.MOBILE_NETWORK) {
            playIconView.isGone = true
            bottomView.playPauseBottomView.setImageResource(R.drawable.ic_landscape_bottom_play)
        }
        // The seek bar is inset 40dp from the left and sits 136dp above the bottom edge.
        layoutWithDirection(
            progressView,
            dpToPx(40),
            measuredHeight - progressView.measuredHeight - dpToPx(136)
        )
        Log.d("LandscapeVideoView","onLayout measuredHeight:$measuredHeight bottomViewWidth:${bottomView.measuredWidth}bottomViewHeight:${bottomView.measuredHeight}")
        layoutWithDirection(bottomView, 0, measuredHeight - bottomView.measuredHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // After the generic pass, the seek bar is re-measured to the exact width minus 40dp on
        // each side, matching the inset used in onLayout.
        measureChild(
            progressView,
            makeExactSpec(MeasureSpec.getSize(widthMeasureSpec) - 2 * dpToPx(40)), heightMeasureSpec
        )
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
