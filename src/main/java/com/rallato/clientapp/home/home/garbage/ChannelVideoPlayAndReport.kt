/*
 * Reports which info-flow resources a RecyclerView shows and plays at most one video, in the first
 * completely visible video row. When scrolling stops, the nested scroll listener passes the range
 * of completely visible positions to reportShowParam. That method reports each shown resource and
 * hands the first video row's container to createAndPlay. createAndPlay then goes through
 * startPlayVideo and loadVideo to the asynchronous VidSts fetch, and on success attachAndPlay
 * attaches the player. The lifecycle callbacks keep isResumed current, add or remove the scroll
 * listener, and pause, resume or drop the single shared videoPlayer.
 */
package com.rallato.clientapp.home.home.garbage

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.UiData
import app.resource.reportResourceShow
import app.video4.VidStsProvider
import com.aliyun.player.IPlayer
import com.aliyun.player.source.VidSts
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.bean.ResourceManagerVO
import com.rallato.clientapp.home.home.channel2.video.ChannelVideoPlayer
import com.rallato.clientapp.home.home.garbage.adapter.ClassifyAdapter
import com.rallato.clientapp.home.home.garbage.adapter.InfoFlowAdapter
import com.tencent.mars.xlog.Log
import io.reactivex.disposables.Disposable
import network2.HttpClient

class ChannelVideoPlayAndReport : LifecycleEventObserver {


    private lateinit var context: Context

    private lateinit var classifyAdapter: ClassifyAdapter

    private lateinit var infoFlowAdapter: InfoFlowAdapter

    private lateinit var recyclerView: RecyclerView

    /**
     * Called on every reportShowParam pass; only gates video playback, not the show reports.
     */
    private lateinit var canReport: () -> Boolean

    /**
     * Show reports are sent only while this is non-null; null fields are sent as empty strings.
     */
    private var reportInfo: UiData? = null

    /**
     * Read by startPlayVideo and attachAndPlay, so a video fetched while paused is attached but
     * not started.
     */
    private var isResumed = false

    /**
     * The one player shared by every row; it is moved between row containers rather than
     * recreated.
     */
    private var videoPlayer: ChannelVideoPlayer? = null

    /**
     * Holds only the latest VidSts request, so an older pending fetch cannot attach the player
     * later.
     */
    private var videoDisposable: Disposable? = null

    private lateinit var scrollListener: OnScrollChangeListener

    private lateinit var errorListener: IPlayer.OnErrorListener

    /**
     * Used when the player sits in another container or in none; the remove is a no-op if it is
     * unattached.
     */
    private fun removeAndPlay(parent: ViewGroup, player: ChannelVideoPlayer, vo: ResourceManagerVO) {
        (player.parent as? ViewGroup)?.removeView(player)

        loadVideo(vo, parent)
    }

    private fun releaseVideoView() {
        if (videoPlayer?.parent != null) {
            videoPlayer?.pausePlayback()
        }
        videoPlayer = null
    }

    /**
     * Removing the listener stops show reports and video switching while paused.
     */
    private fun handlePause() {
        Log.d("ChannelVideoPlayAndReport", "onPause niceVideoPlayer?.parent:${videoPlayer?.parent}")
        recyclerView.removeOnScrollListener(scrollListener)
        // 暂停播放: startPlayback pauses the player (pausePlayback would release it), so
        // handleResume can resume it
        if (videoPlayer?.parent != null) {
            videoPlayer?.startPlayback()
        }
    }

    private fun handleResume() {

        Log.d("ChannelVideoPlayAndReport", "onResume niceVideoPlayer?.parent:${videoPlayer?.parent}")

        // Re-added here because handlePause removed it; pause and resume alternate, so it is never
        // added twice.
        recyclerView.addOnScrollListener(scrollListener)
        //继续播放视频
        if (videoPlayer?.parent != null) {
            videoPlayer?.resumeVideo()
        }
    }

    /**
     * Runs when no video row is in the visible range; pauses the player and takes it out of its
     * container.
     */
    private fun detachVideoView(player: ChannelVideoPlayer?) {
        Log.d("ChannelVideoPlayAndReport", "pauseVideoView")
        player?.pausePlayback()
        (player?.parent as? ViewGroup)?.let { parent ->
            player?.let { parent.removeView(it) }
        }
    }

    /**
     * A resource without videoId does nothing here, leaving the player where it is.
     */
    private fun loadVideo(vo: ResourceManagerVO, parent: ViewGroup) {
        vo.videoId?.let {
            (videoPlayer?.parent as? ViewGroup)?.let { cvp ->
                videoPlayer?.let { cvp.removeView(it) }
            }
            videoDisposable?.dispose()
            videoDisposable = VidStsProvider.getVidSts(it)
                .subscribe({ sts ->
                    attachAndPlay(parent, this, sts)
                }, { e -> logError(e) })
        }

    }

    /**
     * Same container and same vid while resumed just resumes; a different vid or a paused
     * lifecycle forces a refetch through loadVideo.
     */
    private fun startPlayVideo(vo: ResourceManagerVO, parent: ViewGroup) {
        videoPlayer?.let { player ->
            Log.d("ChannelVideoPlayAndReport", "startPlayVideo isResume:${isResumed}")
            if (player.parent != null) {
                if (player.parent != parent) {
                    removeAndPlay(parent, player, vo)
                } else if (vo.videoId != videoPlayer?.vid || !isResumed) {
                    // loadVideo
                    loadVideo(vo, parent)
                } else {
                    videoPlayer?.resumeVideo()
                }
            } else {
                removeAndPlay(parent, player, vo)
            }
        }
    }

