/*
 * Plays a frame animation from vertical sprite strips of 30 equal frames, drawing one slice per
 * tick into a fixed 52 dp square. A main-looper Handler drives the ticks: showFrame picks the
 * slice, invalidates, advances indexFrame and posts the next message 33 ms later. The frameMsg
 * chain plays the first strip once, then the view loads the second strip and repeats it on the
 * loopMsg chain. Visibility starts or cancels the chain.
 */
package com.rallato.clientapp.widget.loading

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View
import com.rallato.clientapp.common.widget.CustomView
import com.rallato.clientapp.widget.R

class LoadingImageView(context: Context, attrs: AttributeSet? = null) : CustomView(context, attrs) {

    private val frameMsg = 0
    private val loopMsg = 1
    private val viewSize = intDpToPx(52)
    private var frameBitmap: Bitmap? = null
    private var frameHeight = 0
    private var bitmapHeight = 0
    private var bitmapWidth = 0
    private val frameCount=30
    private var indexFrame = 0
    private val srcRect = Rect()
    private val dstRect = Rect()
    /**
     * Records the active chain so a restart from onVisibilityChanged resumes the loop instead of
     * replaying the first strip.
     */
    private var nextMsg=frameMsg

    /** 播放延迟 */
    var delayTime: Long = 0
    private val paint = Paint().apply { isAntiAlias = true }

    private val animHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                frameMsg -> {
                    if (indexFrame >= frameCount) {
                        loadBitmap(loopMsg)
                        indexFrame = 0
                        nextMsg=loopMsg
                        showFrame(loopMsg)
                    } else {
                        showFrame(frameMsg)
                    }
                }
                loopMsg -> {
                    if (indexFrame >= 30) {
                        indexFrame = 0
                    }
                    showFrame(loopMsg)
                }
            }
        }
    }

    private fun loadBitmap(nextMsg: Int) {
        frameBitmap?.recycle()
        // Setting inScaled = false keeps the decoded pixels at the drawable's own size, so
        // dividing the height by 30 gives exact frame slices.
        val bitmap = BitmapFactory.decodeResource(resources, if (nextMsg == frameMsg) R.drawable.a_entry else R.drawable.b_c, BitmapFactory.Options().apply { inScaled = false })
        bitmapHeight = bitmap.height
        bitmapWidth = bitmap.width
        // Uses integer division. A 1560 px tall strip gives 52 px frames, and frame 3 then covers
        // rows 156 to 208.
        frameHeight = bitmapHeight / frameCount
        frameBitmap = bitmap
    }

    private fun showFrame(nextMsg: Int) {
        if (frameBitmap == null) {
            loadBitmap(nextMsg)
        }
        val top = indexFrame * frameHeight
        srcRect.set(0, top, bitmapWidth, top + frameHeight)
        invalidate()
        indexFrame++
        animHandler.removeMessages(loopMsg)
        animHandler.removeMessages(frameMsg)
        animHandler.sendEmptyMessageDelayed(nextMsg, 33)
    }

    private fun cancelFrames() {
        animHandler.removeMessages(frameMsg)
        animHandler.removeMessages(loopMsg)
        // Also drops the delayed start runnable posted in onVisibilityChanged.
        animHandler.removeCallbacksAndMessages(null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelFrames()
        frameBitmap = null
    }

    override fun onDraw(canvas: Canvas) {
        frameBitmap?.run { canvas.drawBitmap(this, srcRect, dstRect, paint) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(viewSize, viewSize)
        dstRect.set(0, 0, viewSize, viewSize)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            animHandler.postDelayed({
                showFrame(nextMsg)
                // Zeroed after the first start, so later starts run without waiting.
                delayTime=0
            }, delayTime)
        } else {
            cancelFrames()
        }
    }
}
