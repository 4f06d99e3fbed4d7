/*
 * Draws exactly two key/value columns side by side, with a thin divider between them. Each column
 * shows a key with its value entries below it. onMeasure works out a full height and a collapsed
 * height for each column, cut after maxLines value lines, and uses the taller column for each.
 * animateToggle moves between the two heights with a ValueAnimator. While it runs, onMeasure takes
 * the animated height instead of measuring the text again. Each drawn value's layout and position
 * are passed to addHotAreas, and the list is cleared on every draw.
 */
package com.rallato.clientapp.home.follow.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.home.follow.bean.DynamicKeyValue
import com.rallato.clientapp.home.follow.bean.DynamicValue

class PairKeyValueView(context: Context) : KeyValueView(context) {
    private val keyColor = Color.parseColor("#AAAFB7")
    private val valueColor = Color.parseColor("#292A2D")
    private val dividerColor = Color.parseColor("#E1E2E3")
    /**
     * Width of one column, set in onMeasure to (width − intDpToPx(64)) / 2. It is negative on very
     * narrow views, and drawing and measuring then do nothing.
     */
    private var textWidth = 0
    private val keyPadding = intDpToFloatPx(16)
    private val itemGap = intDpToPx(8)
    private val dividerWidth = intDpToFloatPx(1)
    private val maxLines = 6
    private val textPaint: TextPaint
    /**
     * Scratch layout that is rebuilt over and over inside drawKeyValue and measureKeyValue; its
     * value means nothing between calls.
     */
    private lateinit var staticLayout: StaticLayout
    /**
     * Running y offset inside the column being drawn.
     */
    private var currentY = 0f
    private var expandedHeight = 0f
    private var collapsedHeight = 0f
    private var animatedHeight = 0f
    private var heightAnimator: ValueAnimator? = null
    /**
     * Reset for each measureKeyValue call, so it counts only the value lines of one column.
     */
    private var totalLines = 0

    var expanded = false
        private set

    /**
     * True only after a measure found more than maxLines value lines in at least one column.
     */
    val canExpand: Boolean
        get() = expandedHeight > collapsedHeight

    init {
        textPaint = TextPaint().apply {
            isAntiAlias = true
            isDither = true
            style = Paint.Style.FILL
            textAlign = Paint.Align.LEFT
            textSize = intDpToFloatPx(28)
            color = keyColor
        }
        // Used by onDraw to place the divider's top edge.
        singleLineHeight = textPaint.fontMetrics.run { descent - ascent }
    }

    /**
     * Doesn't request layout or animate; the new state shows at the next measure.
     */
    fun setExpand(expand: Boolean) {
        expanded = expand
    }

    /**
     * Entries with a url get a distinct color.
     */
    private fun getValueColor(value: DynamicValue) =
        if (value.url.isNullOrEmpty()) valueColor else Color.parseColor("#3981F4")

    private fun drawKeyValue(canvas: Canvas, keyValue: DynamicKeyValue, offsetX: Float) {
        if (textWidth < 0) {
            return
        }
        textPaint.color = keyColor
        staticLayout =
            StaticLayout(
                keyValue.key ?: "",
                textPaint,
                textWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1f,
                0f,
                true
            )
        canvas.translate(offsetX, 0f)
        staticLayout.draw(canvas)
        canvas.translate(-offsetX, 0f)
        textPaint.color = valueColor
        // Values start keyPadding below the key's layout.
        currentY = staticLayout.height + keyPadding
        keyValue.value?.let { list ->
            list.forEachIndexed { index, value ->
                textPaint.color = getValueColor(value)
                staticLayout =
                    StaticLayout(
                        value.name ?: "",
                        textPaint,
                        textWidth,
                        Layout.Alignment.ALIGN_NORMAL,
                        1f,
                        0f,
                        true
                    )
                canvas.translate(offsetX, currentY)
                staticLayout.draw(canvas)
                canvas.translate(-offsetX, -currentY)
                // Offsets are cut to Int here, while drawing used the float values.
                addHotAreas(staticLayout, offsetX.toInt(), currentY.toInt(), textWidth, value)
                currentY += (staticLayout.height + if (index == list.size) 0 else itemGap)
            }
        }
    }

