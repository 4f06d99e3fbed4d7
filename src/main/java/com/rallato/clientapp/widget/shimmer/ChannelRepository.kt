package com.rallato.clientapp.widget.shimmer

import android.animation.ValueAnimator
import android.graphics.Color

/**
 * A shimmer's colours and timing, built with [Builder] and handed to
 * [ShimmerFrameLayout.setShimmer]: the band fades from [baseColor] to [highlightColor] and back.
 */
class ChannelRepository private constructor(
    val baseColor: Int,
    val highlightColor: Int,
    val duration: Long,
    val repeatCount: Int
) {
    class Builder {
        private var baseColor = Color.TRANSPARENT
        private var highlightColor = Color.argb(90, 255, 255, 255)
        private var duration = 1200L
        private var repeatCount = ValueAnimator.INFINITE

        fun baseColor(color: Int) = apply { baseColor = color }
        fun highlightColor(color: Int) = apply { highlightColor = color }
        fun duration(millis: Long) = apply { duration = millis }
        fun repeatCount(count: Int) = apply { repeatCount = count }
        fun build() = ChannelRepository(baseColor, highlightColor, duration, repeatCount)
    }
}
