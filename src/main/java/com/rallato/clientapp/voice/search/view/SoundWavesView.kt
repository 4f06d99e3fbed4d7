/*
 * Draws a row of 58 rounded vertical bars, each centred vertically, and animates their heights to
 * look like a sound wave. Bars are created once in init. On attach, each inner bar gets a chain of
 * ValueAnimators that alternates shrinking and growing, and each finished leg writes its successor
 * into its own animators slot. That way pause, resume and cancel always reach the running leg. The
 * seven bars at each end keep fixed, stepped heights; lifecycle events and setVisibility pause or
 * resume the chains, detach cancels them, and stripeFactor caps how tall the animated bars may
 * grow.
 */
package com.rallato.clientapp.voice.search.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomView
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.random.Random

/**
 * 声波动画view
 *
 */
class SoundWavesView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, def: Int = 0
) : CustomView(context, attr, def) {

    companion object {
        /**柱状图个数*/
        private const val BarCount = 58
    }

    /**两端高度渐变、不做动画的柱状图个数*/
    private val centerIndex = (BarCount * 0.1).roundToInt()
    /**
     * round(58 * 0.1) = 6, so indices 0..6 and 51..57 (where 6 + i >= 57) are the fixed end bars,
     * leaving 44 animated bars.
     */
    private val barWidth = 3.dpToPx()
    /**柱状图间距*/
    private val barGap = 6.dpToPx()
    /**最小高度*/
    private val minBarHeight = barWidth
    /**最大高度*/
    private val maxBarHeight = 96.dpToPx()
    /**当前最大高度*/
    private var stripeTmpMaxHeight: Int = maxBarHeight
        set(value) {
            // Clamped to [minBarHeight, maxBarHeight]; midHeight becomes half of it, and growing
            // and shrinking use it as the threshold for choosing a direction and target.
            field = (value.coerceIn(minBarHeight, maxBarHeight))
            midHeight = field / 2
        }
    /**中间高度*/
    private var midHeight = minBarHeight + (maxBarHeight - minBarHeight) / 2
    /**值，0.1～1之间*/
    var stripeFactor = 0.1f
        set(value) {
            field = value.coerceIn(0.1f, 1f)
            // Maps 0.1..1 linearly onto the bar range; e.g. at density 3 (min 9 px, max 288 px)
            // factor 0.1 gives round(9 + 27.9) = 37, so midHeight becomes 18.
            stripeTmpMaxHeight = (minBarHeight + field * (maxBarHeight - minBarHeight)).roundToInt()
        }
    /**画笔*/
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.style = Paint.Style.FILL
        it.color = Color.parseColor("#3981F4")
        it.strokeCap = Paint.Cap.ROUND
        // Lines are drawn with this half-bar-width stroke and round caps.
        it.strokeWidth = barWidth.toFloat() / 2
    }
    /**最小持续时间*/
    private val minDuration = 300L

    /**最大持续时间*/
    private val maxDuration = 600L

    /**持续时间范围*/
    private val durationRange = minDuration..maxDuration

    /**条形*/
    private var bars: List<Bar> = emptyList()

    /**插补*/
    private val interpolator = AccelerateDecelerateInterpolator()

    /**动画集合*/
    private val animators = ArrayList<ValueAnimator?>()

    /**生命周期观察动画*/
    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) {
            resumeAnimators()
        }

        if (event == Lifecycle.Event.ON_PAUSE) {
            pauseAnimators()
        }
    }

    /**
     * 柱状图
     * @property curHeight 当前高度
     */
    class Bar(var curHeight: Float)

    init {
        setBackgroundColor(Color.WHITE)
        /**
         * Property initializers bypass setters, so this assignment is what runs the setter chain
         * and sets stripeTmpMaxHeight and midHeight before createBars uses them as the random
         * bound.
         */
        stripeFactor = 0.1f
        createBars()
    }

    /**
     * 暂停动画
     */
    private fun pauseAnimators() {
        animators.forEach { it?.pause() }
    }

    /**
     * 恢复动画
     */
    private fun resumeAnimators() {
        animators.forEach { it?.resume() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Rebuilt on every attach so slot i matches bar i; end bars get null, which keeps the
        // indices aligned.
        animators.clear()
        bars.forEachIndexed { i, bar ->
            //两端的柱状图不做动画
            val animator: ValueAnimator? = if (i <= centerIndex || centerIndex + i >= BarCount - 1) {
                null
            } else {
                // Every chain begins with a shrink leg, and the end listeners keep it alternating.
                animateBarShrinking(i, bar)
            }
            animators.add(animator)
        }
        findViewTreeLifecycleOwner()?.lifecycle?.addObserver(lifecycleObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        findViewTreeLifecycleOwner()?.lifecycle?.removeObserver(lifecycleObserver)
        // Cancelling runs onAnimationCancel before onAnimationEnd, so the canceled flag stops the
        // chain from starting another leg.
        animators.forEach { it?.cancel() }
    }

    /**
     * 创建条形图
     */
    private fun createBars() {
        bars = ArrayList<Bar>().apply {
            repeat(BarCount) {
                // End bars step up by 0.3 * minBarHeight per index from the edge: with
                // minBarHeight 9, index 6 (and 51) gets 9 + round(16.2) = 25. Middle bars start at
                // a random height in [minBarHeight, stripeTmpMaxHeight).
                val barHeight = when {
                    //高度增长变化
                    it <= centerIndex -> minBarHeight + (it * 0.3 * minBarHeight).roundToInt()
                    //高度减小变化
                    centerIndex + it >= BarCount - 1 -> minBarHeight + ((BarCount - 1 - it) * 0.3 * minBarHeight).roundToInt()
                    else -> Random.nextInt(minBarHeight, stripeTmpMaxHeight)
                }.toFloat()
                add(Bar(barHeight))
            }
        }
    }

    /**
     * 柱状图升高动画，结束后接着做降低动画
     *
     * @param index 索引
     * @param bar   柱状图
     * @return 动画
     */
    private fun animateBarGrowing(index: Int, bar: Bar): ValueAnimator {
        // A bar above midHeight shrinks instead, so a grow leg only starts from the lower half.
        return if (bar.curHeight > midHeight) {
            animateBarShrinking(index, bar)
        } else {
            val height =
                Random.nextInt(bar.curHeight.toInt(), stripeTmpMaxHeight + 1)
            ValueAnimator.ofFloat(bar.curHeight, height.toFloat()).apply {
                duration = durationRange.random()
                interpolator = this@SoundWavesView.interpolator
                addUpdateListener {
                    bar.curHeight = it.animatedValue as Float
                    // Each frame requests a redraw of the whole row.
                    postInvalidate()
                }
                addListener(object : Animator.AnimatorListener {
                    /**取消后不再继续下一段动画*/
                    private var canceled = false

                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        if (canceled) return
                        val nextAnimator = animateBarShrinking(index, bar)
                        // Overwriting the slot keeps pause, resume and cancel aimed at the live
                        // leg; the finished animator is dropped.
                        animators[index] = nextAnimator
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        canceled = true
                    }

                    override fun onAnimationRepeat(animation: Animator) {}
                })
                start()
            }
        }
    }

    /**
     * 柱状图降低动画，结束后接着做升高动画
     *
     * @param index 索引
     * @param bar   柱状图
     * @return 动画
     */
    private fun animateBarShrinking(index: Int, bar: Bar): ValueAnimator {
        // The target lies in [minBarHeight, min(midHeight, current height)]; e.g. midHeight 18 and
        // a 30 px bar give nextInt(9, 19), ending between 9 and 18 px.
        val mh = min(midHeight, bar.curHeight.toInt()) + 1
        val height = Random.nextInt(minBarHeight, mh)
        return ValueAnimator.ofFloat(bar.curHeight, height.toFloat()).apply {
            duration = durationRange.random()
            interpolator = this@SoundWavesView.interpolator
            addUpdateListener {
                bar.curHeight = it.animatedValue as Float
                postInvalidate()
            }
            addListener(object : Animator.AnimatorListener {
                /**取消后不再继续下一段动画*/
                private var canceled = false

                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    if (canceled) return
                    val nextAnimator = animateBarGrowing(index, bar)
                    animators[index] = nextAnimator
                }

                override fun onAnimationCancel(animation: Animator) {
                    canceled = true
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Adds half the spare width so the row is centred when measuredWidth exceeds contentWidth;
        // the extra half barWidth puts x at the first bar's centre.
        var left = barWidth / 2f + paddingLeft + (measuredWidth - contentWidth) / 2f
        bars.forEach { bar ->
            val top = (measuredHeight - bar.curHeight) / 2f
            canvas.drawLine(left, top, left, top + bar.curHeight, barPaint)
            left += barWidth + barGap
        }
    }

    /** 内容宽 */
    private var contentWidth = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measureWidth = getMeasureSize(widthMeasureSpec)
        // 58 bars, 57 gaps and the paddings, plus one extra barWidth.
        contentWidth = BarCount * barWidth + (BarCount - 1) * barGap + paddingLeft + paddingRight + barWidth
        // Height fits the tallest possible bar plus padding and one barWidth.
        setMeasuredDimension(if (measureWidth > contentWidth) measureWidth else contentWidth, maxBarHeight + paddingTop + paddingBottom + barWidth)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Reads this.visibility after super so the animators follow the applied state; INVISIBLE
        // and GONE both pause.
        if (this.visibility == View.VISIBLE) {
            resumeAnimators()
        } else {
            pauseAnimators()
        }
    }
}
