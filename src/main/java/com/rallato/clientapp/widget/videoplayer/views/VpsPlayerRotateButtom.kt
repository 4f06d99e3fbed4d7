/*
 * A full-screen toggle that inflates one icon and keeps its own two-value orientation state. After
 * it is attached to a player view, each tap flips that state, passes the matching ActivityInfo
 * orientation to setScreenOrientation and swaps the icon. It never reads the player and tracks
 * only its own taps.
 */
package com.rallato.clientapp.widget.videoplayer.views

import android.content.Context
import android.content.pm.ActivityInfo
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.rallato.aliyunmedaillib.R
import player.PlayerAttachable

/**
 * @Description: 旋转视频按钮
 */
class VpsPlayerRotateButtom : FrameLayout,PlayerAttachable{

    private var entryIcon: ImageView?=null
    // 1-小屏幕 0-全屏
    private var orientationState = 1 //初始是小屏幕
    override lateinit var playerView: PreviewVideoPlayerView
    /**
     * 回调 0-横屏 1-竖屏
     */
    var setScreenOrientation:((Int) -> Unit) ?= null //如果外部穿进来回调去处理旋转
    /**
     * Runs after orientationState is initialized, since property initializers and init blocks run
     * in declaration order, so the first icon is the enlarge one.
     */
    init {
        initView(context)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?,defStyleAttr:Int) : super(context, attrs,defStyleAttr)
    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.video_entery_layout,this)
        entryIcon = findViewById(R.id.entry_iv)
        setImageSrc(orientationState)
    }
    private fun setImageSrc(state:Int) {
        entryIcon?.setImageResource( when(state){
            1 -> R.mipmap.vps_player_enlarge //小屏幕变成大屏幕就变全屏
            0 -> R.mipmap.vps_player_shrink //大屏幕就变成小屏幕
            else ->R.mipmap.vps_player_enlarge
        })
    }
    override fun attachToPlayer(playerView: PreviewVideoPlayerView) {
        super<PlayerAttachable>.attachToPlayer(playerView) //按钮需要和播放器产生联系

        // The listener is set only here, so taps do nothing before attachment; the state still
        // flips and the icon still changes when no callback is set.
        entryIcon?.setOnClickListener {
            if(orientationState == 1){
                orientationState = 0
                setScreenOrientation?.invoke(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            }else{
                orientationState = 1
                setScreenOrientation?.invoke(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            }
            setImageSrc(orientationState)
        }
    }
}
