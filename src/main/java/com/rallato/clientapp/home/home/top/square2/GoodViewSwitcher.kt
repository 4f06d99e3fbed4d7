/*
 * Rotates pages of up to three app cards over three gradient-bordered card frames. The two
 * GoodViews from the factory alternate: showCards fills the hidden one and swaps it in. Setting
 * appBeans shows page 0 and clears pending ticks. start() queues a main-thread tick every 3
 * seconds that advances currentIndex and requeues itself, and stop() drops all ticks.
 */
package com.rallato.clientapp.home.home.top.square2

import android.content.Context
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ViewSwitcher
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.top.AppBean
import ui.gradient.GradientBorderDrawable

class GoodViewSwitcher @JvmOverloads constructor(
    context: Context
) : ViewSwitcher(context) {
    init {
        setFactory {
            GoodView(context)
        }
        // A new page enters from one parent height below while the old one leaves one height
        // upward, so both scroll up together over 500 ms.
        val inAnimation = TranslateAnimation(
            Animation.ABSOLUTE, 0.0f,
            Animation.ABSOLUTE, 0.0f,
            Animation.RELATIVE_TO_PARENT, 1.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f
        )
        inAnimation.duration = 500
        this.inAnimation = inAnimation
        val outAnimation = TranslateAnimation(
            Animation.ABSOLUTE, 0.0f,
            Animation.ABSOLUTE, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, -1f
        )
        outAnimation.duration = 500
        this.outAnimation = outAnimation
        // ViewSwitcher is a FrameLayout and skips onDraw by default; without this the card frames
        // would not be drawn.
        setWillNotDraw(false)
    }

    private val cardWidth = resources.getDimenPixelOffset(R.dimen.common_200)
    private val cardHeight = resources.getDimenPixelOffset(R.dimen.common_152)
    private val firstCardDrawable = GradientBorderDrawable(this)
    private val secondCardDrawable = GradientBorderDrawable(this)
    private val thirdCardDrawable = GradientBorderDrawable(this)
    private val cardGap = resources.getDimenPixelOffset(R.dimen.common_23)

    var appBeans: List<List<AppBean>>? = null
        set(value) {
            field = value
            // Clears any tick queued for the old list so it cannot advance past the new page 0;
            // ticking resumes only when start() is called.
            handler.removeCallbacksAndMessages(null)
            currentIndex = 0
            if (!field.isNullOrEmpty()) {
                showCards(field!![0])
            }
        }

    /**
     * Reset to the first page when appBeans is replaced, so the next tick continues from it.
     */
    private var currentIndex = 0
    private var running = false

    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val beans = appBeans
            if (beans.isNullOrEmpty()) return
            currentIndex = (currentIndex + 1) % beans.size
            showCards(beans[currentIndex])
            scheduleNext()
        }
    }

    private fun scheduleNext(time: Long = 3000) {
        // A single page never ticks. Removing message 0 first keeps at most one tick pending, so
        // repeated start() calls do not speed up the rotation.
        if ((appBeans?.size ?: 0) > 1) {
            handler.removeMessages(0)
            handler.sendEmptyMessageDelayed(0, time)
        }
    }

    private fun showCards(data: List<AppBean>) {
        // nextView is the hidden one of the two factory views. Slots past the page's size get
        // null, so a one-item last page still resets all three slots.
        val child = nextView as GoodView
        child.setImages(
            if (data.isNotEmpty()) data[0].cardIcon else null,
            if (data.size > 1) data[1].cardIcon else null,
            if (data.size > 2) data[2].cardIcon else null
        )
        showNext()
    }

    fun start() {
        running = true
        scheduleNext()
    }

    fun stop() {
        running = false
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Frames sit at x = 0, cardWidth + cardGap and 2 × (cardWidth + cardGap), each cardWidth wide;
     * onDraw runs before children draw, so they lie beneath the images.
     */
    override fun onDraw(canvas: Canvas) {
        firstCardDrawable.setBounds(
            0,
            0,
            cardWidth,
            cardHeight
        )
        secondCardDrawable.setBounds(
            cardWidth + cardGap,
            0,
            2 * cardWidth + cardGap,
            cardHeight
        )
        thirdCardDrawable.setBounds(
            2 * cardWidth + 2 * cardGap,
            0,
            3 * cardWidth + 2 * cardGap,
            cardHeight
        )
        firstCardDrawable.draw(canvas)
        secondCardDrawable.draw(canvas)
        thirdCardDrawable.draw(canvas)
        super.onDraw(canvas)
    }
}
