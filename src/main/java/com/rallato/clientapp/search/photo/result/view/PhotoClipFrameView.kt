/*
 * Draws a crop frame over a dimmed mask and lets the user resize it by dragging one of four corner
 * bitmaps, or move it by dragging inside it, reporting the result through ClipListener. onDraw
 * clears the mask inside frameRect and places the corner bitmaps. While doing so it writes each
 * corner's hit rectangle, which onTouchEvent reads to pick a corner and the drag methods use as
 * limits, so touches only work after a first draw. Every change to the frame goes through
 * setFrameAndClipPath, which takes the outer bounds of the corner boxes and shrinks them by
 * cornerInset. setSelectedRect and taps on spark markers animate the frame open from a small box
 * at the target's center, with limits set by onSizeChanged and maxCornerViewBottom, and ratio
 * converts between result and view coordinates.
 */
package com.rallato.clientapp.search.photo.result.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.annotation.DrawableRes
import app.util4.ClickGuard
import clip.ClipItem
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.photo.view.SparkView
import com.tencent.mars.xlog.Log
import math.toRoundedInt
import measure.resolveSize
import kotlin.math.max
import kotlin.math.min

/**
 * 圖片裁剪框视图
 *
 */
@SuppressLint("ClickableViewAccessibility")
class PhotoClipFrameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, def:Int = 0): CustomLayout(context, attrs, def) {

    // 当前截图框的最大bottom高度限制
    var maxCornerViewBottom = 0
        set(value) {
            // Equal values return early. Otherwise the bottom limit is recomputed first, because
            // the top limit is derived from it, and then the path is rebuilt and redrawn. A stored
            // initialRect is not replayed here; only onSizeChanged or a later setSelectedRect call
            // applies it.
            if (field == value) return

            field = value
            setMaxRightFrameY(true)
            cornerFrameMaxTop = cornerFrameMaxBottom - 2 * cornerSizeF
            invalidate()
        }

    /**
     * Holds the running expand animation. onAnimationEnd clears it, and touch handling and spark
     * taps check it to ignore input while it runs.
     */
    private var animator:Animator? = null

    /** 是否禁止裁剪上下方向 */
    var disallowedClipVertical = false

    var listener:ClipListener? = null

    /**
     * Side of each square corner hit box and bitmap. Twice this is the size of the box the expand
     * animation starts from.
     */
    private val cornerSize = 68.dp

    private val cornerSizeF = cornerSize.toFloat()

    /** 最大的截图框可以离左边的距离  */
    private var cornerFrameMaxLeft = 0f
        set(value) {
            field = value
            Log.d("PhotoClipFrameView", "cornerFrameMaxLeft:$value")
        }

    /** 最大的截图框可以离上边的距离 */
    private var cornerFrameMaxTop = 0f
        set(value) {
            field = value
            Log.d("PhotoClipFrameView", "cornerFrameMaxTop:$value")
        }

    /** 最大的截图框可以离右边的距离  */
    private var cornerFrameMaxRight = 0f
        set(value) {
            field = value
            Log.d("PhotoClipFrameView", "cornerFrameMaxRight:$value")
        }


    /** 最大的截图框可以离底部的距离  */
    private var cornerFrameMaxBottom = 0f
        set(value) {
            field = value
            Log.d("PhotoClipFrameView", "cornerFrameMaxBottom:$value")
        }


    /**
     * Corner grabbed at ACTION_DOWN; null during a move means the whole frame is being dragged.
     */
    private var pressedCorner: CornerInfo? = null

    // 点击落点坐标
    private var touchDownX = 0f
    private var touchDownY = 0f

    /**
     * Top-left of the pressed corner box, or of the whole outer box for a move, captured at
     * ACTION_DOWN. Each ACTION_MOVE offsets from these by the total distance from the down point,
     * not by the step since the last event.
     */
    private var frameLeft = 0f
    private var frameTop = 0f
    /**
     * Outer size of the box, set only by tryStartFrameDrag; moveFrame uses it to keep the size
     * fixed while moving.
     */
    private var frameWidth = 0f
    private var frameHeight = 0f

    /**
     * Never reassigned in this class, so the clip path is a plain rectangle.
     */
    private var cornerRadius = 0f

    /**
     * Distance the corner boxes reach outside frameRect on each side. setFrameAndClipPath
     * subtracts it to turn outer bounds into frameRect, and isFrameAtPosition adds it back.
     */
    private val cornerInset: Float = 6.dpF

