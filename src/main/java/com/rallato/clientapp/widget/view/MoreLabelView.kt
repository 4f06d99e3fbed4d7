/*
 * Draws a single row of rounded label pills with a trailing three-dot button, and opens a full
 * list when that button is tapped. setLabels, setLabelsWithState or setNode fill drawables and
 * call requestLayout. onMeasure then copies into visibleDrawables the labels that fit the width
 * and maxPreviewCount, truncating or dropping labels so the dots fit. onDraw paints them left to
 * right and records the dots' area in clipRegion, which the touch listener tests. textPaint,
 * textHeight and the padding fields are shared by the view and both drawable classes.
 */
package com.rallato.clientapp.widget.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.widget.MoreLabelsFragment
import com.rallato.clientapp.widget.R

/**
 * 一个标签控件，
 * 支持两个按钮，第一个按钮是左标签，之后的都是右标签
 * 支持
 * 2、设置最大预览数量
 * 3、设置边框圆角
 * 4、设置垂直/水平方向的padding
 * 9、设置字体大小
 * 10、设置左标签的背景、文字颜色
 * 11、设置右侧标签的背景、文字颜色
 * 12、设置右侧边标签背景颜色
 *
 * */
@SuppressLint("ClickableViewAccessibility")
class MoreLabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * 自定义标签节点
     * text 标签的文字
     * bg 标签的背景颜色
     * textColor 标签文字的颜色
     * */
    class Node(val text: String, val bg: Int = Color.parseColor("#EEF5FB"), val textColor: Int = Color.parseColor("#3981F4")) :
        Parcelable {
        /**
         * Reads fields in the same order writeToParcel writes them: text, then bg, then textColor.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString().toString(),
            parcel.readInt(),
            parcel.readInt()
        )

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Must keep this order in step with the Parcel constructor, or colors and text are read
         * back swapped.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(text)
            parcel.writeInt(bg)
            parcel.writeInt(textColor)
        }

        /**
         * Android finds the creator of a Parcelable through the static field named CREATOR, which
         * this named companion provides.
         */
        companion object CREATOR : Parcelable.Creator<Node> {
            override fun createFromParcel(parcel: Parcel): Node {
                return Node(parcel)
            }

            override fun newArray(size: Int): Array<Node?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The helpers are extensions on MoreLabelView, so they read the instance's textSize,
     * textHeight, colors and clipRegion.
     */
    companion object {
        /**
         * 初始化文字样式画笔
         * */
        private fun MoreLabelView.createTextPaint(): Paint {
            // Runs lazily on first textPaint access, which is in init, after textSize has its
            // initial value; the textSize setter repeats this setup after reset().
            val paint = Paint()
            paint.isAntiAlias = true
            paint.isDither = true
            paint.style = Paint.Style.FILL
            paint.textAlign = Paint.Align.LEFT
            paint.textSize = textSize
            return paint
        }

        /**
         * 初始化背景画笔
         * */
        private fun createBgPaint(): Paint {
            val paint = Paint()
            paint.isAntiAlias = true
            paint.isDither = true
            paint.style = Paint.Style.FILL
            return paint
        }

        /**
         * 初始化圆点组view
         * */
        private fun MoreLabelView.createMoreView(): DotsDrawable {
            // The height is the textHeight current when moreView is first used; later textSize
            // changes do not resize this drawable.
            return DotsDrawable(
                context,
                context.resources.getDimension(R.dimen.common_49),
                textHeight,
                moreTextColor,
                moreBgColor
            )
        }

        /**
         * 处理事件
         * */
        private fun MoreLabelView.onTouch(v: View, event: MotionEvent): Boolean {
            // Returning true on DOWN only inside clipRegion is what lets this view receive the
            // matching UP; taps elsewhere are not consumed.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    return clipRegion.contains(event.x.toInt(), event.y.toInt())
                }
                // The release must also land inside the dots' area to open the list, so dragging
                // off the button cancels it.
                MotionEvent.ACTION_UP -> {
                    if (clipRegion.contains(event.x.toInt(), event.y.toInt())) {
                        openMoreFragment()
                        return true
                    }
                    return false
                }
            }
            return false
        }
    }

    /**
     * 打开更多标签界面
     * */
    private fun openMoreFragment() {
        (context as? AppCompatActivity)?.run {
            // When nodes were set, the per-node colors are passed on; otherwise the fragment
            // rebuilds the labels from the raw text with the shared right-label colors. setLabels
            // clears nodes, so later text labels replace them.
            val fragment =
                if (!nodes.isNullOrEmpty()) MoreLabelNodesFragment.newInstance(
                    this@MoreLabelView.title ?: "",
                    ArrayList(nodes ?: emptyList())
                ) else MoreLabelsFragment.newInstance(
                    this@MoreLabelView.title ?: "",
                    leftText ?: "",
                    labelsText ?: "",
                    false,
                    bg,
                    normalColor
                )
            // Reached only when the view's context is an AppCompatActivity; with any other context
            // the tap does nothing. The fragment replaces the activity's content container and is
            // committed synchronously, even after state has been saved.
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, fragment, MoreLabelsFragment.TAG)
                .commitNowAllowingStateLoss()
        }
    }

    /**
     * title, leftText and labelsText are kept only to pass to the fragment; setNode leaves them at
     * their earlier values.
     */
    private var title: String? = null
    private var leftText: String? = null
    private var labelsText: String? = null
    private var nodes: List<Node>? = null

    // 设置圆角
    var radius = resources.getDimension(R.dimen.common_8)

    // 获取水平方向的内边距
    var paddingHorizontal = resources.getDimensionPixelOffset(R.dimen.common_12)

    //获取竖直方向的内边距
    var paddingVertical = resources.getDimensionPixelOffset(R.dimen.common_8)

    // 标签按钮字体大小
    var textSize = context.resources.getDimension(R.dimen.common_24)
        set(value) {
            // reset() also clears the paint color, which is harmless because each draw sets the
            // color again before drawing.
            field = value
            textPaint.reset()
            textPaint.isAntiAlias = true
            textPaint.isDither = true
            textPaint.style = Paint.Style.FILL
            textPaint.textAlign = Paint.Align.LEFT
            textPaint.textSize = value
            val fontMetrics = textPaint.fontMetrics
            // Pill height is the font's line height plus top and bottom padding, e.g. ascent -22,
            // descent 6, paddingVertical 8 gives 22 + 6 + 16 = 44.
            textHeight = -fontMetrics.ascent + fontMetrics.descent + paddingVertical * 2
            // Used by onMeasure to reserve room for the "..." added to a truncated label.
            ellipsisWidth = textPaint.measureText("...")
        }

    private val textPaint: Paint by lazy { createTextPaint() }

    private val bgPaint: Paint by lazy { createBgPaint() }

    /**
     * Shared height of every label, the dots button and the view itself.
     */
    private var textHeight = 0f // 标签按钮的高度

    /**
     * Empty turns highlighting off; otherwise every occurrence of this text inside a label is
     * drawn in highlightColor.
     */
    var highlightKeyWords = "" // 搜索关键字
    var highlightColor = ContextCompat.getColor(context, R.color.more_labels_left_color) // 搜索关键字的高亮色

    /**
     * Label colors are read when a label is created, so changing them affects only labels set
     * afterwards.
     */
    var leftBg = Color.parseColor("#E3F5ED") // 左标签的背景颜色
    var bg = Color.parseColor("#EEF5FB") // 右标签的背景颜色
    var leftColor =
        ContextCompat.getColor(context, R.color.more_labels_left_color) // 左标签文字的颜色
    var normalColor =
        ContextCompat.getColor(context, R.color.more_label_text) // 右标签文字的颜色

    var moreTextColor =
        ContextCompat.getColor(context, R.color.more_label_text) // 更多按钮文字的颜色

    var moreBgColor = ContextCompat.getColor(context, R.color.common_EEF5FB) // 更多按钮的背景颜色

    /**
     * Int.MAX_VALUE means only the width limits the row.
     */
    var maxPreviewCount = Int.MAX_VALUE // 最大预览标签数量，
    /**
     * Counted after every drawable, the last included, in both onMeasure and onDraw.
     */
    private val labelSpacing = resources.getDimensionPixelOffset(R.dimen.common_8)

    /**
     * Fields declared below this block are not yet initialized here; the listener reads clipRegion
     * only later, when events arrive.
     */
    init { // 监听点击事件
        setOnTouchListener { v, event ->
            onTouch(v, event)
        }
        // Same height formula as the textSize setter, because a property initializer does not run
        // its setter.
        textHeight = -textPaint.fontMetrics.ascent + textPaint.fontMetrics.descent +
                paddingVertical * 2
    }

    /**
     * Every label in order; visibleDrawables holds the part of it chosen by onMeasure.
     */
    private val drawables = ArrayList<Drawable>() // 所有的标签列表
    private var ellipsisWidth = textPaint.measureText("...")

    // 更多按钮的点击区域，设置数据时重置为0，绘制时更新，用于判断点击区域
    private val clipRegion = Region()

    /**
     * 创建更多按钮的绘图区域
     * */
    private val moreView: DotsDrawable by lazy { createMoreView() }

    // 需要显示的标签列表
    private val visibleDrawables = ArrayList<Drawable>()
    /**
     * The left label comes first, then one pill per "、"-separated piece, e.g. left "L" and "A、B"
     * give L, A, B. An empty labels string adds no right labels.
     */
    fun setLabels(title: String, left: String?, labels: String) {
        nodes = null
        leftText = left
        labelsText = labels
        drawables.clear()
        this.title = title
        if (!left.isNullOrEmpty()) { // 添加左侧按钮
            drawables.add(
                LabelDrawable(
                    left,
                    leftBg,
                    leftColor
                )
            )
        }
        labels.ifEmpty { null }?.split("、")?.forEach { // 添加中间的按钮
            drawables.add(
                LabelDrawable(
                    it,
                    bg,
                    normalColor
                )
            )
        }
        // Emptying the region means taps are ignored until onDraw places the dots again.
        clipRegion.set(0, 0, 0, 0)
        requestLayout()
    }

    /**
     * Same as setLabels except that state chooses the left label's colors and nodes is not
     * cleared.
     */
    fun setLabelsWithState(
        title: String,
        left: String?,
        state: Int,
        labels: String
    ) {
        leftText = left
        labelsText = labels
        drawables.clear()
        this.title = title
        if (!left.isNullOrEmpty()) {
            // Each Pair holds the text color first and the background second, e.g. state 3 gives
            // red text on a pale red background.
            val colors = when (state) {
                1 -> { // 绿色
                    Pair(Color.parseColor("#49B371"), Color.parseColor("#E3F5ED"))
                }
                2, 3, 4 -> { // 红色
                    Pair(Color.parseColor("#E36560"), Color.parseColor("#FCEFEF"))
                }
                // Orange text on the same pale background as states 2 to 4.
                5, 6, 7 -> {
                    Pair(Color.parseColor("#FF6C1B"), Color.parseColor("#FCEFEF"))
                }
                else -> { // 其他情况就是灰色
                    Pair(Color.parseColor("#80000000"), Color.parseColor("#EFF2F6"))
                }
            }
            drawables.add(
                LabelDrawable(
                    left,
                    colors.second,
                    colors.first
                )
            )
        }
        labels.ifEmpty { null }?.split("、")?.forEach { // 添加中间的按钮
            drawables.add(
                LabelDrawable(
                    it,
                    bg,
                    normalColor
                )
            )
        }
        clipRegion.set(0, 0, 0, 0)
        requestLayout()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val saveCount = canvas.saveCount
        canvas.save() // 绘制标签文字
        // This count is taken before save(), so restoreToCount undoes the save and the shifts; each
        // label is drawn at the origin and the canvas is shifted right by its width plus spacing.
        var i = 0
        visibleDrawables.forEach { drawable ->
            if (drawable is DotsDrawable) {
                // The region spans the dots' x range in view coordinates, e.g. labels 100 and 80
                // wide with spacing 8 put the dots at x 196.
                clipRegion.set(
                    i,
                    0,
                    i + drawable.intrinsicWidth,
                    textHeight.toInt()
                )
            }
            drawable.draw(canvas)
            val offset = drawable.intrinsicWidth + labelSpacing
            i += offset
            canvas.translate(offset.toFloat(), 0f)
        }
        canvas.restoreToCount(saveCount)
    }

    /**
     * Width is always the spec size, whatever the mode, and height is textHeight; the loop stops
     * at the first label that cannot be placed.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        visibleDrawables.clear() // 计算当前行应该展示的标签
        var remainingWidth = MeasureSpec.getSize(widthMeasureSpec)
        for (drawable in drawables) {
            // Restores text cut by an earlier pass, so every measure starts from the full labels.
            if (drawable is LabelDrawable && drawable.text != drawable.fullText) {
                drawable.text = drawable.fullText
                drawable.updateBounds()
            }
            val offset = drawable.intrinsicWidth + labelSpacing
            // The count cap is checked before the width, e.g. a cap of 2 with four labels that fit
            // gives two labels and then the dots; labels that all fit within the cap get no dots.
            if (visibleDrawables.size >= maxPreviewCount &&
                visibleDrawables.last() !is DotsDrawable
            ) {
                // 到达最大预览数量，并且最后一个不是圆点按钮
                visibleDrawables.add(moreView)
                break
            }
            // A label fits only with its trailing spacing included.
            if (remainingWidth - offset >= 0) { // 可以整个放进去
                visibleDrawables.add(drawable)
                remainingWidth -= offset
                continue
            }
            // Even the first label does not fit, so it is shortened to leave room for "..." and
            // the dots.
            if (visibleDrawables.isEmpty()) {
                // Width left for the text itself, e.g. 300 - 49 - 8 - 24 - 20 (ellipsis) = 199 px.
                val labelMaxWidth = remainingWidth -
                        // 更多按钮宽度
                        moreView.intrinsicWidth -
                        // 标签间距
                        labelSpacing -
                        // 内侧边距
                        paddingHorizontal * 2 -
                        // ... 的长度
                        ellipsisWidth
                // Only LabelDrawables are ever added to drawables, so the cast holds.
                drawable as LabelDrawable // 把文字折叠起来
                var currentWidth = 0f
                var index = 0
                // Sums per-character widths and stops before the first character that would pass
                // the limit; index ends as the count of characters kept.
                for (i in drawable.text.indices) { // 找到文字折叠的位置
                    currentWidth += textPaint.measureText(drawable.text[i].toString())
                    if (currentWidth > labelMaxWidth) {
                        break
                    }
                    index += 1
                }
                // Only text changes; fullText keeps the original, which the next measure restores.
                drawable.text = "${drawable.text.substring(0, index)}..."
                drawable.updateBounds()
                visibleDrawables.add(drawable)
                visibleDrawables.add(moreView)
                // 需要折叠文字的标签
                break
            } else {  // 剩余宽度无法全部放进去，需要移除标签，看一下能容纳几个
                // Not enough room for the dots, so labels are dropped from the end until the freed
                // width fits them, e.g. 30 left, dots 49, dropping an 80 px label frees 88 and
                // gives 118.
                if (remainingWidth - moreView.intrinsicWidth < 0) {
                    for (i in visibleDrawables.size downTo 1) {
                        val last = visibleDrawables[i - 1]
                        visibleDrawables.remove(last)
                        remainingWidth += last.intrinsicWidth + labelSpacing
                        if (remainingWidth >= moreView.intrinsicWidth) {
                            visibleDrawables.add(moreView)
                            break
                        }
                    }
                } else {
                    // The dots fit in the width left over after the placed labels.
                    visibleDrawables.add(moreView)
                }
                break
            }
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), textHeight.toInt())
    }

    /**
     * Each node keeps its own colors, and no label gets left-label styling.
     */
    fun setNode(data: List<Node>) {
        nodes = data
        drawables.clear()
        drawables.addAll(data.map { LabelDrawable(it.text, it.bg, it.textColor) })
        clipRegion.set(0, 0, 0, 0)
        requestLayout()
    }

    /**
     * Inner so that it reads the view's textPaint, paddings, textHeight, radius and highlight
     * fields at draw time.
     */
    private inner class LabelDrawable(
        var text: String,
        private val bg: Int,
        private val textColor: Int
    ) : Drawable() {
        private val rect = RectF()

        /**
         * Captured at construction; text may later be truncated but this stays whole.
         */
        val fullText = text

        init {
            updateBounds()
        }

        /**
         * Splits text on the keyword, draws each piece in textColor and each keyword between
         * pieces in highlightColor. E.g. "abcab" with "ab" gives ["", "c", ""]: the leading "ab"
         * is drawn first, then "c", then "ab".
         */
        private fun drawHighlightedText(
            canvas: Canvas,
            text: String,
            keywords: String,
            x: Float,
            y: Float,
            highlightColor: Int,
            paint: Paint
        ) {
            // The caller passes only non-empty keywords, so the split is on real text.
            val list = text.split(keywords)
            val strokeWidth = paint.measureText(keywords)
            var posX = x
            // 以关键字开头时先绘制关键字，其余关键字在各段之间绘制
            if (text.startsWith(keywords)) {
                paint.color = highlightColor
                canvas.drawText(keywords, posX, y, paint)
                posX += strokeWidth
            }
            list.forEachIndexed { index, subText ->
                if (subText.isNotEmpty()) {
                    paint.color = textColor
                    canvas.drawText(subText, posX, y, paint)
                    val subTextWidth = paint.measureText(subText)
                    posX += subTextWidth
                }
                // A keyword follows every piece but the last; the leading one was drawn above.
                if (index != list.size - 1 && (subText.isNotEmpty() || index != 0)) {
                    paint.color = highlightColor
                    canvas.drawText(keywords, posX, y, paint)
                    posX += strokeWidth
                }
            }
        }

        /**
         * Width is the text width plus both horizontal paddings; intrinsic sizes come from these
         * bounds, so onMeasure must call this after changing text.
         */
        fun updateBounds() {
            val width = textPaint.measureText(text) + paddingHorizontal * 2
            rect.left = 0f
            rect.top = 0f
            rect.bottom = textHeight
            rect.right = width
            setBounds(
                0,
                0,
                width.toInt(),
                textHeight.toInt()
            )
        }

        /**
         * Draws at the origin; onDraw translates the canvas to each label's position.
         */
        override fun draw(canvas: Canvas) {
            bgPaint.color = bg
            textPaint.color = textColor
            //填充背景
            canvas.drawRoundRect(
                rect,
                radius,
                radius,
                bgPaint
            )
            if (highlightKeyWords.isNotEmpty()) {
                // The baseline sits one ascent below the top padding, so text starts
                // paddingVertical from the pill's top.
                drawHighlightedText(
                    canvas,
                    text,
                    highlightKeyWords,
                    paddingHorizontal.toFloat(),
                    -textPaint.fontMetricsInt.ascent.toFloat() + paddingVertical.toFloat(),
                    highlightColor,
                    textPaint
                )
            } else {
                canvas.drawText(
                    text,
                    paddingHorizontal.toFloat(),
                    -textPaint.fontMetricsInt.ascent.toFloat()
                            + paddingVertical.toFloat(),
                    textPaint
                )
            }
        }

        /**
         * Alpha and color filters are ignored; colors come only from bg and textColor.
         */
        override fun setAlpha(alpha: Int) {
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int {
            return PixelFormat.TRANSPARENT
        }

        override fun getIntrinsicHeight(): Int {
            return bounds.height()
        }

        /**
         * onMeasure and onDraw lay labels out from this width, taken from the bounds set in
         * updateBounds.
         */
        override fun getIntrinsicWidth(): Int {
            return bounds.width()
        }
    }

    /**
     * Fixed-size rounded pill with three dots centered in it, used as the tap target for the full
     * list.
     */
    class DotsDrawable(
        private val context: Context,
        private val width: Float,
        private val height: Float,
        private val textColor: Int,
        private val bg: Int
    ) :
        Drawable() {

        /**
         * 圆点间距
         * */
        private val dotSpacing = context.resources.getDimensionPixelOffset(R.dimen.common_5)

        /**
         * 圆点半径
         * */
        private val dotRadius = context.resources.getDimension(R.dimen.common_2_5)

        /**
         * 圆角大小
         * */
        private val cornerRadius = context.resources.getDimension(R.dimen.common_8)

        init {
            setBounds(
                0,
                0,
                width.toInt(),
                height.toInt()
            )
        }

        private val dotPaint: Paint by lazy { createDotPaint() }

        private fun createDotPaint(): Paint {
            val paint = Paint()
            paint.isAntiAlias = true
            paint.isDither = true
            paint.style = Paint.Style.FILL
            return paint
        }

        private val rect = RectF()
        override fun draw(canvas: Canvas) {
            rect.left = 0f
            rect.top = 0f
            rect.right = width
            rect.bottom = height
            dotPaint.color = bg
            // 绘制背景圆角
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, dotPaint)
            // 绘制中间三个点
            var currentWidth = width - dotSpacing * 2
            // Dot diameter.
            var currentHeight = 2 * dotRadius
            // Centers the dots and their two gaps, e.g. width 49, spacing 5, radius 2.5: (39 - 15)
            // / 2 = 12 on each side.
            val paddingLeft = (currentWidth - currentHeight * 3) / 2
            // Top of the dot row, centered vertically.
            val paddingTop = (height - currentHeight) / 2
            // save and restore undo this translate, since onDraw keeps translating the same canvas
            // after this drawable.
            canvas.save()
            canvas.translate(paddingLeft, paddingTop)
            // Circles are drawn by center, so the first sits one radius in and each next moves one
            // diameter plus spacing.
            currentWidth = dotRadius
            currentHeight = dotRadius
            dotPaint.color = textColor
            for (i in 0 until 3) {
                canvas.drawCircle(currentWidth, currentHeight, dotRadius, dotPaint)
                currentWidth += dotRadius * 2 + dotSpacing
            }
            canvas.restore()
        }

        override fun setAlpha(alpha: Int) {
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int {
            return PixelFormat.TRANSPARENT
        }

        override fun getIntrinsicHeight(): Int {
            return bounds.height()
        }

        override fun getIntrinsicWidth(): Int {
            return bounds.width()
        }
    }
}
