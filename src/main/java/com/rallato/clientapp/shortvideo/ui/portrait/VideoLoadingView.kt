/*
 * Shows a full-size loading image under a shimmer effect that runs only while the view is visible.
 * The shimmer is configured once in init, with base and highlight colors, a 2000 ms duration and a
 * repeat count of 3. The setVisibility override starts or stops it on every visibility change, so
 * toggling visibility is enough to drive the animation.
 */
package com.rallato.clientapp.shortvideo.ui.portrait

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.video.R
import com.rallato.clientapp.widget.shimmer.ChannelRepository
import com.rallato.clientapp.widget.shimmer.ShimmerFrameLayout

class VideoLoadingView(context: Context) : ShimmerFrameLayout(context) {
    private val loadingImage: AppCompatImageView = AppCompatImageView(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setImageResource(R.drawable.ic_video_loading)
        addView(this)
    }

    init {
        setShimmer(
            ChannelRepository.Builder()
                .baseColor(ContextCompat.getColor(context, R.color.common_202020))
                .highlightColor(Color.parseColor("#171717"))
                .duration(2000L)
                .repeatCount(3)
                .build())
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            startShimmer()
        } else {
            stopShimmer()
        }
    }
}
