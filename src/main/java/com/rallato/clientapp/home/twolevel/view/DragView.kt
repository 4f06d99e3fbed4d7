/*
 * Draws a floating circular icon and animates it through a drag. show() records the current
 * translation as the origin and scales the view from 1 to 1.2 over 200ms. hide() jumps back to the
 * origin and goes GONE at once. animateBackAndHide() animates translation and scale back to the
 * origin, then goes GONE and calls its callback. runningAnimator holds the newest animation and
 * backAnimator the newest return animation, which lets show() tell whether a return is in
 * progress.
 */
package com.rallato.clientapp.home.twolevel.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.widget.CustomView
import com.rallato.clientapp.home.twolevel.AppBean
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.DataSource
import kotlin.math.roundToInt

class DragView @JvmOverloads constructor(context: Context) : CustomView(context) {
    private val dragSize = intDpToPx(104)
    /**
     * Example: if dragSize is 312px, 312 × 1.2 = 374.4 rounds to 374, and marginOffset below is
     * 62.
     */
    private val expandedSize = dragSize.times(1.2f).roundToInt()
    private val iconSize = intDpToPx(80)
    private val radius = dragSize / 2.toFloat() // 圆形阴影半径
    private var originX = 0f // 原点X坐标
    private var originY = 0f // 原点Y坐标
    val marginOffset = expandedSize - dragSize // 放大后与原尺寸的差值
    private var picture: Drawable? = null // 图标资源
    private val shadowColor = Color.parseColor("#0FFFFFFF")
    private val iconBounds = Rect() // 图标的绘制区域
    private var runningAnimator: AnimatorSet? = null // 视图动画
    private var backAnimator: AnimatorSet? = null // 回退动画
    private val circlePaint = Paint().apply {
        isAntiAlias = true
    }
    /**
     * This and iconPx are reset in show() and read in onDraw; no other code here changes them.
     */
    private var radiusPx = radius
    private var iconPx = iconSize
    /**
     * postInvalidate may be called from any thread, so setting this from a load callback still
     * schedules a redraw.
     */
    private var picBitmap: Drawable?
        get() = picture
        set(value) {
            picture = value
            postInvalidate()
        }

    var data: AppBean? = null
        set(value) {
            field = value
            // A null bean loads an empty base URL with the resize query appended; the previous
            // picture stays until a new load succeeds, because failures don't clear it.
            loadPicture(value?.drawingUrl ?: "")
        }

    /**
     * 加载应用图标
     * @param url 图标url地址
     */
    private fun loadPicture(url: String) {
        Glide.with(this).asDrawable().load(url + "?x-oss-process=image/resize,w_${iconSize},h_${iconSize}/quality,q_75/format,webp").apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).transform(CenterCrop(), CircleCrop())).listener(
            object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean,
                ): Boolean {
                    // Returning true tells Glide the failure is handled; picBitmap is left as it
                    // was.
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    picBitmap = resource
                    return false
                }
            },
        ).submit()
    }

    /**
     * 显示时执行的动画
     */
    fun show() {
        iconPx = iconSize
        radiusPx = radius
        invalidate() // 恢复大小
        // If the newest animation is the return one, cancel it; its listeners then set GONE, reset
        // position and scale and still call that return's end callback, before the view is made
        // VISIBLE again below. When both fields are null the check is true but the safe call does
        // nothing.
        if (runningAnimator === backAnimator) runningAnimator?.cancel() // 回退动画中重新显示时先停止回退
        // 执行动画
        visibility = VISIBLE // 显示
        // A scale-up still running keeps its first origin; a second show() during it changes only
        // the size reset and visibility.
        if (runningAnimator?.isRunning == true) return // 动画未结束时不重复执行
        // hide() and animateBackAndHide() return to this translation, so the view must already sit
        // at its return position when show() is called.
        originX = translationX
        originY = translationY
        // 尺寸逐步放大
        runningAnimator?.cancel()
        clearAnimation()
        val animator1 = ObjectAnimator.ofFloat(this, SCALE_X, 1f, 1.2f)
        val animator2 = ObjectAnimator.ofFloat(this, SCALE_Y, 1f, 1.2f)
        runningAnimator = AnimatorSet().apply {
            duration = 200L
            playTogether(animator1, animator2)
            interpolator = LinearInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) {}

                override fun onAnimationEnd(p0: Animator) {}

                // Cancelling mid-scale jumps to the full 1.2, which is the start value the return
                // animation assumes.
                override fun onAnimationCancel(p0: Animator) {
                    scaleX = 1.2f
                    scaleY = 1.2f
                }

                override fun onAnimationRepeat(p0: Animator) {}
            })
            start()
        }
    }

    /**
     * 立即隐藏并还原位置
     */
    fun hide() {
        // Scale isn't reset here; a cancelled scale-up leaves it at 1.2, and the next show()
        // restarts from 1 anyway.
        clearAnimation()
        translationX = originX
        translationY = originY
        runningAnimator?.cancel() // 取消动画
        visibility = GONE // 隐藏
    }

    /**
     * 回退到原位置并隐藏
     */
    fun animateBackAndHide(end: () -> Unit) {
        // Cancelling a running scale-up snaps scale to 1.2 first, matching the 1.2 start of
        // animator3 and animator4.
        runningAnimator?.cancel() // 取消当前动画
        clearAnimation()
        val animator1 = ObjectAnimator.ofFloat(this, TRANSLATION_X, translationX, originX)
        val animator2 = ObjectAnimator.ofFloat(this, TRANSLATION_Y, translationY, originY)
        val animator3 = ObjectAnimator.ofFloat(this, SCALE_X, 1.2f, 1f)
        val animator4 = ObjectAnimator.ofFloat(this, SCALE_Y, 1.2f, 1f)
        // Both listeners fire on a normal run; a cancel runs the first listener's reset and then
        // the end step of both, so end is called on cancel too.
        runningAnimator = AnimatorSet().also { backAnimator = it }.apply {
            duration = 200L
            interpolator = LinearInterpolator()
            playTogether(animator1, animator2, animator3, animator4)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) {}

                override fun onAnimationEnd(p0: Animator) {}

                override fun onAnimationCancel(p0: Animator) {
                    visibility = GONE
                    translationX = originX
                    translationY = originY
                    scaleX = 1f
                    scaleY = 1f
                }

                override fun onAnimationRepeat(p0: Animator) {}
            })
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(p0: Animator) {}

                // Runs after a completed or a cancelled animation; end runs after the view is GONE.
                override fun onAnimationEnd(p0: Animator) {
                    visibility = GONE
                    end()
                }

                override fun onAnimationCancel(p0: Animator) {}

                override fun onAnimationRepeat(p0: Animator) {}
            })
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (visibility == VISIBLE) {
            // 阴影背景
            circlePaint.color = shadowColor
            // The shadow circle is centred in the expandedSize square with radius dragSize/2, so
            // at 1.2 scale its diameter is about expandedSize.
            canvas.drawCircle(expandedSize / 2f, expandedSize / 2f, radiusPx, circlePaint)
            // 图标内容
            circlePaint.color = Color.WHITE
            // With expandedSize 374px and an 80dp icon of 240px, left and top are both (374 - 240)
            // / 2 = 67, since measuredHeight equals expandedSize.
            val iconLeft = (expandedSize - iconPx) / 2
            val iconT = (measuredHeight - iconPx) / 2
            iconBounds.set(iconLeft, iconT, iconLeft + iconPx, iconT + iconPx)
            picBitmap?.apply {
                bounds = iconBounds
                draw(canvas)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(expandedSize, expandedSize)
    }
}
