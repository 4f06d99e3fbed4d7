/*
 * Draws a floating in-app notification card with a shadow, an icon and two lines of text, and runs
 * its life cycle by touch and animation. setData fills in the text and starts a Glide icon load
 * whose listener sets the drawable on the main thread. show then slides and fades the card down
 * from above the view to currentY, and starts a timed fade-out once it arrives. The bounds
 * rectangle is the shared state: onSizeChanged, the animations and dragging all move it, and
 * onDraw paints from it. A tap on the card records a click, slides the card out and opens the url;
 * an upward drag records a close and slides it out; each exit removes the view from its parent
 * when the exit animation ends.
 */
package com.rallato.clientapp.im.push

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.widget.CustomView
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.push.bean.NotificationContent
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import app.im.util.openWebView
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.DataSource
import kotlin.math.abs

@SuppressLint("ClickableViewAccessibility")
class CommonNotificationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CustomView(context, attrs, defStyle) {

    /**
     * 状态栏高度
     */
    var statusBarHeight: Int = 0
        set(value) {
            // Sets currentY, the card's resting top, to baseTop minus the new height; for example,
            // a baseTop of 400 px and a height of 60 px give 340. When currentY already equals
            // that value the setter returns early and the field is not updated.
            val available = baseTop - value
            if (currentY == available) {
                return
            }
            field = value
            currentY = baseTop - statusBarHeight
        }

    /**
     * 使用基线
     */
    private val baseTop = intDpToPx(134)

    /**
     * 当前绘制所处的坐标
     */
    private var currentY = baseTop

    /**
     * 侧边的距离
     */
    private val sideMargin = intDpToPx(32)

    /**
     * 内边距
     */
    private val padding = intDpToPx(16)

    /**
     * 弹出框体的圆角
     */
    private val cornerRadius = intDpToFloatPx(20)

    /**
     * 弹出框体的区域
     */
    private val bounds = RectF()

    /**
     * 阴影半径
     */
    private val shadowRadius = intDpToFloatPx(20)

    /**
     * 阴影X轴偏移量
     */
    private val shadowDx = 0f

    /**
     * 阴影Y轴偏移量
     */
    private val shadowDy = 2f

    /**
     * 阴影颜色
     */
    private val shadowColor = Color.parseColor("#33051020")

    /**
     * 阴影Alpha值
     */
    private val shadowAlpha = Color.alpha(shadowColor)

    /**
     * 阴影色值
     */
    private val shadowRed = Color.red(shadowColor)

    /**
     * 阴影色值
     */
    private val shadowGreen = Color.green(shadowColor)

    /**
     * 阴影色值
     */
    private val shadowBlue = Color.blue(shadowColor)