    /**
     * 返回展开后的高度与收起（最多 maxLines 行）时的高度
     */
    private fun measureKeyValue(keyValue: DynamicKeyValue): Pair<Float, Float> {
        if (textWidth < 0) {
            return Pair(0f, 0f)
        }
        var height = 0f
        var collapsedHeight = 0f
        staticLayout =
            StaticLayout(
                keyValue.key ?: "",
                textPaint,
                textWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1f,
                0f,
                true
            )
        height += staticLayout.height + keyPadding
        // Line counting and trimming cover value entries only; the key never counts toward
        // maxLines.
        totalLines = 0
        keyValue.value?.let { list ->
            list.forEachIndexed { index, value ->
                staticLayout =
                    StaticLayout(
                        value.name ?: "",
                        textPaint,
                        textWidth,
                        Layout.Alignment.ALIGN_NORMAL,
                        1f,
                        0f,
                        true
                    )
                totalLines += staticLayout.lineCount
                val isLast = index == list.size - 1
                // The collapsedHeight == 0f check means only the first entry that overflows is
                // cut. Later entries still add to the full height.
                if (totalLines > maxLines && collapsedHeight == 0f) {
                    // Example with maxLines 6: the entries have 4 and then 5 lines, so totalLines
                    // becomes 9, and end = 5 − (9 − 6) = 2 lines of this entry to keep.
                    var end = staticLayout.lineCount - (totalLines - maxLines)
                    if (end > 0) {
                        // Turns the kept line count into a character index just before the start
                        // of the first dropped line, which is used for the substring below.
                        end = staticLayout.getLineStart(end) - 1
                    } else {
                        end = -1
                    }
                    // Height up to this entry. If no line of it fits (end ≤ 0), the collapsed view
                    // stops before it.
                    collapsedHeight = height
                    if (end > 0) {
                        val trimmedLayout =
                            StaticLayout(
                                value.name?.substring(0, end) ?: "",
                                textPaint,
                                textWidth,
                                Layout.Alignment.ALIGN_NORMAL,
                                1f,
                                0f,
                                true
                            )
                        // The cut-off layout's height is added to the collapsed height only; the
                        // full height gets the untrimmed height below.
                        collapsedHeight += trimmedLayout.height + if (isLast) 0 else itemGap
                    }
                }
                // The full height always adds the untrimmed entry, with a gap after every entry
                // except the last.
                height += staticLayout.height + if (isLast) 0 else itemGap
            }
        }
        // Nothing overflowed, so collapsing changes nothing and canExpand stays false.
        if (collapsedHeight == 0f) {
            collapsedHeight = height
        }
        return Pair(height, collapsedHeight)
    }

    /**
     * The direction is the opposite of the current expanded state, including one set through
     * setExpand.
     */
    fun animateToggle(animEndListener: (Boolean) -> Unit) {
        // Stops any running animation first, so a repeat tap reverses from the current state
        // instead of stacking animators.
        cancelHeightAnimator()
        // When nothing can expand, the state stays as it is and animEndListener is never called.
        if (expandedHeight > collapsedHeight) {
            expanded = !expanded
            heightAnimator =
                if (expanded) {
                    ValueAnimator.ofFloat(collapsedHeight, expandedHeight).apply {
                        duration = 200
                        addUpdateListener(::updateAnimatedHeight)
                        // The state is flipped before the animation starts, so the end callback
                        // receives the new expanded value.
                        addListener(AnimationEndListener(animEndListener,this@PairKeyValueView))
                        start()
                    }
                } else {
                    ValueAnimator.ofFloat(expandedHeight, collapsedHeight).apply {
                        duration = 200
                        addUpdateListener(::updateAnimatedHeight)
                        addListener(AnimationEndListener(animEndListener,this@PairKeyValueView))
                        start()
                    }
                }
        }
    }

    /**
     * Acts only on a running animator; a finished one stays referenced until it is replaced.
     */
    private fun cancelHeightAnimator() {
        heightAnimator?.run {
            if (isRunning) {
                cancel()
                removeAllListeners()
                removeAllUpdateListeners()
                heightAnimator = null
            }
        }
    }

    /**
     * Each frame triggers a relayout; onMeasure reads animatedHeight while the animator runs.
     */
    private fun updateAnimatedHeight(animator: ValueAnimator) {
        animatedHeight = animator.animatedValue as Float
        requestLayout()
    }

    /**
     * Keeps a detached view from getting height updates and relayout requests.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelHeightAnimator()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Rebuilt during drawing, so hot areas always match the last drawn frame.
        hotAreaList.clear()
        data?.run {
            // Draws nothing unless there are exactly two pairs, the same condition onMeasure uses.
            if (this.size != 2) {
                return
            }
            drawKeyValue(canvas, this[0], 0f)
            textPaint.color = dividerColor
            // The 1dp divider sits at textWidth + 32dp, the middle of the 64dp gutter before the
            // second column at textWidth + 64dp. It runs from below the first text line plus 28dp
            // down to the bottom of the view.
            canvas.drawRect(
                textWidth.toFloat() + intDpToPx(32).toFloat(),
                singleLineHeight + intDpToPx(28).toFloat(),
                textWidth.toFloat() + dividerWidth + intDpToPx(32).toFloat(),
                measuredHeight.toFloat(),
                textPaint
            )
            drawKeyValue(canvas, this[1], textWidth + intDpToFloatPx(64))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Computed before the animation check, so the column width stays current during animation
        // too.
        textWidth = (getMeasureSize(widthMeasureSpec) - intDpToPx(64)) / 2
        val animator = heightAnimator
        // While animating, the text isn't measured again, and the height comes from the animator.
        if (animator != null && animator.isRunning) {
            setMeasuredDimension(getMeasureSize(widthMeasureSpec), animatedHeight.toInt())
            return
        }

        // Both heights stay 0 unless data holds exactly two pairs; measureKeyValue runs twice per
        // column.
        expandedHeight = 0f
        collapsedHeight = 0f
        data?.also {
            if (it.size == 2) {
                expandedHeight =
                    maxOf(
                        measureKeyValue(it[0]).first, measureKeyValue(it[1]).first
                    )
                collapsedHeight =
                    maxOf(
                        measureKeyValue(it[0]).second, measureKeyValue(it[1]).second
                    )
            }
        }
        setMeasuredDimension(
            getMeasureSize(widthMeasureSpec),
            (if (expanded) expandedHeight else collapsedHeight).toInt()
        )
    }
}
