/*
 * Wraps a horizontal RecyclerView so that, once the list cannot scroll further right, a leftward
 * drag is taken over by this layout and shifts the list with damping, uncovering a white blank
 * view and a vertical "查看更多" label beside the last plain-View item. onInterceptTouchEvent decides
 * when to take the gesture, onTouchEvent accumulates dragOffsetX and moves the list, label and
 * blank view, and crossing triggerDistance swaps the label, vibrates and pulses it. On release
 * past the threshold the listener fires and the state is reset 500 ms later; otherwise everything
 * animates back. measurePlaceHolder computes dragMaxWidth, the label offsets and rightBlankWidth,
 * and the touch and layout code read those values.
 */
package com.rallato.clientapp.widget.showmoreview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.widget.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tencent.mars.xlog.Log
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * @Description 横向滑动“查看更多”的自定义布局，内部包含一个 RecyclerView，
 *  当 RecyclerView 滑动到占位的 View 时，就会浮现出“查看更多”的字样，
 *  用户继续拖动到指定的距离后，就可以触发最终的事件
 **/

class HorizontalLookMoreLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attrs, def) {

    /**
     * 拖动松手事件监听器
     */
    var onReleaseListener: (() -> Unit)? = null

    /**
     * 当拖动距离触发“松开查看更多”的阈值
     */
    var triggerDistance = resources.getDimensionPixelOffset(R.dimen.common_80)

    /**
     * 占位的控件，该控件可以自定义
     */
    var placeHolderView: View? = null
        set(value) {
            // onScrolled assigns this on every scroll, so the identity check keeps the click
            // listener and relayout from being redone each time; the relayout lets onMeasure
            // measure the new placeholder and recompute the offsets.
            if (field == value) return
            Log.d(TAG, "set placeHolderView")
            field = value
            // Clicking the placeholder fires the same onReleaseListener as a drag past the
            // threshold.
            value?.setOnClickListener { onPlaceHolderClick(it) }
            requestLayout()
        }

    // 保存当前 x y 手势的接触点
    private var lastTouchX: Float = 0.0f
    /**
     * lastTouchY is set only on ACTION_DOWN in onInterceptTouchEvent and is used only there to
     * compare vertical against horizontal movement.
     */
    private var lastTouchY: Float = 0.0f

    // 拖动的偏移量，往左滑动为负数
    private var dragOffsetX: Float = 0.0f

    // 右侧空白控件的宽度
    private var rightBlankWidth: Int = 0

    // 最大可拖动距离，通常情况下为 rightBlankWidth 的宽度一半
    private var dragMaxWidth: Int = 0

    // 放大动画的控件
    private var scaleAnimation: ScaleAnimation? = null

    // 回弹动画动画时长
    private val animDuration = 200L

    // 文字恢复初始位置的 x 坐标
    private var textViewStartX: Int = 0

    // 文字相对 [placeHolderView] 的水平偏移量
    private var textViewOffsetX: Int = 0

    // 文字相对 recyclerView 的竖直偏移量
    private var textViewOffsetY: Int = 0

    // 放大动画的终点
    private var scaleEnd = 1.1f

    // 放大动画的起点
    private var scaleStart = 1.0f

    // 放大动画时长
    private var scaleDuration = 300L

    // 放大动画的启动点，0.5f 表示从文字中心开始移动
    private var scalePivot = 0.5f

    // 震动时长
    private var vibrateDuration = 50L

    /**
     * 所有者是否显示具有动画效果的“查看更多”
     */
    var showMoreAnim = true

    // 该控件正在显示原始文字中
    private var isOriginalText = true

    // 初始文字
    var originalText = "查看更多"

    // 触发松开的动作文字
    var triggerText = "松开查看"

    /**
     * 震动器
     */
    private val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