    /**
     * 背景画笔
     */
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
        // The shadow starts at full strength; updateAppearance rebuilds it with a scaled alpha on
        // every animation frame.
        setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)
    }

    /**
     * 图标大小
     */
    private val iconSize = intDpToPx(76)

    /**
     * 图标的起始边距
     */
    private val iconMarginStart = intDpToPx(20)

    /**
     * 图标和文字的间距
     */
    private val textGap = intDpToPx(10)

    /**
     * 标题大小
     */
    private val titleTextSize = intDpToFloatPx(28)

    /**
     * 副标题大小
     */
    private val descTextSize = intDpToFloatPx(26)

    /**
     * 标题基线
     */
    private var titleBaseline = 0f

    /**
     * 副标题基线
     */
    private var subtitleBaseline = 0f

    /**
     * 标题和副标题的间距
     */
    private val lineSpacing = intDpToPx(1)

    /**
     * 文本画笔
     */
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        textAlign = Paint.Align.LEFT
        color = Color.parseColor("#292A2D")
    }

    /**
     * Reused buffer for font metrics in onSizeChanged; after that method runs it holds the
     * subtitle's metrics.
     */
    private val fontMetrics = Paint.FontMetrics()

    /**
     * 标题内容
     */
    private var title = ""

    /**
     * 副标题内容
     */
    private var desc = ""

    /**
     * 原始图标
     */
    private var iconDrawable: Drawable? = null

    /**
     * Card height is the icon plus vertical padding; setBoundsTop keeps the bounds at this height
     * wherever the card moves.
     */
    private val cardHeight = padding * 2 + iconSize

    /**
     * Target for the tap action; a null value is passed to openWebView as an empty string.
     */
    private var url: String? = null

    /**
     * Shared by the main load and the fallback load: shows the default icon while loading and on
     * error, and crops the image to fill its square before rounding the corners by 8 dp.
     */
    private val requestOptions = RequestOptions()
        .placeholder(R.mipmap.ic_notification_defalut) // 占位图
        .error(R.mipmap.ic_notification_defalut) // 加载失败的图片
        .transform(CenterCrop(), RoundedCorners(intDpToPx(8)))
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC) // 缓存策略

    private val requestListener = object : RequestListener<Drawable> {
        // Retries with the bundled default icon, using the same options and this same listener,
        // and returns true so Glide treats the failure as handled.
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // 圖片加載失敗回調
            Glide.with(this@CommonNotificationView)
                .load(R.mipmap.ic_notification_defalut)  // 加載資源圖片
                .apply(requestOptions)
                .listener(this)
                .submit(iconSize, iconSize)
            return true
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // Posts to the main-looper handler so the drawable is stored and the view redrawn on
            // the main thread, whatever thread Glide calls back on; returning false leaves normal
            // delivery to the target in place.
            handler.post {
                applyIconDrawable(resource)
                invalidate()
            }
            return false
        }
    }

    /**
     * 自动消失的时间
     */
    private val autoDismissDelay = 15000L

    /**
     * 判断是否点击内部
     */
    private var touchInside = false

    /**
     * 是否是拖拽操作
     */
    private var dragging = false

    /**
     * 触摸点X坐标
     */
    private var downX = 0f

    /**
     * 触摸点Y坐标
     */
    private var downY = 0f

    /**
     * 按下时框体的Top坐标
     */
    private var downTop = 0f

    /**
     * Minimum upward finger travel, in pixels, before a move counts as a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Main-looper handler shared by the auto-dismiss timer and the icon callback;
     * onDetachedFromWindow removes the pending dismiss from it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Runs autoDismissDelay after show finishes, unless a press inside the card has removed it
     * first.
     */
    private val dismissRunnable = Runnable {
        dismissWithFade()
    }

    /**
     * 动画
     */
    private var animator: Animator? = null

    /**
     * Moves the card vertically without changing its height; left and right stay where
     * onSizeChanged set them.
     */
    private fun setBoundsTop(bgY: Float){
        bounds.top = bgY
        val cardYEnd = bounds.top + cardHeight
        bounds.bottom = cardYEnd
    }

    /**
     * Scales both card and shadow opacity by ratio, from 0 (invisible) to 1 (full); for example,
     * ratio 0.5 gives a card alpha of 127 and half the shadow's base alpha.
     */
    private fun updateAppearance(ratio: Float) {
        val shadowColor = Color.argb((shadowAlpha * ratio).toInt(), shadowRed, shadowGreen, shadowBlue)
        bgPaint.alpha = (255 * ratio).toInt()
        bgPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)
    }

    /**
     * Maps ratio to a top between -cardHeight, where the card sits fully above the view, and
     * currentY; for example, cardHeight 200, currentY 300 and ratio 0.5 give a top of -200 + 500 ×
     * 0.5 = 50.
     */
    private fun applyAnimationRatio(ratio: Float) {
        val animCardStart = -cardHeight.toFloat()
        val animCardEnd = currentY.toFloat()
        setBoundsTop(animCardStart + (animCardEnd - animCardStart) * ratio)
        updateAppearance(ratio)
        invalidate()
    }

    /**
     * Gives the icon square bounds of iconSize at the origin, so onDraw only has to translate the
     * canvas to place it.
     */
    private fun applyIconDrawable(value: Drawable?) {
        value?.setBounds(0, 0, iconSize, iconSize)
        iconDrawable = value
    }

    /**
     * Sends the click analytics event with fixed module, page and requirement fields; only
     * buttonName differs between the tap call and the close call.
     */
    private fun trackClickEvent(buttonName: String) {
        val event = SC_EVENT_00079()
        event.buttonName = buttonName
        event.moduleName = "APP全局顶部消息浮层"
        event.pageTitle = "APP全局顶部消息浮层"
        event.pageName = CommonNotificationView::class.java.simpleName
        event.requirement_id = "568"
        event.track_sign = "ageneral.c5024.click.SC_EVENT_00079"

        SensorsTracker.track(event, true)
    }

    /**
     * Auto-dismiss exit: the animated value runs from 0 to 1, so ratio runs from 1 to 0, and the
     * card moves from currentY back above the view while fading out.
     */
    private fun dismissWithFade() {
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 500L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    (parent as? ViewGroup)?.removeView(this@CommonNotificationView)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            addUpdateListener { animation ->
                val ratio = 1f - (animation.animatedValue as Float)
                applyAnimationRatio(ratio)
            }
        }
        animator.start()
        this.animator = animator
    }

    /**
     * True while the most recently started animation is running; onTouchEvent uses it to skip its
     * own handling during show and the exits.
     */
    private fun isAnimating(): Boolean {
        return animator?.isRunning == true
    }

    private fun slideOut() {
        // Starts from the current top, which may be a dragged position rather than currentY, and
        // fades by elapsed fraction while moving above the view.
        val animator = ValueAnimator.ofFloat(bounds.top, -cardHeight.toFloat()).apply {
            duration = 500L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    (parent as? ViewGroup)?.removeView(this@CommonNotificationView)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            addUpdateListener { animation ->
                val cardAnimYValue = animation.animatedValue as Float
                val progress = animation.animatedFraction
                setBoundsTop(cardAnimYValue)
                updateAppearance(1 - progress)
                invalidate()
            }
        }
        animator.start()
        this.animator = animator
    }

    /**
     * A null title or desc becomes an empty string; the image address gets an object-storage
     * processing query asking for an iconSize square at quality 75 in webp.
     */
    fun setData(data: NotificationContent) {
        title = data.title ?: ""
        desc = data.desc ?: ""
        val img = data.img ?: ""
        url = data.url
        val target = "$img?x-oss-process=image/resize,w_$iconSize,h_$iconSize/quality,q_75/format,webp"
        // submit loads into no view, so the icon only arrives through requestListener; the
        // invalidate below redraws the new text right away.
        Glide.with(this)
            .load(target)
            .error(R.mipmap.ic_notification_defalut)
            .apply(requestOptions)
            .listener(requestListener)
            .submit(iconSize, iconSize)
        invalidate()
    }

    fun show() {
        // Entrance: ratio runs from 0 to 1 through applyAnimationRatio, sliding the card from
        // above the view down to currentY while fading it in.
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 500L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The auto dismiss timer starts only after the show animation ends; an
                    // ACTION_DOWN inside the card removes it until the press ends without a tap or drag.
                    handler.postDelayed(dismissRunnable, autoDismissDelay)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            addUpdateListener { animation ->
                val ratio = animation.animatedValue as Float
                applyAnimationRatio(ratio)
            }
        }
        animator.start()
        this.animator = animator
    }

    /**
     * Stops a running animation and removes the pending auto-dismiss, so neither acts on the view
     * after it leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
        handler.removeCallbacks(dismissRunnable)
        animator = null
    }

    override fun onDraw(canvas: Canvas) {
        // Draw card background and shadow
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, bgPaint)

        // The icon is inset from the card's corner by iconMarginStart horizontally and by padding
        // vertically; its drawable bounds start at 0, so the translate alone places it.
        val paddingX = bounds.left + iconMarginStart
        val paddingY = bounds.top + padding
        val saveIconCount = canvas.save()
        // Draw icon
        canvas.translate(paddingX, paddingY)
        try {
            iconDrawable?.draw(canvas)
        } finally {
            canvas.restoreToCount(saveIconCount)
        }

        // --- Data for Text Rendering ---
        // Start X for text, to the right of the icon
        val textStartX = paddingX + iconSize + textGap

        // Draw Title
        textPaint.isFakeBoldText = true
        // Each text line is drawn at the origin after translating to its baseline, which
        // onSizeChanged computed relative to the card top, so the text moves with the card.
        val saveTitleCount = canvas.save()
        // The title is drawn at titleTextSize and the subtitle at descTextSize.
        textPaint.textSize = titleTextSize
        canvas.translate(textStartX, bounds.top + titleBaseline)
        try {
            canvas.drawText(title, 0f, 0f, textPaint)
        } finally {
            canvas.restoreToCount(saveTitleCount)
        }

        // Draw Subtitle
        textPaint.isFakeBoldText = false
        textPaint.textSize = descTextSize
        val saveSubtitleCount = canvas.save()
        canvas.translate(textStartX, bounds.top + subtitleBaseline)
        try {
            canvas.drawText(desc, 0f, 0f, textPaint)
        } finally {
            canvas.restoreToCount(saveSubtitleCount)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The card spans the width minus sideMargin on each side and starts fully above the view,
        // with top -cardHeight and bottom 0, until show brings it down.
        bounds.set(
            sideMargin.toFloat(),
            (-cardHeight).toFloat(),
            (measuredWidth - sideMargin).toFloat(),
            (-cardHeight + iconSize + (padding * 2)).toFloat()
        )

        // Measures both text sizes to centre the title, lineSpacing and subtitle vertically in the
        // card; ascent is negative, so subtracting it moves a line's top down to its baseline.
        textPaint.textSize = titleTextSize
        textPaint.getFontMetrics(fontMetrics)
        val titleAscent = fontMetrics.ascent
        val titleHeight = fontMetrics.descent - fontMetrics.ascent
        textPaint.textSize = descTextSize
        textPaint.getFontMetrics(fontMetrics)
        val subtitleHeight = fontMetrics.descent - fontMetrics.ascent
        // Vertical space left after both text lines
        val textBlockHeight = bounds.height() - titleHeight - subtitleHeight
        // Top of the title line is half the space left after both lines and the gap. For example,
        // card 200, title 40, subtitle 36 and gap 4 give (124 − 4) / 2 = 60; a title ascent of −30
        // puts its baseline at 90, and a subtitle ascent of −28 puts the subtitle baseline at 60 +
        // 40 + 4 + 28 = 132.
        val ascent = (textBlockHeight - lineSpacing) / 2

        titleBaseline = ascent - titleAscent
        // fontMetrics still holds the subtitle metrics from the second measurement at this point.
        subtitleBaseline = ascent + titleHeight + lineSpacing - fontMetrics.ascent
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While any animation runs, the card skips its own handling and defers to the parent
        // class.
        if (isAnimating()) {
            return super.onTouchEvent(event)
        }
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = x
                downY = y
                downTop = bounds.top
                dragging = false
                // A press inside pauses auto-dismiss; a press outside makes the method return
                // false, so the rest of that gesture is not delivered here.
                touchInside = bounds.contains(x, y)
                if (touchInside) {
                    handler.removeCallbacks(dismissRunnable)
                    animator?.cancel()
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val dy = y - downY
                // Only an upward move beyond touchSlop starts a drag; once started, the card
                // follows the finger in both directions from the top it had at the press.
                if (dy < 0 && touchSlop < abs(dy)) {
                    this.dragging = true
                }
                if (this.dragging) {
                    val cardYValue = downTop + dy
                    setBoundsTop(cardYValue)
                    invalidate()
                }
            }

            MotionEvent.ACTION_UP -> {
                val touchUp = bounds.contains(x, y)
                // A tap needs both the press and the release inside the card, with no drag in
                // between.
                if (touchInside && !this.dragging && touchUp) {
                    slideOut()
                    trackClickEvent("点击浮层")
                    context.openWebView(url ?: "")
                } else if (touchInside && !this.dragging) {
                    // A press inside that ends outside the card without dragging starts the
                    // auto-dismiss timer again.
                    handler.postDelayed(dismissRunnable, autoDismissDelay)
                }
                // Any drag closes the card, however far it moved.
                if (this.dragging) {
                    trackClickEvent("关闭")
                    slideOut()
                }
            }
        }
        // Keeps the gesture only when it began inside the card.
        return touchInside
    }
}
