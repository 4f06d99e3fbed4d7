/*
 * Sweeps a gradient band over the children. A ValueAnimator runs progress from 0 to 1 and
 * invalidates on each frame, and dispatchDraw shifts a LinearGradient shader by that progress and
 * paints it over what the children drew. The gradient is built in onSizeChanged from the current
 * ChannelRepository colours, while duration and repeat count go straight to the animator. Nothing
 * is drawn until startShimmer runs; stopShimmer and detaching from the window cancel the animator.
 */
package com.rallato.clientapp.widget.shimmer

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

/**
 * A placeholder layout that sweeps a light band across its children while the shimmer runs
 * (loading skeletons).
 */
open class ShimmerFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shaderMatrix = Matrix()
    private var progress = 0f
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1200L
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            progress = it.animatedValue as Float
            invalidate()
        }
    }

    private var shimmer = ChannelRepository.Builder().build()

    init {
        setWillNotDraw(false)
    }

    /** Takes the colours and timing of [shimmer]; the colours apply from the next size change. */
    fun setShimmer(shimmer: ChannelRepository) {
        this.shimmer = shimmer
        animator.duration = shimmer.duration
        animator.repeatCount = shimmer.repeatCount
    }

    val isShimmerStarted: Boolean get() = animator.isStarted

    fun startShimmer() {
        // The guard keeps a second call from restarting the band at the left edge.
        if (!animator.isStarted) animator.start()
    }

    fun stopShimmer() {
        animator.cancel()
        // Resetting progress and redrawing clears the band at once, since dispatchDraw paints
        // nothing while the animator is not started.
        progress = 0f
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradient spans half the width: base colour at 0, highlight at w/4 and base again at
        // w/2. CLAMP keeps the base colour everywhere beyond that.
        paint.shader = LinearGradient(
            0f, 0f, w / 2f, 0f,
            intArrayOf(shimmer.baseColor, shimmer.highlightColor, shimmer.baseColor),
            floatArrayOf(0f, 0.5f, 1f),
            Shader.TileMode.CLAMP
        )
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (!animator.isStarted || width == 0) return
        // With width 400 the offset is -200 + progress × 600. Progress 0 puts the band at -200..0,
        // off the left edge, and progress 1 puts it at 400..600, off the right edge, so each cycle
        // crosses the whole view.
        shaderMatrix.setTranslate(-width / 2f + progress * width * 1.5f, 0f)
        paint.shader?.setLocalMatrix(shaderMatrix)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }

    override fun onDetachedFromWindow() {
        // Cancelling stops the update listener from invalidating a view that is no longer
        // attached.
        animator.cancel()
        super.onDetachedFromWindow()
    }
}
