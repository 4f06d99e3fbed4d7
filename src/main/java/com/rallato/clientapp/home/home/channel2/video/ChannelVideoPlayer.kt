/*
 * Wraps the shared video player view for channel cells and registers its listeners from every
 * constructor. A resumed flag decides whether a prepared video starts by itself and whether the
 * texture render may bind its surface. The view stays transparent until frames render or position
 * updates arrive, and after playback ends it seeks back to zero, releases the player and hides
 * again. The progress and render children are captured in onViewAdded, and touches are refused so
 * they go to the enclosing views.
 */
package com.rallato.clientapp.home.home.channel2.video

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.player.PlayerState
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoCode
import com.rallato.clientapp.home.R
import com.rallato.clientapp.videoplay.VPSimpleSchedule
import com.rallato.clientapp.videoplay.VPTextureViewRender
import com.rallato.clientapp.videoplay.VideoPlayerView
import com.tencent.mars.xlog.Log

class ChannelVideoPlayer : VideoPlayerView {

    constructor(context: Context) : super(context) {
        registerListeners()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        registerListeners()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        registerListeners()
    }

    private fun registerListeners() {
        // With looping off, playback reaches its end and the completion listener below runs.
        videoPlayerManager.setLoop(
            vid,
            false
        )

        // 资源管理器视频播放视频缩放原始比例
        videoPlayerManager.setScaleMode(vid, IPlayer.ScaleMode.SCALE_ASPECT_FIT)

        addOnPreparedListener {
            Log.d(
                "ChannelVideoPlayer",
                "registerOnPrepared vid:$vid isResume:$resumed"
            )
            if (resumed) {
                // 视频播放准备好, 如果resume尝试开始播放
                videoPlayerManager.startPlayback(vid)
            }
        }

        // 展示视频
        addOnInfoListener { bean ->
            if (bean.code == InfoCode.CurrentPosition) {
                setAlpha(1F)
                // startPlayback clears the resumed flag first, so a player with no parent ends
                // this start-stop pair stopped and not marked resumed.
                if (parent == null) {
                    Log.d("ChannelVideoPlayer", "registerOnInfoListener parent == null")
                    startPlayback()
                    stopPlayback()
                }
            }
        }

        addOnCompletionListener {
            Log.d("ChannelVideoPlayer", "registerOnCompletionListener")
            // Rewinds before releasing, so the player is back at the start if it is prepared
            // again.
            videoPlayerManager.seekTo(
                vid,
                0L
            )
            videoPlayerManager.release(vid)
            hideVideo()
        }

        addOnRenderingStartListener {
            setAlpha(1F)
        }
    }

    override fun startPlayback() {
        // Clearing the flag stops a later prepare from starting playback again and tells the
        // render not to bind its surface.
        setResume(false)
        super.startPlayback()
        schedule?.visibility = View.GONE
    }

    override fun resumeVideo() {
        Log.d("ChannelVideoPlayer", "onUIContainerResume")
        this.setResume(true)
        // Only a player that is already playing stays visible; any other state is hidden until
        // rendering starts or a position update arrives.
        if (videoPlayerManager.getPlayerState(vid) == PlayerState.PLAYING) {
            setAlpha(1F)
        } else {
            hideVideo()
        }
        super.resumeVideo()
        // Runs after super.resumeVideo, once the flag allows binding, and hands the render's
        // surface to the manager for this vid.
        bindRenderSurface()
    }

    private fun bindRenderSurface() {
        val render = findViewById<VPTextureViewRender>(R.id.video_surface)
        videoPlayerManager.setSurface(vid, render.videoSurface)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Refusing every touch leaves taps to the cell behind, which opens the detail view.
        return false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pausePlayback()
        Log.d("ChannelVideoPlayAndReport", "onDetachFromWindow ==> ")
    }

    private var schedule: VPSimpleSchedule? = null
    private var render: VPTextureViewRender? = null

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        when (child) {
            is VPSimpleSchedule -> {
                schedule = child
            }
            is VPTextureViewRender -> {
                render = child
            }
        }
    }

    private var resumed: Boolean = false

    fun setResume(value: Boolean) {
        resumed = value
        // The render may bind its surface only while the player is resumed.
        render?.setDoNotBindSurface(!value)
    }

    fun hideVideo() {
        setAlpha(0F)
        schedule?.visibility = View.INVISIBLE
    }
}
