/*
 * Draws a horizontal strip of partner avatar drawables, which can end in a stretchable "view all"
 * indicator, and does its own scrolling, flinging and tapping. setPartners builds the drawable
 * list and the total scrollRange, and starts Glide loads whose listener sets each icon and
 * redraws. onDraw lays the drawables out left to right, and while the strip is scrollable the
 * overridden scrollTo keeps every drag and fling inside 0 to scrollRange minus width.
 * dispatchTouchEvent decides whether an ancestor ViewPager or RecyclerView may take the gesture.
 * onTouchEvent drags, flings and maps taps to items, and when hasMore is set it stretches the
 * indicator past the right end and, after a far enough pull, fires clickViewAllCallback.
 */
package com.rallato.clientapp.container.global.home.channel.boss.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.Scroller

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import app.widget2.AvatarDrawable
import app.widget2.TextProgressDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.FutureTarget
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomView
import com.rallato.clientapp.container.global.home.channel.boss.BossBean

import com.bumptech.glide.request.target.Target

import com.bumptech.glide.load.DataSource

import kotlin.math.abs

class BossPartnerListView @JvmOverloads constructor(context: Context, set: AttributeSet? = null, defStyleAttr: Int = 0) :
    CustomView(context, set, defStyleAttr) {

    private val itemSpacing = intDpToPx(12)

    private var itemWidth = intDpToPx(214)

    private var itemHeight = intDpToPx(160)

    private var lastTouchX = 0.0f

    /**
     * Width of the indicator when it is not stretched, and also the right-hand strip of content
     * where a press counts as a press on the indicator.
     */
    private var rightEdgeThreshold = intDpToPx(60)

    /**
     * Total content width. It grows while the indicator is being stretched and is put back from
     * fullRange afterwards.
     */
    private var scrollRange = 0.0f

    private var hasMore = false

    private var moreDrawable: TextProgressDrawable? = null

    private var downX = 0.0f

    private var downY = 0.0f

    private val clickSlop = intDpToPx(10)

    private var items = ArrayList<Drawable>()

    private val endMargin = intDpToPx(10)

    /**
     * Largest stretch, measured beyond rightEdgeThreshold, that a leftward drag can add to the
     * indicator.
     */
    private val releaseOffset = intDpToPx(200)

    /**
     * Stretch beyond rightEdgeThreshold at which the indicator switches to the release prompt, so
     * letting go opens the full list.
     */
    private val releaseOffset2 = intDpToPx(150)

    /**
     * True while a drag has pushed past the right end and is stretching the indicator.
     */
    private var releaseState = false

    private var releaseFull = false

    /**
     * Unstretched content width, kept so a stretch can be undone.
     */
    private var fullRange = 0.0f

    private var parentPager: ViewPager? = null

    private var parentRecycler: RecyclerView? = null

    /**
     * Set on the first move of each gesture, so the horizontal-or-vertical choice is made only
     * once.
     */
    private var mDirectionLock = false

    /**
     * Index of the item under the finger at press time, or -1 when the press landed in a gap.
     */
    private var pressedIndex = -1

    private val requestOptions = RequestOptions().dontTransform()
        .diskCacheStrategy(DiskCacheStrategy.ALL) as RequestOptions

    private val logoTargets = ArrayList<FutureTarget<Bitmap>>()

    var clickViewAllCallback: () -> Unit = {}

    var itemClickCallback: (String) -> Unit = {}

    private val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

    private var mVelocityTracker: VelocityTracker? = VelocityTracker.obtain()

    private var mScaleMinFlingVelocity: Int = ViewConfiguration.get(context)
        .scaledMinimumFlingVelocity

    private val touchSlop: Int = ViewConfiguration.get(context)
        .scaledTouchSlop

    private val mScroller: Scroller = Scroller(context)

    /**
     * The strip scrolls only when its measured width is known and smaller than the content.
     * Otherwise every override below falls back to plain View behaviour.
     */
    private fun isScrollable(): Boolean = measuredWidth > 0 && scrollRange > 0 && scrollRange > measuredWidth

    /**
     * Walks up the parent chain to the nearest RecyclerView, returning null when it reaches the
     * root without finding one.
     */
    private fun findRecyclerParent(parent: ViewParent?): RecyclerView? {
        if (parent is RecyclerView) {
            return parent
        }
        return parent?.let { findRecyclerParent(it.parent) }
    }

    private fun findViewPagerParent(parent: ViewParent?): ViewPager? {
        if (parent is ViewPager) {
            return parent
        }
        return parent?.let { findViewPagerParent(it.parent) }
    }

    /**
     * Cancels the previous list's pending logo requests, so late results cannot change drawables
     * that are no longer shown. It then rebuilds the items and widths. A null list gives only the
     * indicator, if there is one.
     */
    fun setPartners(partnerList: List<BossBean.BossPartner>?, hasMore: Boolean) {
        items.clear()
        logoTargets.forEach { Glide.with(context).clear(it) }
        logoTargets.clear()
        scrollRange = 0f
        fullRange = 0f
        partnerList?.forEach { data ->
            val drawable = AvatarDrawable(context)
            drawable.partner = data
            // Each avatar slot adds its own width plus one spacing, so scrollRange also covers the
            // spacing after the last avatar.
            scrollRange += drawable.getIntrinsicWidth() + itemSpacing
            loadPartnerLogo(drawable, data.partner_person_logo)

            items.add(drawable)
        }
        this.hasMore = hasMore
        // The indicator adds its width with no spacing after it, and always sits last in items.
        // Tap handling relies on it being last.
        if (hasMore) {
            val drawable = TextProgressDrawable(context).apply {
                scrollRange += intrinsicWidth
                setOnAnimationEnd {
                    postInvalidate()
                }
            }
            moreDrawable = drawable
            items.add(drawable)
        }
        fullRange = scrollRange
        invalidate()
    }

    /**
     * An empty or missing URL clears the icon. Otherwise a Glide load is submitted, and its handle
     * is kept so the next setPartners can cancel it.
     */
    private fun loadPartnerLogo(drawable: AvatarDrawable, imgUrl: String?) {
        if (imgUrl.isNullOrEmpty()) {
            drawable.icon = null
        } else {
            logoTargets += Glide.with(context)
                .asBitmap()
                .load(imgUrl)
                .apply(requestOptions)
                .listener(PartnerLogoListener(drawable, this))
                .submit()
        }
    }

    /**
     * Moves the view step by step while a fling runs. Each step goes through the clamping
     * scrollTo.
     */
    override fun computeScroll() {
        if (!isScrollable()) {
            super.computeScroll()
            return
        }
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.currX, mScroller.currY)
            postInvalidate()
        }
    }

    /**
     * Clamps the offset to the valid range. For example, with scrollRange 1000 and width 400, x =
     * 700 becomes 600, and x = -50 becomes 0. The call is skipped when the clamped value equals
     * the current offset.
     */
    override fun scrollTo(x: Int, y: Int) {
        if (!isScrollable()) {
            super.scrollTo(x, y)
            return
        }

        val left = if (x < 0) 0 else x
        val left1 = if (left + width > scrollRange) {
            scrollRange - width
        } else {
            left
        }.toInt()

        if (left1 != scrollX) {
            super.scrollTo(left1, y)
        }
    }

    private class PartnerLogoListener(private val drawable: AvatarDrawable, private val view: BossPartnerListView) : RequestListener<Bitmap> {

        /**
         * Returning true marks the failure as handled, so the drawable keeps whatever icon it had.
         */
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
            return true
        }

        /**
         * Wraps the bitmap in a drawable with 8dp rounded corners. postInvalidate is used so the
         * redraw is requested safely whatever thread the callback runs on. Returning false lets
         * Glide also finish the future target.
         */
        override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            val round = RoundedBitmapDrawableFactory.create(view.context.resources, resource)
            round.cornerRadius = view.intDpToPx(8).toFloat()
            drawable.icon = round
            view.postInvalidate()
            return false
        }
    }

    /**
     * The height is always itemHeight, whatever the height spec says.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = getMeasureSize(widthMeasureSpec)
        setMeasuredDimension(width, itemHeight)
    }

    /**
     * Each drawable is drawn at the canvas origin and the canvas then moves right by its width
     * plus spacing, so the drawables' bounds must start at 0. The View applies scrollX on its own.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = canvas.save()
        items.forEach {
            it.draw(canvas)
            canvas.translate((it.intrinsicWidth + itemSpacing).toFloat(), 0f)
        }
        canvas.restoreToCount(count)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isScrollable()) {
            return super.onTouchEvent(event)
        }
        mVelocityTracker?.addMovement(event)
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - lastTouchX
                // Checks whether this move would push the right edge of the viewport past the
                // content. If so, and there is an indicator, the drag starts stretching it instead
                // of stopping at the end.
                if (scrollX - dx + width > scrollRange && hasMore) {
                    releaseState = true
                }
                if (releaseState) {
                    moreDrawable?.let {
                        // Runs before scrollBy, so the widened scrollRange is already in place
                        // when scrollBy clamps.
                        dragMoreIndicator(it, dx)
                    }
                }
                // The content moves opposite to the offset: a finger moving right (dx > 0) lowers
                // scrollX.
                scrollBy(-dx.toInt(), 0)
                lastTouchX = event.x
            }
            MotionEvent.ACTION_DOWN -> {
                // A new press stops any running fling, so the content stays under the finger.
                if (!mScroller.isFinished) {
                    mScroller.abortAnimation()
                }
                lastTouchX = event.x
                // 右侧判断
                pressedIndex = if (scrollRange - scrollX - lastTouchX < rightEdgeThreshold && hasMore) {
                    // Maps the press to a slot assuming every slot is itemWidth plus itemSpacing
                    // wide. Example in pixels: with slot 214 + 12 = 226, a touch at content x 450
                    // gives index 1. Slot 1 ends at 2 × 226 − 12 = 440, so 450 falls in the gap
                    // and yields -1.
                    items.size - 1
                } else {
                    val index = ((scrollX + lastTouchX) / (itemWidth + itemSpacing)).toInt()
                    if (scrollX + lastTouchX > (index + 1) * (itemWidth + itemSpacing) - itemSpacing) {
                        -1
                    } else {
                        index
                    }
                }
            }
            // A cancelled gesture drops the press and, if the indicator was stretched, shrinks it
            // back at once without opening the full list.
            MotionEvent.ACTION_CANCEL -> {
                lastTouchX = 0f
                pressedIndex = -1
                if (releaseState) {
                    releaseState = false
                    releaseFull = false
                    moreDrawable?.let { resetScrollPosition(it) }
                }
            }
            // After a stretch, the reset is delayed: 500 ms when the release threshold was
            // reached, 10 ms otherwise. No tap or fling handling follows.
            MotionEvent.ACTION_UP -> run {
                lastTouchX = 0f
                if (releaseState) {
                    releaseState = false
                    postDelayed({
                        moreDrawable?.let { resetScrollPosition(it) }
                    }, if (releaseFull) 500L else 10L)
                    return@run
                }
                // A tap is a release within clickSlop of the press point on both axes. downX and
                // downY are recorded in dispatchTouchEvent.
                if (abs(event.x - downX) < clickSlop && abs(event.y - downY) < clickSlop) {
                    if (pressedIndex >= 0 && pressedIndex < items.size) {
                        // A press on the last item opens the full list when there is an indicator.
                        // Otherwise only an avatar whose partner has an appUrl reports a click.
                        if (pressedIndex == items.size - 1 && hasMore) {
                            clickViewAllCallback.invoke()
                        } else {
                            val drawable = items[pressedIndex] as? AvatarDrawable

                            drawable?.partner?.appUrl?.let { c ->
                                itemClickCallback.invoke(c)
                            }
                        }
                        pressedIndex = -1
                    } else {
                        (parent as? ViewGroup)?.performClick()
                    }
                } else {
                    // A release that was not a tap becomes a fling if the speed, in pixels per
                    // second, beats the system minimum. It is negated because scrolling runs
                    // opposite to the finger.
                    var vX = 0
                    mVelocityTracker?.computeCurrentVelocity(1000)
                    mVelocityTracker?.let {
                        vX = it.xVelocity.toInt()
                    }
                    if (abs(vX) > mScaleMinFlingVelocity) {
                        startFling(-vX)
                    }
                }
            }
        }
        return true
    }

    private fun startFling(vX: Int) {
        // The fling bounds are loose. Each computeScroll step goes through scrollTo, which keeps
        // the real offset within range.
        mScroller.fling(scrollX, 0, vX, 0, (-scrollRange).toInt(), scrollRange.toInt(), 0, 0)
    }

    /**
     * Sorts out touch sharing with ancestors before normal dispatch. At press time the ViewPager
     * is told not to intercept.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (!isScrollable()) {
            return super.dispatchTouchEvent(ev)
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                parentPager?.requestDisallowInterceptTouchEvent(true)
                mDirectionLock = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                val dy = ev.y - downY
                // The ViewPager may take the gesture again on a rightward drag at the left edge.
                // It may also take it on a leftward drag within endMargin of the right end when
                // there is no indicator, so the page can change.
                if (dx > 0f && scrollX == 0) {
                    parentPager?.requestDisallowInterceptTouchEvent(false)
                } else if (dx < 0f && scrollX + width >= scrollRange - endMargin && !hasMore) {
                    parentPager?.requestDisallowInterceptTouchEvent(false)
                }

                // The first move picks the axis. A horizontal move keeps the RecyclerView from
                // intercepting, and a vertical one lets the ViewPager intercept.
                if (!mDirectionLock) {
                    mDirectionLock = true
                    if (abs(dx) >= abs(dy)) {
                        parentRecycler?.requestDisallowInterceptTouchEvent(true)
                    } else {
                        parentPager?.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Stretches or shrinks the indicator by the drag distance. Leftward drags (dx < 0) stop
     * growing it once the stretch beyond rightEdgeThreshold reaches releaseOffset, while rightward
     * drags always shrink it.
     */
    private fun dragMoreIndicator(indicator: TextProgressDrawable, dx: Float) {
        when {
            // The release prompt, animation and vibration fire only when the stretch first crosses
            // releaseOffset2, because releaseFull guards them.
            indicator.getTextWidth() - rightEdgeThreshold < releaseOffset || dx > 0 -> {
                if (indicator.getTextWidth() - rightEdgeThreshold >= releaseOffset2) {
                    indicator.setText("松开查看")
                    if (!releaseFull) {
                        indicator.startAnimation()
                        vibrate()
                    }
                    releaseFull = true
                } else {
                    releaseFull = false
                    indicator.setText("查看全部")
                }
                // The indicator and scrollRange change by the same whole number. For example, a
                // text width of 60 with dx = -20 becomes 80, and scrollRange grows by 20, so the
                // clamp allows the extra scroll.
                indicator.setTextWidth(indicator.getTextWidth() - dx.toInt())
                scrollRange -= dx.toInt()
                indicator.updateBounds()
            }
        }
        // Once the indicator shrinks back to its base width, stretching ends and the width is held
        // at the base.
        if (indicator.getTextWidth() <= rightEdgeThreshold) {
            releaseState = false
            indicator.setTextWidth(rightEdgeThreshold)
        }
    }

    /**
     * Undoes a stretch. The indicator width and label go back to normal and scrollRange goes back
     * to fullRange. scrollTo(scrollRange) is then clamped to the right end of the content.
     * clickViewAllCallback fires only if the release threshold had been reached.
     */
    private fun resetScrollPosition(indicator: TextProgressDrawable) {
        indicator.setTextWidth(rightEdgeThreshold)
        indicator.setText("查看全部")

        scrollRange = fullRange
        indicator.updateBounds()
        scrollTo(scrollRange.toInt(), 0)

        if (releaseFull) {
            clickViewAllCallback.invoke()
        }
        releaseFull = false
    }

    /**
     * Gives a 50 ms one-shot vibration, using VibrationEffect on API 26 and later and the older
     * duration call before that.
     */
    @SuppressLint("MissingPermission")
    private fun vibrate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator?.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator?.vibrate(50)
        }
    }

    /**
     * Looks up the nearest ancestors each time the view is attached, and starts again scrolled to
     * the left edge.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        parentPager = findViewPagerParent(parent)
        parentRecycler = findRecyclerParent(parent)
        scrollTo(0, 0)
    }

    /**
     * Drops the ancestor references so a detached view keeps no link to its old hierarchy.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        parentPager = null
        parentRecycler = null
    }
}