    private val cornerLeftTop = CornerInfo(R.drawable.icon_clip_frame_lt)
    private val cornerRightTop = CornerInfo(R.drawable.icon_clip_frame_rt)
    private val cornerRightBottom = CornerInfo(R.drawable.icon_clip_frame_rb)
    private val cornerLeftBottom = CornerInfo(R.drawable.icon_clip_frame_lb)

    /**
     * Shared source rect: left and top stay 0, and drawCorner sets right and bottom to each
     * bitmap's size so the whole bitmap is drawn.
     */
    private val cornerSrcRect = Rect()

    /**
     * Search order for findCornerAt. Where two hit boxes share an edge, the earlier corner wins
     * because the range checks are inclusive.
     */
    private val corners = arrayListOf(cornerLeftTop, cornerRightTop, cornerRightBottom, cornerLeftBottom)

    private val maskColor = Color.parseColor("#80000000")

    // 初始设定的截图区域，因为初始大小的时候尺寸是不正确的
    private val initialRect = RectF()

    /**
     * Visible frame in view coordinates; the mask hole and clipRect both come from it.
     */
    private val frameRect = RectF()

    private val clipPath = Path()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val clipRect = Rect()

    // 裁剪结果坐标乘以该比例即为视图坐标
    var ratio = 1.0f

    /**
     * Result-space rects for the spark markers, matched by index with sparkViews.
     */
    private var frameItems:List<ClipItem> = emptyList()

    private val sparkSize = 40.dp

    private val sparkViews = ArrayList<SparkView>()

    init {
        setWillNotDraw(false)
    }

    /**
     * The bitmap is decoded once per corner at construction. rect is rewritten by drawCorner on
     * every draw and serves as the touch hit box.
     */
    inner class CornerInfo(@DrawableRes resId:Int) {
        val bitmap: Bitmap = BitmapFactory.decodeResource(resources, resId)
        val rect = RectF()
    }

    private fun isAnimating():Boolean {
        return animator?.isRunning == true
    }

    private fun moveFrame(dx: Float, dy: Float) {
        // Clamping keeps the whole outer box between 0 and the right and bottom limits while its
        // size stays fixed. Example: an outer box 300 wide at left 100 in a 1080-wide view,
        // dragged by dx 900, gives clamp(1000, 0, 780) = 780, so its right edge stops at 1080.
        val left = clamp(frameLeft + dx, 0f, cornerFrameMaxRight - frameWidth)
        val top = clamp(frameTop + dy, 0f, cornerFrameMaxBottom - frameHeight)
        setFrameAndClipPath(left, top, left + frameWidth, top + frameHeight)
    }

    /**
     * Each parameter is an outer corner-box edge and defaults to the current edge, so a caller
     * changes only the sides it names. frameRect becomes those bounds shrunk by cornerInset, and
     * clipPath is rebuilt from it; callers invalidate on their own.
     */
    private fun setFrameAndClipPath(cornerLeftF:Float = frameRect.left - cornerInset,
                                    cornerTopF:Float =  frameRect.top - cornerInset,
                                    cornerRightF:Float = frameRect.right + cornerInset,
                                    cornerBottomF:Float = frameRect.bottom + cornerInset) {

        frameRect.set(cornerLeftF + cornerInset, cornerTopF + cornerInset, cornerRightF - cornerInset, cornerBottomF - cornerInset)
        Log.d("PhotoClipFrameView","setFrameAndClipPath frame:$frameRect")

        clipPath.reset()
        clipPath.addRoundRect(frameRect, cornerRadius, cornerRadius, Path.Direction.CW)
    }

    private fun dragBottomLeft(dx: Float, dy: Float) {
        val cornerRightTop = cornerRightTop.rect
        // frameTop is the pressed corner's top, so adding cornerSizeF gives its bottom edge. Left
        // must stay a corner size left of the top-right box, and bottom a corner size below that
        // box's bottom, so the corner bitmaps never overlap.
        val left = clamp(frameLeft + dx, 0f, cornerRightTop.left - cornerSizeF)
        val bottom = clamp(frameTop + cornerSizeF + dy, cornerRightTop.bottom + cornerSizeF, cornerFrameMaxBottom)

        setFrameAndClipPath(cornerLeftF = left, cornerBottomF = bottom)
    }

