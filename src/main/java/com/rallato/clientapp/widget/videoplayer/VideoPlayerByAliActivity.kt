/*
 * Screen that plays one video from the "videoUrl" extra in the Aliyun player. initView binds the
 * views, builds a replay action, runs it once and hands it to the play button. It shows the rotate
 * button only when the "isShowScreenFull" extra is true. Lifecycle callbacks pause and resume
 * playback with the activity and release the player on destroy.
 */
package com.rallato.clientapp.widget.videoplayer

import android.content.res.Configuration
import android.view.View
import com.aliyun.player.IPlayer
import com.aliyun.player.source.UrlSource
import com.rallato.aliyunmedaillib.R
import com.rallato.clientapp.widget.videoplayer.views.PreviewVideoPlayerView
import com.rallato.clientapp.widget.videoplayer.views.VpsPlayerButtom
import com.rallato.clientapp.widget.videoplayer.views.VpsPlayerRotateButtom
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import app.util4.DensityAdapter
import statusbar.StatusBarUtils

class VideoPlayerByAliActivity : BaseActivity() {

    /**
     * Assigned only in initView, so initListener throws if it runs before initView.
     */
    private lateinit var closeBtn: View
    private lateinit var vpvPlayer: PreviewVideoPlayerView
    private lateinit var replayAction: () -> Unit
    private lateinit var playerRotateButtom: VpsPlayerRotateButtom
    /**
     * Assigned only when "isShowScreenFull" is true; reading it otherwise throws.
     */
    private lateinit var screenOrientationAction: (Int) -> Unit
    private lateinit var playBtn: VpsPlayerButtom

    override fun createViewByLayoutId(): Int {
        return R.layout.activity_ailiyun_video_player
    }

    override fun setStatusBarColor() {
        StatusBarUtils.applyStyle(this)
    }

    override fun fitsSystemDefaultView() {
    }

    override fun initListener() {
        super.initListener()
        closeBtn.setOnClickListener { finish() }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        playBtn = findViewById(R.id.play_btn)
        playerRotateButtom = findViewById(R.id.playerRotateButtom)
        vpvPlayer = findViewById(R.id.vpv_player)
        closeBtn = findViewById(R.id.close_btn)

        // The extra is cast to String, so a missing or non-string "videoUrl" throws here.
        // Auto-play lets prepare start playback with no separate start call.
        replayAction = {//设置视频
            val urlSource = UrlSource()
            urlSource.uri = mQZDContext.getExtra<Any>("videoUrl") as String
            vpvPlayer.aliyunPlayer.setAutoPlay(true)
            vpvPlayer.aliyunPlayer.scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT
            vpvPlayer.aliyunPlayer.setDataSource(urlSource)
            vpvPlayer.aliyunPlayer.prepare()
        }
        // Runs once so the video starts when the screen opens. The play button gets the same
        // action, so a replay sets the source and prepares again from scratch.
        replayAction()
        playBtn.replayAction = replayAction

        // A missing or null extra becomes false through the elvis operator. A non-Boolean value
        // would fail the cast.
        val isShowScreenFull = mQZDContext.getExtra("isShowScreenFull") as Boolean? ?: false
        if (isShowScreenFull) {
            playerRotateButtom.visibility = View.VISIBLE
            //横竖屏自动切换
            screenOrientationAction = { requestOrientation: Int ->
                requestedOrientation = requestOrientation
            }
            // The rotate button sets the activity's requested orientation through this action.
            playerRotateButtom.setScreenOrientation = screenOrientationAction
        } else {
            playerRotateButtom.visibility = View.GONE
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any orientation other than landscape, including undefined, takes the 750f branch.
        if (newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE) { //横向
            DensityAdapter.applyXdpi(this, 1334f)
        } else {
            DensityAdapter.applyXdpi(this, 750f)
        }
    }

    protected override fun onPause() {
        super.onPause()
        // Paired with onResume, so playback stops while the screen is hidden.
        vpvPlayer.pausePlayback()
    }

    protected override fun onResume() {
        super.onResume()
        vpvPlayer.startPlayback()
    }

    protected override fun onDestroy() {
        super.onDestroy()
        // Releases the player after the base class finishes tearing down.
        vpvPlayer.stopAndRelease()
    }
}
