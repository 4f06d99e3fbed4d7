/*
 * Draws a fixed 136dp shutter as a grey disk with a 112dp white disk on top, leaving a 12dp ring.
 * A touch-down shrinks the view to 0.9265 scale (about 126dp) and fires the supplied callback; up
 * or cancel animates back to full size. Both animations share one AnimatorSet slot, so starting
 * one cancels whichever is running.
 */
package com.rallato.clientapp.search.photo.camera.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import android.view.animation.OvershootInterpolator
import com.rallato.clientapp.common.widget.CustomView

internal class CircleButton(context: Context, private val actionDownCallBack: () -> Unit) :
        CustomView(context) {

    private val diameter = intDpToPx(136)
    private val innerDiameter = intDpToPx(112)

    private val ringColor = Color.parseColor("#e1e2e3")
    private val fillColor = 0xFFFFFFFF.toInt()

    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    private var scaleAnimator: AnimatorSet? = null

    private fun animatePress() {
        scaleAnimator?.cancel()

        val scaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 0.9265f)
        val scaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, 0.9265f)

        scaleAnimator = AnimatorSet().apply {
            interpolator = OvershootInterpolator()
            duration = 100
            playTogether(scaleX, scaleY)
            start()
        }
    }

    private fun animateRelease() {
        scaleAnimator?.cancel()

        val scaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, 0.9265f, 1f)
        val scaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 0.9265f, 1f)

        scaleAnimator = AnimatorSet().apply {
            interpolator = OvershootInterpolator()
            duration = 100
            playTogether(scaleX, scaleY)
            start()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores both specs, so parents always get a 136dp square.
        setMeasuredDimension(diameter, diameter)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        paint.color = ringColor
        // Outer disk first; the inner white circle drawn next paints over its centre, leaving only
        // the ring visible.
        canvas.drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint)

        paint.color = fillColor
        canvas.drawCircle(diameter / 2f, diameter / 2f, innerDiameter / 2f, paint)
    }

    /**
     * Runs the callback on every ACTION_DOWN, then delegates to the base View handling, whose
     * return value for the down event decides whether the later UP or CANCEL arrives here.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                animatePress()
                actionDownCallBack()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                animateRelease()
            }
        }
        return super.onTouchEvent(event)
    }
}