    private fun dragTopLeft(dx: Float, dy: Float) {
        val cornerRightBottom = cornerRightBottom.rect
        // The opposite bottom-right box is fixed. Left and top stop a corner size short of it and
        // never go below 0.
        val left = clamp(frameLeft + dx, 0f, cornerRightBottom.left - cornerSizeF)
        val top = clamp(frameTop + dy, 0f, cornerRightBottom.top - cornerSizeF)

        setFrameAndClipPath(cornerLeftF = left, cornerTopF = top)
    }

    private fun dragBottomRight(dx: Float, dy: Float) {
        val cornerLeftTop = cornerLeftTop.rect
        // frameLeft is this corner's left, so adding cornerSizeF gives the outer right edge before
        // the offset. The cap is measuredWidth, which onSizeChanged also copies into
        // cornerFrameMaxRight.
        val right = clamp(frameLeft + cornerSizeF + dx, cornerLeftTop.right + cornerSizeF, measuredWidth.toFloat())
        val bottom = clamp(frameTop + cornerSizeF + dy, cornerLeftTop.bottom + cornerSizeF, cornerFrameMaxBottom)

        setFrameAndClipPath(cornerRightF = right, cornerBottomF = bottom)
    }

    private fun dragTopRight(dx: Float, dy: Float) {
        val cornerLeftBottom = cornerLeftBottom.rect
        val top = clamp(frameTop + dy, 0f, cornerLeftBottom.top - cornerSizeF)
        val right = clamp(frameLeft + cornerSizeF + dx, cornerLeftBottom.right + cornerSizeF, cornerFrameMaxRight)

        setFrameAndClipPath(cornerTopF = top, cornerRightF = right)
    }

