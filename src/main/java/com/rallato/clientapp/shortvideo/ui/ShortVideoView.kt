/*
 * Shows one short video on a texture view with a portrait or landscape overlay on top, sizing the
 * video from the player's track dimensions and swapping overlays when the orientation changes.
 * Setting vidSts acquires a player, reads its track size and registers playerListener. start()
 * marks the view current, so the Surface from the texture listener can be bound to the player.
 * Player callbacks turn errors into setExceptionState and, when the state reaches 3, schedule
 * delayed refresh and read-report messages on a main-looper handler. Detaching undoes these steps.
 */
package com.rallato.clientapp.shortvideo.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.nativeclass.TrackInfo
import com.aliyun.player.source.VidSts
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.shortvideo.bean.VideoServiceCardBean
import com.rallato.clientapp.shortvideo.ui.landscape.LandscapeVideoView
import com.rallato.clientapp.shortvideo.ui.portrait.PortraitVideoView
import com.rallato.clientapp.shortvideo.ui.videostate.MobileNetworkView
import com.rallato.clientapp.video.R
import com.calnorix.aliyunmedaillib.player.NiceTextureView
import com.tencent.mars.xlog.Log
import app.util4.DensityAdapter
import fullscreen.FullScreenUtils
import kotlin.math.roundToInt
import app.player.PlayerListener
import app.player.PlayerState
import screen.ScreenUtils
import app.shortvideo.mvi.VideoAction
import app.shortvideo.mvi.VideoErrorType

