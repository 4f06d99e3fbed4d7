/*
 * Draws one horizontal white line whose position follows an endless 0-to-1-and-back ValueAnimator.
 * Each animation frame stores the fraction in progress and invalidates, and onDraw puts the line
 * at that fraction of the view's height. Attaching starts the sweep only if the view is visible,
 * and detaching cancels it.
 */
package com.rallato.clientapp.search.photo.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.animation.LinearInterpolator

/** Scanning line that sweeps up and down over the photo while it is uploaded and searched. */
class UploadAnimationView(context: Context) : View(context) {

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = 4f
    }
    private var progress = 0f
    private var animator: ValueAnimator? = null

    fun startAnimation() {
        // A running animator is cancelled first, so repeated calls never leave two animators
        // redrawing the view.
        stopAnimation()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1500
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            interpolator = LinearInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun stopAnimation() {
        animator?.cancel()
        animator = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The page shows the sweep from the start, while the photo is uploaded.
        if (visibility == VISIBLE) startAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        if (animator == null) return
        // For example, progress 0.25 on a 400 px tall view puts the line at y = 100; REVERSE then
        // runs it back from 1 to 0 over the next 1500 ms.
        val y = progress * height
        canvas.drawLine(0f, y, width.toFloat(), y, linePaint)
    }
}
