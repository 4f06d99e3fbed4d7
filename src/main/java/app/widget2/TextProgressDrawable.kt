/*
 * Draws a fixed-height panel whose light background is rounded only on the left, with its text
 * stacked one character per line. startAnimation animates the text size up and back, recomputing
 * the metrics fields and invoking the stored callback on each frame. setText and setTextWidth only
 * store values. The width takes effect at the next updateBounds call, and text metrics are
 * refreshed only when updateTextMetrics runs.
 */
package app.widget2

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.view.animation.AccelerateDecelerateInterpolator
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.search.R

class TextProgressDrawable(context: Context) : Drawable() {
    /**
     * 资源
     */
    private val resources = context.resources

    /**
     * 板块尺寸
     */
    private val bounds = RectF()

    /**
     * 板块高度
     */
    private val height = resources.getDimenPixelOffset(R.dimen.common_160)

    /**
     * 圆角半径
     */
    private val cornerRadius = resources.getDimenSize(R.dimen.common_10)

    /**
     * 动画开始字号
     */
    private val textSizeStart = resources.getDimenSize(R.dimen.common_26)

    /**
     * 动画结束字号
     */
    private val textSizeEnd = resources.getDimenSize(R.dimen.common_30)

    /**
     * 文本高度
     */
    private var textHeight = 0F

    /**
     * 文本基线
     */
    private var textBaseline = 0F

    /**
     * 首个字符的字形高度
     */
    private var textGlyphHeight = 0

    /**
     * 板块宽度
     */
    private var textWidth = resources.getDimenPixelOffset(R.dimen.common_60)

    /**
     * 文本内容
     */
    private var text = "查看全部"

    /**
     * 动画
     */
    private var animator: ValueAnimator? = null

    /**
     * 文字动画每次更新时的回调
     */
    private var onAnimationEnd: () -> Unit = {}

    /**
     * 文本画笔
     */
    private val textPaintLazy = lazy {
        // Building the paint also sets textHeight and textGlyphHeight at the start size; draw
        // reads getTextPaint() before it uses them, so they are set by then.
        createTextPaint().also {
            it.color = Color.parseColor("#3981F4")
            updateTextMetrics(it, textSizeStart)
        }
    }

    /**
     * 背景画笔
     */
    private val backgroundPaintLazy = lazy {
        Paint().also {
            it.isAntiAlias = true
            it.isDither = true
            it.style = Paint.Style.FILL
            /**
             * f8f9fb
             */
            it.color = Color.parseColor("#F8F9FB")
        }
    }

    init {
        updateBounds()
    }

    /**
     * 创建文本画笔的方法
     */
    private fun createTextPaint(): TextPaint {
        val paint = TextPaint()
        paint.isAntiAlias = true
        paint.isDither = true
        paint.style = Paint.Style.FILL
        paint.textAlign = Paint.Align.LEFT
        return paint
    }

    /**
     * 获取文本画笔
     */
    private fun getTextPaint() = textPaintLazy.value

    /**
     * 获取背景画笔
     */
    private fun getBackgroundPaint() = backgroundPaintLazy.value

    /**
     * 更新文本高度和基线的方法
     */
    private fun updateTextMetrics(textPaint: TextPaint, textSize: Float) {
        textPaint.textSize = textSize
        val fontMetrics = textPaint.fontMetrics
        textHeight = fontMetrics.descent - fontMetrics.ascent
        textBaseline = (fontMetrics.descent + fontMetrics.ascent) / 2
        val rect = Rect()
        // text must be non-empty: text[0] throws on an empty string, here and in draw. Only the
        // first character's glyph height is measured.
        textPaint.getTextBounds(text[0].toString(), 0, 1, rect)
        textGlyphHeight = rect.height()
    }

    /**
     * 设置透明度
     */
    override fun setAlpha(alpha: Int) {}

    /**
     * 获取不透明度
     */
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    /**
     * 获取宽
     */
    override fun getIntrinsicWidth() = getBounds().width()

    /**
     * 设置颜色过滤器
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {}

    /**
     * 获取高
     */
    override fun getIntrinsicHeight() = getBounds().height()

    /**
     * 获取版块宽度尺寸
     */
    fun getTextWidth() = textWidth

    /**
     * 设置版块宽度尺寸
     */
    fun setTextWidth(textWidth: Int) {
        this.textWidth = textWidth
    }

    /**
     * 设置文字内容
     */
    fun setText(text: String) {
        // Once the paint exists, a new text's first-character glyph height is not measured until
        // updateTextMetrics runs again, which only an animation frame triggers.
        this.text = text
    }

    /**
     * 设置动画更新回调
     */
    fun setOnAnimationEnd(onAnimationEnd: () -> Unit) {
        this.onAnimationEnd = onAnimationEnd
    }

    /**
     * 更新边界
     */
    fun updateBounds() {
        bounds.left = 0F
        bounds.top = 0F
        bounds.bottom = height.toFloat()
        // The rectangle reaches cornerRadius past the bounds, and draw clips it at the bounds'
        // right edge, so the right corners are cut off. For example, textWidth 60 and radius 10
        // give a rectangle to 70, clipped at 60.
        bounds.right = (textWidth + cornerRadius)
        super.setBounds(0, 0, textWidth, height)
    }

    /**
     * 开始动画
     */
    fun startAnimation() {
        // Cancelling first stops an older animator from writing text size into the shared paint
        // alongside the new one.
        if (animator?.isRunning == true) {
            animator?.cancel()
        }
        // Runs 300 ms from textSizeStart to textSizeEnd, then reverses once for another 300 ms, so
        // the text ends at the start size.
        animator = ValueAnimator.ofFloat(textSizeStart, textSizeEnd).also {
            it.duration = 300
            it.repeatMode = ValueAnimator.REVERSE
            it.repeatCount = 1
            it.interpolator = AccelerateDecelerateInterpolator()
            it.addUpdateListener { animation ->
                /**
                 * 更新字号
                 */
                updateTextMetrics(getTextPaint(), animation.animatedValue as Float)
                // The callback runs on each frame, after the new size and metrics are in place.
                onAnimationEnd()
            }
            it.start()
        }
    }

    /**
     * 绘制
     */
    override fun draw(canvas: Canvas) {
        /**
         * 获取文本宽度
         */
        val measureTextWidth = textWidth.toFloat() - getTextPaint().measureText(text[0].toString())
        /**
         * 获取开始左边距
         */
        val startTextLeft = getBounds().left + measureTextWidth / 2F
        /**
         * 获取开始上边距
         */
        var textTop = getBounds().top + (height - textHeight * 4) / 2F + textGlyphHeight
        /**
         * 设置背景颜色
         */
        getBackgroundPaint().color = Color.parseColor("#F8F9FB")
        /**
         * 设置裁剪区域
         */
        canvas.clipRect(
            bounds.left,
            bounds.top,
            bounds.right - cornerRadius,
            bounds.bottom,
            Region.Op.INTERSECT
        )
        /**
         * 绘制圆角背景
         */
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, getBackgroundPaint())
        /**
         * 绘制所有字体
         */
        text.indices.forEach {
            // Every character starts at startTextLeft, which centres the first character's width
            // in textWidth, and each baseline is textHeight below the last. The first baseline
            // centres a block of four lines. For example, height 160, textHeight 30 and glyph
            // height 22 give (160 - 120) / 2 + 22 = 42.
            canvas.drawText(text[it].toString(), startTextLeft, textTop, getTextPaint())
            /**
             * 更新文本上边距
             */
            textTop += textHeight
        }
    }
}