    /**
     * 滑动组件
     */
    val recyclerView = RecyclerView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        // 滚动时查找占位控件，并更新文字的位置
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // The last attached child is treated as the placeholder only when its class is
                // exactly View, not a subclass; this relies on the adapter supplying a plain View
                // as its final item. With no children, getChildAt returns null and nothing is
                // taken as the placeholder.
                val lastChild: View? = rv.getChildAt(rv.childCount - 1)
                Log.d(TAG, "onScrolled lastChild:$lastChild")
                if (lastChild != null && lastChild.javaClass == View::class.java) {
                    placeHolderView = lastChild
                }
                // Centres the label over the placeholder, because textViewOffsetX is half the
                // width difference: a placeholder 120 px wide with a 40 px label gives offset 40,
                // so a placeholder at left 900 puts the label at 940. The label is hidden while
                // the stored placeholder is detached.
                placeHolderView?.run {
                    if (isAttachedToWindow) {
                        textView.visibility = View.VISIBLE
                        textViewStartX = left + textViewOffsetX
                        textView.layoutWithDirection(textViewStartX, textViewOffsetY)
                    } else {
                        textView.visibility = View.GONE
                    }
                }
            }
        })
        // Added first, so the list is drawn beneath the blank view and the label, which are added
        // after it.
        this@HorizontalLookMoreLayout.addView(this)
    }

    /**
     * 隐藏在 recyclerView 右边的控件，当滑动到“查看更多”的控件时，用户可以通过左右滑动
     */
    val rightBlankView = View(context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setBackgroundColor(Color.WHITE)
        // View has no addView, so this call resolves to the enclosing layout's addView.
        addView(this)
    }

    /**
     * “查看更多”或者“松开查看”字样
     */
    val textView = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // One em of width fits a single character per line, so the label wraps into a vertical
        // column; the negative extra spacing tightens that column.
        setEms(1)
        setTextSizePx(resources.getDimension(R.dimen.common_30))
        text = originalText
        includeFontPadding = false
        setLineSpacing(-8f, 1f);
        setEms(1)
        pivotX = 0.5f
        pivotY = 0.5f
        setTextColor(ContextCompat.getColor(context, R.color.common_AAAFB7))
        addView(this)
    }

    /**
     * Takes the gesture only on a MOVE that goes left, is more horizontal than vertical, has
     * showMoreAnim on, and happens while the list cannot scroll right: from a down point, dx -12
     * and dy 5 at the list's end qualify. lastTouchX stays at the down point here, so the first
     * MOVE handled in onTouchEvent measures from there.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {

        val x = ev.x
        val y = ev.y

        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val dx = x - lastTouchX;
                val dy = y - lastTouchY;
                if (dx < 0.0f && abs(dx) > abs(dy) && showMoreAnim) {
                    /**
                     * 判断左右滑动的条件：监听未释放阶段，具体流程：
                     * 左滑动(dx<0.0) -> 水平滑动的距离要大于竖直滑动的距离(fabs(dx) > fabs(dy)) -> 滑动到底(!recyclerView.canScrollHorizontally(1)
                     */
                    if (!recyclerView.canScrollHorizontally(1)) {
                        parent.requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                }
            }
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = x;
                lastTouchY = y;
            }
            // 右swipe事件完成后的清理工作
            MotionEvent.ACTION_UP -> {
                // Reached only for gestures this layout did not take over, because after
                // interception the events go straight to onTouchEvent.
                parent.requestDisallowInterceptTouchEvent(false);
            }
            else -> {
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * The blank view is placed at the placeholder's top margin and then pushed right by its whole
     * width, so it stays off screen until a drag pulls it in. Layout depends on the values
     * computed in measurePlaceHolder.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        recyclerView.layoutWithDirection(0, 0)
        placeHolderView?.run {
            rightBlankView.layoutWithDirection(
                0,
                (layoutParams as? MarginLayoutParams)?.topMargin ?: 0,
                true
            )
            rightBlankView.translationX = rightBlankWidth.toFloat()
            // When this branch is not taken, the label is placed at the list's width, just past
            // its right edge.
            val textViewLeft: Int = if (rightBlankView.isAttachedToWindow) {
                // rightBlankView 当前位于可视区域
                (x + textViewOffsetX).roundToInt()
            } else {
                // rightBlankView 当前位于不可视区域
                recyclerView.width
            }
            textView.layoutWithDirection(
                textViewLeft,
                (recyclerView.measuredHeight - textView.measuredHeight) / 2
            )
        }
    }

    /**
     * Order matters: the list's height sets this layout's height and the placeholder's exact
     * height, and this layout's measured width must be set before measurePlaceHolder reads it.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(recyclerView, widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, recyclerView.measuredHeight)
        measureChild(textView, widthMeasureSpec, heightMeasureSpec)
        measurePlaceHolder(widthMeasureSpec)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.getActionMasked()
        Log.d(TAG, "onTouchEvent:" + MotionEvent.actionToString(action))
        when (action) {
            // If the label already shows triggerText, the listener fires and the reset waits;
            // otherwise the list, blank view and label spring back.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // 右swipe事件完成后的清理工作
                if (!isOriginalText) {
                    finishRelease()
                } else {
                    animateRelease()
                }
                lastTouchX = 0f
            }
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.getX()
            }
            MotionEvent.ACTION_MOVE -> {

                val x = event.getX()
                // Finger movement is halved before damping, so a 20 px move left gives dx -10.
                val dx = (x - lastTouchX) * 1.0f / 2.0f // 横向的位移
                lastTouchX = x
                // Damping shrinks each step as the drag nears the limit: with dragMaxWidth 200 and
                // dragOffsetX -100, a raw dx of -10 adds only -5. dragMaxWidth is set only when a
                // placeholder is measured; while it is 0 there is no room to drag and the step is 0.
                var damping = if (dragMaxWidth > 0) dx * (1 - abs(dragOffsetX / dragMaxWidth)) else 0f
                dragOffsetX += damping
                Log.d(
                    "HorizontalLookMore", "onTouchEvent damping:$damping translationX:$dragOffsetX"
                )
                // isOriginalText makes this fire only once for each crossing; dragging back inside
                // the threshold restores the original text and allows the next trigger.
                val canTriggerListener = (dx < 0 && dragOffsetX < -triggerDistance && isOriginalText)
                if (canTriggerListener) {
                    onTriggerReached()
                } else if (dx > 0 && dragOffsetX > -triggerDistance) {
                    // translationX > -triggerDistance 表示反向滑回了 “加载更多” 的区域
                    textView.text = originalText
                    isOriginalText = true
                }

                // 限制拖动范围在 0 到 -dragMaxWidth 之间
                when {
                    // Keeps dragOffsetX between 0 and -dragMaxWidth: with dragMaxWidth 200, an
                    // offset of -205 becomes -200 and the label's translation becomes -100.
                    dragOffsetX >= 0 -> {
                        dragOffsetX = 0.0f
                        recyclerView.translationX = dragOffsetX
                        textView.translationX = dragOffsetX
                    }
                    dragOffsetX <= -dragMaxWidth -> {
                        dragOffsetX = -dragMaxWidth.toFloat()
                        recyclerView.translationX = dragOffsetX
                        textView.translationX = dragOffsetX / 2
                    }
                    else -> {
                        // Between the limits the label is right-aligned and moves half as far as
                        // the list: width 1080, label 40, offset -100 and textViewOffsetX 40 give
                        // 1080 - 40 - 50 - 40 = 950.
                        recyclerView.translationX = dragOffsetX
                        // 文字需要靠右
                        val textViewX =
                            measuredWidth - textView.measuredWidth + dragOffsetX / 2 - textViewOffsetX
                        textView.layoutWithDirection(textViewX.toInt(), textViewOffsetY)
                        textView.x = textViewX
                    }
                }
                // 更新右边空白占位View的位置
                rightBlankView.translationX = (rightBlankWidth + dragOffsetX)
                // MOVE is consumed so that super does not also handle the drag.
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * 测量占位控件
     */
    private fun measurePlaceHolder(widthMeasureSpec: Int) {
        placeHolderView?.run {
            // The placeholder is given the list's exact height, and the blank view then copies the
            // placeholder's height.
            measureChild(
                this,
                widthMeasureSpec,
                recyclerView.measuredHeight.makeExactSpec()
            )
            Log.d(TAG, "placeHolder measuredHeight:$measuredHeight")
            // Half the layout width is the furthest the list can be dragged; while no placeholder
            // is measured this stays 0, and onTouchEvent then moves nothing.
            dragMaxWidth = this@HorizontalLookMoreLayout.measuredWidth / 2
            textViewOffsetX = (measuredWidth - textView.measuredWidth) / 2
            textViewOffsetY = (recyclerView.measuredHeight - textView.measuredHeight) / 2
            // 隐藏在右边的空白区域高度和 placeHolderView 的一致
            rightBlankView.measure(
                this@HorizontalLookMoreLayout.measuredWidth.makeExactSpec(),
                measuredHeight.makeExactSpec()
            )
            rightBlankWidth = rightBlankView.measuredWidth
            Log.d(
                TAG,
                "rightBlankView width:${rightBlankView.measuredWidth} height:${rightBlankView.measuredHeight}"
            )
            Log.d(TAG, "dragMaxHeaderWidth:$dragMaxWidth")
            Log.d(TAG, "textViewRelativeHorizontalOffset:$textViewOffsetX")
            Log.d(TAG, "textViewRelativeVerticalOffset:$textViewOffsetY")
        }
    }

    /**
     * 完成松开操作
     */
    private fun finishRelease() {
        // The listener runs at once, but the dragged state stays on screen for 500 ms before
        // resetState snaps it back without animation.
        onReleaseListener?.invoke()
        // 在完成上拉加载之后需要恢复到未查看更多的状态
        val runnable = Runnable { resetState() }
        postDelayed(runnable, 500)
    }

    /**
     * 动画执行结束后，复原所有布局
     */
    private fun resetState() {
        // Puts every moved view back to its rest position and resets the label text and flag, so
        // the next drag starts from zero.
        recyclerView.translationX = 0.0f
        dragOffsetX = 0.0f
        rightBlankView.translationX = rightBlankWidth.toFloat()
        placeHolderView?.run {
            textView.x = textViewStartX.toFloat()
            textView.layoutWithDirection(
                (x + textViewOffsetX).roundToInt(),
                textViewOffsetY
            )
            textView.translationX = 0f
            textView.text = originalText
        }
        isOriginalText = true
    }

    /**
     * 松手后把 recyclerView、右侧空白控件和文字以动画回弹到原位
     */
    private fun animateRelease() {
        // translationXBy undoes the drag: at offset -100 the blank view moves +100, back to
        // rightBlankWidth.
        val rightBlankAnim = rightBlankView.animate().translationXBy(-dragOffsetX).setDuration(animDuration)
        rightBlankAnim.start()

        // recyclerView 回弹到原位
        val recyclerViewAnim = recyclerView.animate()
            .translationX(0.0f).setDuration(animDuration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // dragOffsetX is cleared only when the list's spring-back ends, 200 ms after
                    // release.
                    dragOffsetX = 0.0f
                }
            })
        recyclerViewAnim.start()
        animateTextBack()
    }

    /**
     * 文字以动画回到初始位置，结束后重新按占位控件的位置布局
     */
    private fun animateTextBack() {
        // textViewStartX is the position last set by onScrolled; after the animation the label is
        // laid out again from the placeholder's x and its translation is cleared, so x and layout
        // agree.
        textView.animate().x(textViewStartX.toFloat()).setDuration(animDuration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    placeHolderView?.run {
                        textView.layoutWithDirection(
                            (x + textViewOffsetX).roundToInt(),
                            textViewOffsetY,
                        )
                        textView.translationX = 0f
                    }
                }
            }).start()
    }

    /**
     * 从文本为“查看更多”变为“松开查看”，进行相应的动画
     */
    @SuppressLint("MissingPermission")
    private fun onTriggerReached() {
        // Clearing the flag blocks a second trigger until the drag comes back inside the
        // threshold.
        isOriginalText = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // -1 is VibrationEffect.DEFAULT_AMPLITUDE; if the system service is not a Vibrator, no
            // vibration happens.
            vibrator?.vibrate(VibrationEffect.createOneShot(vibrateDuration, -1)); // Android 8.0
        } else {
            vibrator?.vibrate(vibrateDuration); // Android 8.0 以下
        }
        textView.text = triggerText
        startPulseAnimation()
    }

    @SensorsDataInstrumented
    private fun onPlaceHolderClick(v: View) {
        // The click is reported to the listener first and then passed to the analytics tracker.
        onReleaseListener?.invoke()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 开始缩放动画
     */
    private fun startPulseAnimation() {
        // Only one pulse runs at a time; the end callback clears the field so the next trigger can
        // start a new one.
        if (scaleAnimation != null) return
        scaleAnimation?.cancel()
        // x,y轴同时缩放 scaleStart scaleEnd,中心点为自身的一半
        scaleAnimation = ScaleAnimation(
            scaleStart,
            scaleEnd,
            scaleStart,
            scaleEnd,
            Animation.RELATIVE_TO_SELF,
            scalePivot,
            Animation.RELATIVE_TO_SELF,
            scalePivot
        )
        scaleAnimation?.run {
            duration = scaleDuration
            repeatMode = Animation.REVERSE;
            interpolator = AccelerateDecelerateInterpolator()
            // One reverse repeat makes the label grow from 1.0 to 1.1 over 300 ms and shrink back
            // over another 300 ms, 600 ms in all.
            repeatCount = 1
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    scaleAnimation = null
                }

                override fun onAnimationStart(animation: Animation) {

                }
            })
        }
        textView.animation = scaleAnimation
        scaleAnimation?.start()
    }

    companion object {
        private const val TAG = "HorizontalLookMoreLayout"
    }
}