class ShortVideoView(context: Context, attrs: AttributeSet? = null, def: Int = 0) :
    VideoCustomLayout(context, attrs, def) {
    override var vidSts: VidSts? = null
        set(value) {
            Log.d("ShortVideoView", "setVidSts preVid:${field?.vid} vid:${value?.vid}")
            field = value
            videoPlayerManager.acquirePlayer(value)
            syncVideoViewWithMediaInfo()
            addCallbacks(playerListener, null)
            portraitView.vidSts = value
            landscapeView.vidSts = value
        }

    val videoView: NiceTextureView
    val portraitView: PortraitVideoView
    val landscapeView: LandscapeVideoView
    private var verticalVideo = false
    /**
     * Height divided by width. It stays 0 until track info arrives, so portrait measuring gets a
     * cover height of 0 and falls back to the full height.
     */
    private var aspectRatio = 0f
    var videoSurface: Surface? = null
    var mobileNetworkView: MobileNetworkView? = null

    private var orientation = Configuration.ORIENTATION_PORTRAIT

    //刷新判断 是否为当前状态？
    private var isCurrent = false
    /**
     * Message codes come from enum ordinals, so the two codes differ and handleMessage can tell
     * them apart.
     */
    private val refreshIdWhat: Int = VideoAction.REFRESH_SINGLE_VIDEO.ordinal
    var refreshIdCallback: (() -> Unit)? = null

    //上报阅读数前的状态判断
    private var renderReady = true
    private val reportReadWhat = VideoAction.REPORT_READ_NUM.ordinal
    var reportReadCallback: (() -> Unit)? = null


    //MobileNetworkView 中继续播放按钮的回调
    var mobileButtonCallback: (() -> Unit)? = null


    var exceptionUIState: VideoErrorType = VideoErrorType.NULL
        private set
    private var videoCards: List<VideoServiceCardBean> = emptyList()
    private var itemClickCallback: ((VideoServiceCardBean) -> Unit)? = null

    //回调
    private val playerListener: PlayerListener = object : PlayerListener {
        // 视频渲染开始
        override fun onRenderingStart() {
            bindVideoSurface(text = "playerRenderingStartListener")
        }

        // 视频播放结束的事件通知。
        override fun onCompletion() {
            // Replays from position 0 only while this view is current; renderReady is reset so the
            // next cycle can report again.
            if (isCurrent) {
                videoPlayerManager.seekTo(vid, 0)
                videoPlayerManager.startPlayback(vid)
            }
            renderReady = true
        }

        // 视频播放错误的事件通知。
        override fun onError(errorInfo: ErrorInfo) {
            val code = errorInfo.code
            val msg = errorInfo.msg
            val value = code.value
            when {
                // Any code whose numeric value lies between these two constants, inclusive, counts
                // as a network error, so this relies on how ErrorCode values are ordered.
                value in ErrorCode.ERROR_NETWORK_UNKNOWN.value..ErrorCode.ERROR_NETWORK_HTTP_400.value -> {
                    setExceptionState(VideoErrorType.NETWORK_ERROR)
                }
                value == ErrorCode.ERROR_SERVER_POP_ACCESSKEYID_NOT_FOUND.value ||
                    value == ErrorCode.ERROR_SERVER_VOD_INVALIDVIDEO_NOTFOUND.value ||
                    value == ErrorCode.ERROR_SERVER_MPS_MEDIA_NOT_FOUND_CIPHERTEXT.value ||
                    value == ErrorCode.ERROR_ARTP_STREAM_NOT_FOUND.value -> {
                    setExceptionState(VideoErrorType.NO_VIDEO_FOUND)
                }
                else -> {
                    setExceptionState(VideoErrorType.VIDEO_LOAD_ERROR)
                }
            }
            Log.e("ShortVideoView", "playerErrorListener errorCode:$code errorMsg:$msg")
        }

        // 视频准备完成。
        override fun onPrepared() {
            Log.d("ShortVideoView", "playerPrepareListener")
            syncVideoViewWithMediaInfo()
        }

        override fun onStateChanged(newState: Int) {
            // A repeated entry into state 3 restarts both 3-second timers instead of adding a
            // second message.
            if (newState == 3) {
                scheduleRefreshId()
                scheduleReportRead()
            }
        }
    }

    //刷新视频、阅读数上报
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                refreshIdWhat -> {
                    refreshIdCallback?.invoke()
                }
                reportReadWhat -> {
                    // Example: state 3 is reached, and 3000 ms later the report fires and clears
                    // the flag. A later state-3 message reports nothing until onCompletion sets
                    // the flag again.
                    if (renderReady) {
                        renderReady = false
                        reportReadCallback?.invoke()
                    }
                }
            }
        }
    }

    private fun isLandscape(): Boolean {
        return this@ShortVideoView.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    //延时触发刷新回调
    private fun scheduleRefreshId() {
        // Removing before sending makes this a debounce: the callback fires 3000 ms after the last
        // schedule call.
        handler.removeMessages(refreshIdWhat)
        handler.sendEmptyMessageDelayed(refreshIdWhat, 3000)
    }

    //用于延时上报
    private fun scheduleReportRead() {
        handler.removeMessages(reportReadWhat)
        handler.sendEmptyMessageDelayed(reportReadWhat, 3000)
    }

    /**
     * Works on a nullable receiver. When a guide view exists, run waits for the end of its
     * animation and replaces any callback already stored there. Otherwise it runs at once.
     */
    private fun InitGuideAnimView?.runAfterGuideAnim(run: () -> Unit) {
        Log.d("ShortVideoView", "initGuideAnimView ?: (${this != null})")
        if (this != null) {
            animationEndCallback = run
        } else {
            run()
        }
    }

    //根据视频轨道信息分辨横竖屏
    private fun syncVideoViewWithMediaInfo() {
        val current = videoPlayerManager.currentTrackInfo(vid, TrackInfo.Type.TYPE_VOD)
        val w = current?.videoWidth ?: return
        val h = current.videoHeight
        Log.d("ShortVideoView", "syncVideoViewWithMediaInfo videoHeight:$h videoWidth:$w")
        landscapeView.curTrackInfo = current
        // Example: width 1080 and height 1920 give 1.78, a vertical video. Width 1920 and height
        // 1080 give 0.5625, a horizontal video, which gets the full-screen button. requestLayout
        // makes onMeasure use the new ratio.
        aspectRatio = h.toFloat() / w.toFloat()
        verticalVideo = aspectRatio > 1f
        portraitView.showFullScreenButton = !verticalVideo
        requestLayout()
    }

    //绑定视频Surface
    private fun bindVideoSurface(text: String) {
        Log.d("ShortVideoView", "isCurrent:$isCurrent bindTextureSurface-$text- videoSurface:$videoSurface")
        // Binding needs a current view and an available surface. start() and
        // onSurfaceTextureAvailable both call this, so whichever of them runs second does the
        // binding.
        if (!isCurrent) return
        videoSurface?.apply {
            videoPlayerManager.setSurface(vid, this)
        }
    }

    //设置卡片信息
    fun setVideoCards(cards: List<VideoServiceCardBean>, clickCallback: ((VideoServiceCardBean) -> Unit)?) {
        // The cards are kept so the portrait branch of onConfigurationChanged can restore them
        // after landscape has cleared them.
        videoCards = cards
        itemClickCallback = clickCallback
        portraitView.setCards(cards, clickCallback)
    }

    fun start() {
        isCurrent = true
        bindVideoSurface("start")
        portraitView.refreshLoadingView()
        // If playback is already running, no new state change may arrive, so the timers are
        // scheduled here.
        if (videoPlayerManager.getPlayerState(this.vid) ==
            PlayerState.PLAYING
        ) {
            scheduleRefreshId()
            scheduleReportRead()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.d("ShortVideoView", "onAttachedToWindow")
        // Pairs with removeCallbacks in onDetachedFromWindow, so a view that is attached again
        // gets player events again.
        addCallbacks(playerListener, null)
    }

    //横竖屏切换监听
    override fun onConfigurationChanged(newConfig: Configuration) {
        Log.d("ShortVideoView", "onConfigurationChanged orientation:${newConfig.orientation}")
        // Stored before branching because onMeasure and onLayout read it through isLandscape.
        this@ShortVideoView.orientation = newConfig.orientation
        if (isLandscape()) {
            DensityAdapter.applyXdpi(context, 1624f)
            FullScreenUtils.enterFullScreen(context)
            removeView(portraitView)
            // landscapeView is not added in init. The parent check stops a second addView, which
            // Android rejects for a child that already has a parent.
            if (landscapeView.parent == null) {
                addView(landscapeView)
            }
            // The portrait overlay drops its cards while hidden; the portrait branch gives back
            // the saved list.
            portraitView.setCards(emptyList(), null)
        } else {
            DensityAdapter.applyXdpi(context, 750f)
            FullScreenUtils.exitFullScreen(context)
            removeView(landscapeView)
            if (!portraitView.isAttachedToWindow) {
                addView(portraitView)
            }
            portraitView.setCards(videoCards, itemClickCallback)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.d("ShortVideoView", "onDetachedFromWindow")
        removeCallbacks(playerListener, null)
        handler.removeMessages(refreshIdWhat)
        handler.removeMessages(reportReadWhat)
        isCurrent = false
        renderReady = true
        portraitView.setCards(emptyList(), null)
        portraitView.showFullScreenButton = false
    }

    override fun onLayout(
            changed: Boolean,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int
    ) {
        Log.d("ShortVideoView", "onLayout width:$measuredWidth height:$measuredHeight")
        Log.d("ShortVideoView", "videoView width:${videoView.measuredWidth} height:${videoView.measuredHeight}")
        val paddingRatio = 0.40
        // Only a horizontal video in portrait is offset. Example: measured height 2000 and video
        // height 608 give 800 minus 304, so the video's top sits at 496 and its centre lies near
        // 40% of the height.
        val verticalPadding = if (!verticalVideo && !isLandscape()) {
            (measuredHeight * paddingRatio - videoView.measuredHeight / 2).roundToInt()
        } else {
            0
        }
        videoView.layoutWithDirection(0, verticalPadding)
        mobileNetworkView?.layoutWithDirection(0, verticalPadding)
        if (isLandscape()) {
            landscapeView.layoutWithDirection(0, 0)
        } else {
            portraitView.layoutWithDirection(0, 0)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        Log.d("ShortVideoView", "onMeasure orientation:${this@ShortVideoView.orientation}")
        mobileNetworkView?.let { measureChild(it, widthMeasureSpec, heightMeasureSpec) }
        if (isLandscape()) {
            measureChild(videoView, widthMeasureSpec, heightMeasureSpec)
            measureChild(landscapeView, widthMeasureSpec, heightMeasureSpec)
        } else {
            val width = View.MeasureSpec.getSize(widthMeasureSpec)
            val screenHeight = View.MeasureSpec.getSize(heightMeasureSpec)
            // A vertical video fills the screen height minus reservedHeight. A horizontal one uses
            // width times ratio, for example 1080 × 0.5625 = 607.5, rounded to 608.
            var coverHeight: Int? = if (verticalVideo) {
                screenHeight - ScreenUtils.reservedHeight()
            } else {
                (width * aspectRatio).roundToInt()
            }
            // A height of zero or less becomes null, so the full screen height is used instead.
            if (coverHeight?.let { it <= 0 } == true) coverHeight = null
            portraitView.coverImageHeight = coverHeight ?: screenHeight

            videoView.measure(widthMeasureSpec, makeExactSpec(coverHeight ?: screenHeight))
            measureChild(portraitView, widthMeasureSpec, heightMeasureSpec)
        }

        // Measured a second time with exact specs so the overlay matches the video's size.
        mobileNetworkView?.let {
            measureChild(it, makeExactSpec(videoView.measuredWidth), makeExactSpec(videoView.measuredHeight))
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun setExceptionState(state: VideoErrorType) {
        exceptionUIState = state
        Log.d("ShortVideoView", "setExceptionState state:$state")
        // If the context is not a FragmentActivity, or the layout's tag is not an
        // InitGuideAnimView, this is null and the overlay action runs at once.
        val activity = context as? FragmentActivity
        val guideAnimView =
            activity?.findViewById<BaseVideoFragmentLayout>(R.id.video_fragment_layout)?.tag as? InitGuideAnimView
        when (state) {
            VideoErrorType.MOBILE_NETWORK -> {
                // Playback pauses at once, even while the overlay waits for the guide animation.
                videoPlayerManager.pausePlayback(vid, false)
                guideAnimView.runAfterGuideAnim {
                    // An existing overlay is reused and a new one is created only once. It is
                    // detached from any parent before addView so the add does not throw.
                    val mobileNetworkV = mobileNetworkView
                        ?: MobileNetworkView(context).also { view ->
                            view.layoutParams = ViewGroup.LayoutParams(
                                videoView.layoutParams.width, videoView.layoutParams.height
                            )
                            view.getContinuePlayButton().setOnClickListener {
                                mobileButtonCallback?.invoke()
                            }
                        }
                    mobileNetworkView = mobileNetworkV
                    (mobileNetworkV.parent as? ViewGroup)?.apply {
                        removeView(mobileNetworkV)
                    }
                    addView(mobileNetworkV)
                }
            }

            else -> {
                // Clears a deferred overlay action so it cannot appear after the state has moved
                // past MOBILE_NETWORK.
                guideAnimView?.animationEndCallback = null
                mobileNetworkView?.apply {
                    (parent as? ViewGroup)?.removeView(this)
                }
            }
        }
        // Both overlays get the state, even the landscape one when it is not attached.
        portraitView.setExceptionState(state)
        landscapeView.setExceptionState(state)
    }

    init {
        setBackgroundColor(0xFF000000.toInt())

        // The video view is added before the overlays, so it draws beneath them.
        videoView = NiceTextureView(context).apply {
            this.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                    Log.d("ShortVideoView", "onSurfaceTextureAvailable vid:$vid")
                    // The Surface wraps the new texture; it is bound only if the view is already
                    // current.
                    videoSurface = Surface(surfaceTexture)
                    bindVideoSurface("onSurfaceTextureAvailable")
                }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, w: Int, h: Int) {
                    Log.d("ShortVideoView", "onSurfaceTextureSizeChanged width:$w height:$h")
                    //全屏和竖屏切换
                    videoPlayerManager.surfaceChanged(vid)
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

                }

                // Returning true lets the view release the SurfaceTexture; the Surface wrapping it
                // is released here.
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    videoSurface?.release()
                    videoSurface = null
                    return true
                }
            }
            this@ShortVideoView.addView(this)
        }

        portraitView = PortraitVideoView(context).apply {
            this.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            this@ShortVideoView.addView(this)
        }
        // Created but not added here; onConfigurationChanged adds it on the first landscape
        // change.
        landscapeView = LandscapeVideoView(context).apply {
            this.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }
}