    // 从目标区域中心的最小框展开动画到目标区域
    private fun animateFrameTo(left: Float, top: Float, right: Float, bottom: Float) {
        // The animation starts from a box twice cornerSize wide, centered on the target and held
        // inside the limits by the best* clamps. Each target edge is then forced onto or outside
        // that start box, so the frame only grows. Example with a cornerSize of 100px: target
        // 100,200,500,600 has center 300,400, giving bestLeft 200 and clipLeft 100, bestRight 400
        // and clipRight 500. The left edge runs from 200 to 100 and the right from 400 to 500.
        val mathX = (right - left) / 2 + left
        val mathY = (bottom - top) / 2 + top

        val max40dp = cornerSize.toFloat()
        val min2Max40dp = max40dp * 2

        val bestLeft = clamp(mathX - max40dp, 0f, cornerFrameMaxLeft)
        val clipLeft = clamp(left, 0f, bestLeft)

        val bestRight = clamp(mathX + max40dp, min2Max40dp, measuredWidth.toFloat())
        val clipRight = clamp(right, bestRight, measuredWidth.toFloat())

        // Vertical limits use maxCornerViewBottom directly rather than cornerFrameMaxBottom.
        val bestBottom = clamp(mathY + max40dp, min2Max40dp, maxCornerViewBottom.toFloat())
        val clipBottom = clamp(bottom, bestBottom, maxCornerViewBottom.toFloat())

        val bestTop = clamp(mathY - max40dp, 0f, cornerFrameMaxTop)
        val clipTop = clamp(top, 0f, bestTop)

        // Skips the animation when the frame already sits exactly at the target, compared with
        // exact float equality.
        if (isFrameAtPosition(clipLeft, clipTop, clipRight, clipBottom)) return

        val frameRatio = min2Max40dp
        // The listeners read only animatedFraction, so these value ranges do not affect the edge
        // positions.
        val horizontalAnimation = ValueAnimator.ofFloat(1f, (clipRight - clipLeft) / frameRatio)
        // leftWidth is the right edge's travel and rightWidth the left edge's. They are passed
        // crosswise, so left moves from bestLeft to clipLeft and right from bestRight to
        // clipRight.
        val leftWidth = clipRight - bestRight
        val rightWidth = clipLeft - bestLeft
        horizontalAnimation.addUpdateListener {
            onHorizontalAnimUpdate(this, bestLeft, rightWidth, bestRight, leftWidth, it)
        }

        val verticalAnimation = ValueAnimator.ofFloat(1f, (clipBottom - clipTop) / frameRatio)
        val heightTop = clipTop - bestTop
        val heightBottom = clipBottom - bestBottom
        verticalAnimation.addUpdateListener {
            onVerticalAnimUpdate(this, bestTop, heightTop, bestBottom, heightBottom, it)
        }

        // Both animators run together with the same duration and linear interpolator. The end
        // listener recomputes spark visibility for the new frame and clears animator, so touches
        // and spark taps are accepted again.
        animator = AnimatorSet().apply {
            duration = animDuration
            interpolator = this@PhotoClipFrameView.interpolator
            playTogether(horizontalAnimation, verticalAnimation)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    updateSparkVisibility()
                    animator = null
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
    }

    /**
     * Moves only the left and right outer edges; top and bottom keep their current values. It does
     * not invalidate, relying on the vertical listener in the same set to request the redraw.
     */
    private fun onHorizontalAnimUpdate(view: PhotoClipFrameView, minLeft:Float, widthLeft:Float, minRight:Float, widthRight:Float, it: ValueAnimator) {
        val animatedFraction = it.animatedFraction

        view.setFrameAndClipPath(
            cornerLeftF = minLeft + widthLeft * animatedFraction,
            cornerRightF = minRight + widthRight * animatedFraction
        )
    }

    private fun onVerticalAnimUpdate(view:PhotoClipFrameView, minTop:Float, heightTop:Float, minBottom:Float, heightBottom:Float, it:ValueAnimator) {
        val animatedFraction = it.animatedFraction

        view.setFrameAndClipPath(
            cornerTopF = minTop + heightTop * animatedFraction,
            cornerBottomF = minBottom + heightBottom * animatedFraction
        )
        view.invalidate()
    }

    /**
     * Matches against the hit boxes from the last draw, inclusive on every edge. As a side effect
     * it records the matched box's top-left as the drag origin.
     */
    private fun findCornerAt(eventX: Float, eventY: Float): CornerInfo? {
        for (corner in corners) {
            val rect = corner.rect

            if (eventX in rect.left..rect.right && eventY in rect.top..rect.bottom) {
                frameLeft = rect.left
                frameTop = rect.top

                return corner
            }
        }

        return null
    }

    /**
     * Runs only when no corner was hit. It accepts a press anywhere in the outer box and records
     * its origin and size for moveFrame, keeping height between two corner sizes and the smaller
     * of the bottom limit and view height.
     */
    private fun tryStartFrameDrag(eventX: Float, eventY: Float): Boolean {
        val leftTopRect = cornerLeftTop.rect
        val rightBottomRect = cornerRightBottom.rect
        if (isTouchCorner(eventX, eventY)) {
            frameLeft = leftTopRect.left
            frameTop = leftTopRect.top
            frameWidth = clamp(rightBottomRect.right - frameLeft, 0f, measuredWidth.toFloat())
            frameHeight = clamp(
                rightBottomRect.bottom - leftTopRect.top,
                2 * cornerSizeF,
                min(cornerFrameMaxBottom, measuredHeight.toFloat())
            )
            return true
        }

        return false
    }

    private val animDuration = 150L

    private val interpolator = LinearInterpolator()

    /**
     * The bottom limit is the smaller of maxCornerViewBottom and the measured height, so it stays
     * 0 until maxCornerViewBottom is set positive. A refresh only rebuilds the path from the
     * current frameRect; the frame is not clamped to the new limit.
     */
    private fun setMaxRightFrameY(needRefresh:Boolean) {
        cornerFrameMaxBottom = min(maxCornerViewBottom, measuredHeight).toFloat()
        if (needRefresh) {
            setFrameAndClipPath()
            invalidate()
        }
    }

    /**
     * Tests the whole outer box spanned by the top-left and bottom-right hit boxes, interior
     * included.
     */
    fun isTouchCorner(eventX: Float, eventY: Float): Boolean {
        val leftTopRect = cornerLeftTop.rect
        val rightBottomRect = cornerRightBottom.rect
        Log.d("PhotoClipFrameView", "isTouchCorner left:${leftTopRect.left} right:${rightBottomRect.right} top:${leftTopRect.top} bottom:${rightBottomRect.bottom}")
        Log.d("PhotoClipFrameView", "isTouchCorner eventX:$eventX eventY:$eventY")
        return leftTopRect.left <= eventX && eventX <= rightBottomRect.right
                && leftTopRect.top <= eventY && eventY <= rightBottomRect.bottom

    }

    /**
     * Replaces the previous markers, and each new one starts GONE until a layout positions it. A
     * tap is ignored while throttled, hidden or animating. Otherwise it scales the item's rect by
     * ratio into view coordinates, animates the frame there and then passes the item to the
     * callback.
     */
    fun setSparkItems(items: List<ClipItem>, callback: (ClipItem) -> Unit) {
        frameItems = items

        sparkViews.forEach {
            removeView(it)
        }

        sparkViews.clear()

        items.forEach { item ->
            val view = SparkView(context)
            view.layoutParams = ViewGroup.LayoutParams(sparkSize, sparkSize)
            view.setOnClickListener {
                if (!ClickGuard.isThrottled()) {
                    if (it.visibility != GONE && animator?.isRunning != true) {
                        with(item.rect) {
                            animateFrameTo(
                                left * ratio,
                                top * ratio,
                                right * ratio,
                                bottom * ratio
                            )
                            callback.invoke(item)
                        }
                    }
                }
            }
            view.visibility = GONE
            addView(view)
            sparkViews.add(view)
        }
        // The listener removes itself on the first layout, so visibility is computed once, after
        // the markers have positions. Each call adds its own listener.
        addOnLayoutChangeListener(object: View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                v.removeOnLayoutChangeListener(this)
                updateSparkVisibility()
            }
        })
    }

    fun setSelectedRect(left: Float, top: Float, right: Float, bottom: Float) {
        // A bottom limit below 1 means the view is not sized yet or maxCornerViewBottom is still
        // 0, so the rect is stored for onSizeChanged to replay.
        if (cornerFrameMaxBottom < 1f) {
            // 尺寸没有测量成功，先保存好等下再初始化
            Log.d("PhotoClipFrameView", "setSelectedRect initLocation")
            initialRect.set(left, top, right, bottom)
        } else {
            // Left may be at most width minus two corner sizes, and top at most the bottom limit
            // minus two. Right and bottom must be at least one corner size past left and top.
            val clipLeft = clamp(left, 0f, cornerFrameMaxLeft)
            val clipTop = clamp(top, 0f, cornerFrameMaxTop)
            val clipRight = clamp(right, clipLeft + cornerSizeF, cornerFrameMaxRight)
            val clipBottom = clamp(bottom, clipTop + cornerSizeF, cornerFrameMaxBottom)
            animateFrameTo(clipLeft, clipTop, clipRight, clipBottom)
        }
    }

    private fun clamp(value: Float, minLimit: Float, maxLimit: Float): Float = min(max(value, minLimit), maxLimit)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Order matters: the left and top limits are derived from the right and bottom ones.
        // Example: a width of 1080 with a corner size of 204px gives cornerFrameMaxLeft 672.
        cornerFrameMaxRight = measuredWidth.toFloat()
        setMaxRightFrameY(false)
        cornerFrameMaxLeft = cornerFrameMaxRight - cornerSizeF * 2
        cornerFrameMaxTop = cornerFrameMaxBottom - 2 * cornerSizeF

        Log.d("PhotoClipFrameView", "onSizeChanged")
        // Replays the stored rect. While the bottom limit is still below 1, setSelectedRect just
        // stores it again.
        with(initialRect) {
            setSelectedRect(left, top, right, bottom)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val widthSize = getMeasureSize(widthMeasureSpec)
        val heightSize = getMeasureSize(heightMeasureSpec)
        setMeasuredDimension(
            widthSize.resolveSize(cornerSize * 2),
            heightSize.resolveSize(cornerSize * 2)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Markers are placed only when items and views match in count, each centered on its item's
        // rect center scaled by ratio. Example: a rect from 100 to 300 with ratio 2 puts the
        // center at 400 and the marker's left at 400 minus half of sparkSize.
        if (frameItems.size == sparkViews.size) {
            sparkViews.forEachIndexed { index, it ->
                with(frameItems[index].rect) {
                    val centerX = left + (right - left) / 2f
                    val centerY = top + (bottom - top) / 2f
                    it.layoutWithDirection(
                        ((centerX * ratio) - sparkSize / 2).toInt(),
                        ((centerY * ratio) - sparkSize / 2).toInt()
                    )
                }
            }
        }
    }

    // 落在截图框内的标记点隐藏，其余显示
    private fun updateSparkVisibility() {
        // A marker is hidden when its square, with top-left at x,y and side sparkSize, overlaps
        // the frame. The bounds are strict, so a marker that only touches an edge stays visible.
        val threshold = frameRect.left - sparkSize
        val topThreshold = frameRect.top - sparkSize
        sparkViews.forEach {
            it.visibility = if (
                threshold < it.x && it.x < frameRect.right
                && topThreshold < it.y && it.y < frameRect.bottom
            ) {
                GONE
            } else {
                VISIBLE
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val eventX = event.x
        val eventY = event.y

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Presses during the expand animation fall through to the default handling and
                // start no drag.
                if (isAnimating()) {
                    return super.onTouchEvent(event)
                }

                pressedCorner = findCornerAt(eventX, eventY)
                // A corner press resizes and a press inside the outer box moves; anything else is
                // not consumed here.
                if (pressedCorner == null && !tryStartFrameDrag(eventX, eventY)) {
                    return super.onTouchEvent(event)
                }

                touchDownX = eventX
                touchDownY = eventY

                listener?.onClipStarted()

                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = eventX - touchDownX
                val dy = eventY - touchDownY

                when (pressedCorner) {
                    cornerLeftTop -> {
                        dragTopLeft(dx, dy)
                    }

                    cornerRightTop -> {
                        dragTopRight(dx, dy)
                    }

                    cornerRightBottom -> {
                        dragBottomRight(dx, dy)
                    }

                    cornerLeftBottom -> {
                        dragBottomLeft(dx, dy)
                    }

                    else -> {
                        moveFrame(dx, dy)
                    }
                }
                // Markers are re-checked on every move, so those covered by the frame disappear
                // during the drag.
                updateSparkVisibility()
                invalidate()
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // frameRect is converted back to result coordinates by dividing by ratio and
                // rounding. Example: a left of 300 with ratio 1.5 gives 200.
                with(clipRect) {
                    left = frameRect.left.div(ratio).toRoundedInt()
                    top = frameRect.top.div(ratio).toRoundedInt()
                    right = frameRect.right.div(ratio).toRoundedInt()
                    bottom = frameRect.bottom.div(ratio).toRoundedInt()
                }

                listener?.onClipFinished(clipRect)
                return true
            }

            else -> return super.onTouchEvent(event)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The mask and the hole are drawn into an offscreen layer. There, SRC with transparent
        // erases only the mask, and once the layer is composited the content under this view shows
        // through the hole.
        val saveLayerCount = canvas.saveLayer(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat(), paint)
        val saveCount = canvas.save()
        try {
            canvas.drawColor(maskColor)

            canvas.clipPath(clipPath)
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC)
        } finally {
            canvas.restoreToCount(saveCount)
        }

        canvas.restoreToCount(saveLayerCount)

        // Corners are drawn after the layer is restored, so they are neither clipped nor masked.
        // The right and bottom boxes are pulled back by one corner size so that their outer edges
        // land at the frame edge plus cornerInset.
        val left = frameRect.left - cornerInset
        val top = frameRect.top - cornerInset
        val right = frameRect.right + cornerInset - cornerSizeF
        val bottom = frameRect.bottom + cornerInset - cornerSize
        drawCorner(canvas, cornerLeftTop, left, top)
        drawCorner(canvas, cornerRightTop, right, top)
        drawCorner(canvas, cornerRightBottom, right, bottom)
        drawCorner(canvas, cornerLeftBottom, left, bottom)
    }

    private fun drawCorner(canvas: Canvas, cornerInfo: CornerInfo, x: Float, y: Float) {
        val bitmap = cornerInfo.bitmap
        val rect = cornerInfo.rect
        cornerSrcRect.right = bitmap.width
        cornerSrcRect.bottom = bitmap.height
        // Writing rect here is what updates the hit boxes read by the touch handling.
        rect.left = x
        rect.top = y
        rect.right = x + cornerSizeF
        rect.bottom = y + cornerSizeF

        canvas.drawBitmap(bitmap, cornerSrcRect, rect, paint)
    }

    private fun isFrameAtPosition(left: Float, top: Float, right: Float, bottom: Float): Boolean {
        // The inputs are outer edges, so cornerInset is applied before comparing with frameRect.
        val isLeft = left + cornerInset == frameRect.left
        val isTop = top + cornerInset == frameRect.top
        val isRight = right - cornerInset == frameRect.right
        val isBottom = bottom - cornerInset == frameRect.bottom
        Log.d("PhotoClipFrameView", "isLastFramePosition isLeft:$isLeft isTop:$isTop isRight:$isRight isBottom:$isBottom")
        return isLeft && isTop && isRight && isBottom
    }

    /**
     * onClipStarted fires on an accepted ACTION_DOWN. onClipFinished receives the same reused
     * clipRect, in result coordinates, on ACTION_UP or ACTION_CANCEL.
     */
    interface ClipListener {
        fun onClipStarted()

        fun onClipFinished(rect: Rect)
    }
}