    /**
     * Locks on this instance so two calls cannot both see a null player and inflate twice.
     */
    @Synchronized
    private fun createAndPlay(vo: ResourceManagerVO, viewGroup: ViewGroup) {
        if (vo.videoId != null) {
            if (videoPlayer == null) {
                // Inflated without a root; if the layout root is not a ChannelVideoPlayer the cast
                // yields null and startPlayVideo does nothing.
                videoPlayer = LayoutInflater.from(context)
                    .inflate(R.layout.include_channel_video, null, false) as? ChannelVideoPlayer
                // Added only when the player is created, so each player gets the listener once.
                videoPlayer?.addOnErrorListener(errorListener)
            }
            startPlayVideo(vo, viewGroup)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                isResumed = true
                handleResume()
            }
            Lifecycle.Event.ON_PAUSE -> {
                isResumed = false
                handlePause()
            }
            Lifecycle.Event.ON_DESTROY -> {
                // Dropping the reference means the next createAndPlay inflates a fresh player.
                releaseVideoView()
            }
            else -> {
            }
        }
    }


    /**
     * Example: 2 classify items and 5 info items give paddingIndex 2 and countItem 7; for range
     * 1..4, i=1 is skipped and i=2..4 read info items 0..2.
     */
    fun reportShowParam(range: IntRange) {
        val report = canReport()
        // 加载视频
        if (infoFlowAdapter.itemCount != 0) {
            // 信息流资源展示前面
            val paddingIndex = classifyAdapter.itemCount
            val countItem = paddingIndex + infoFlowAdapter.itemCount
            var videoPlayAllowed = false
            for (i in range) {
                val infoIndex = i - paddingIndex
                Log.d("ChannelVideoPlayAndReport", "reportShowParamAction i:$i infoIndex:$infoIndex")
                if (i in paddingIndex until countItem) {
                    infoFlowAdapter.data[infoIndex].let { item ->
                        (item as? ResourceManagerVO)?.let { vo ->
                            if (report) {
                                Log.d("ChannelVideoPlayAndReport", "reportShowParamAction isVideoResource:${vo.isVideoResource}")
                                // Only the first video resource in the range claims the player;
                                // the flag is set even if its row view cannot be found.
                                if (vo.isVideoResource && !videoPlayAllowed) {
                                    // 开始加载视频
                                    videoPlayAllowed = true
                                    // 加载视频的位置
                                    (recyclerView.layoutManager as? LinearLayoutManager)
                                        ?.findViewByPosition(i)?.findViewById<FrameLayout>(R.id.flVideoContent)?.apply {
                                            createAndPlay(vo, this)
                                        }
                                }
                            }
                            reportInfo?.let { info ->
                                vo.reportResourceShow(
                                    info.title ?: "",
                                    info.subtitle ?: "",
                                    info.imageUrl ?: "",
                                    info.extra ?: "")
                            }
                        }
                    }
                }
            }
            // No video row was claimed in this range, so the player leaves the screen.
            if (!videoPlayAllowed) {
                detachVideoView(videoPlayer)
            }
        }
    }

    class OnScrollChangeListener : RecyclerView.OnScrollListener() {

        lateinit var report: ChannelVideoPlayAndReport

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Requires a LinearLayoutManager, since any other layout manager makes the cast throw;
            // report must be assigned before the first idle event.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                (recyclerView.layoutManager as LinearLayoutManager).let { manager ->
                    val firstIndex = manager.findFirstCompletelyVisibleItemPosition()
                    // With no completely visible row both calls return -1; the range -1..-1 lies
                    // below paddingIndex, so nothing is reported and the video is detached.
                    val endIndex = manager.findLastCompletelyVisibleItemPosition()
                    report.reportShowParam(firstIndex..endIndex)
                    Log.d("ChannelVideoPlayAndReport", "$firstIndex ---  $endIndex")
                }
            }
        }
    }

    companion object {

        private fun attachAndPlay(parent: ViewGroup, report: ChannelVideoPlayAndReport, sts: VidSts) {
            // The fetch is asynchronous. The container must still have a parent and its tag must
            // still equal the fetched vid, otherwise the result is dropped.
            if (parent.tag == sts.vid && parent.parent != null && report.videoPlayer != null) {
                (report.videoPlayer?.parent as? ViewGroup)?.removeView(report.videoPlayer)
                parent.addView(report.videoPlayer)
                report.videoPlayer?.setResume(report.isResumed)
                // Hidden until playback is started, and not started at all while paused.
                report.videoPlayer?.hideVideo()
                report.videoPlayer?.vidSts = sts
                Log.d("ChannelVideoPlayAndReport", "playVideo isResume:${report.isResumed}")
                if (report.isResumed) {
                    report.videoPlayer?.playVideo()
                }
            }
        }

        private fun logError(e: Throwable) {
            // A failed VidSts fetch is only reported; no retry is made and the player stays
            // detached.
            HttpClient.report(e)
        }

    }
}
