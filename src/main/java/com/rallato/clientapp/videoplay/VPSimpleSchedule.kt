package com.rallato.clientapp.videoplay

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The thin playback progress line of a [VideoPlayerView]; its owner shows or hides it.
 */
class VPSimpleSchedule : ProgressBar {
    constructor(context: Context) : super(context, null, android.R.attr.progressBarStyleHorizontal)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, android.R.attr.progressBarStyleHorizontal)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
