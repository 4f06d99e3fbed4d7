/*
 * Remembers the ChannelVideoPlayer added to this container so that removePlayer can detach it when
 * the holder leaves the window.
 */
package com.rallato.clientapp.home.home.channel2.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class VideoPlayerAttchFrameLayout : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var player: ChannelVideoPlayer? = null

    fun removePlayer() {
        player?.let { removeView(it) }
    }

    /**
     * ViewGroup's addView(child) goes through this overload with index -1, so players added either
     * way are recorded.
     */
    override fun addView(child: View?, index: Int) {
        super.addView(child, index)
        (child as? ChannelVideoPlayer)?.let { player = it }
    }

    override fun removeView(view: View?) {
        super.removeView(view)
    }
}
