/*
 * Draws a list of key/value entries onto the canvas: each key in its own measured width on the
 * left, and up to maxLines values stacked to its right in colors chosen by colorFor. Text longer
 * than maxLines lines is cut with "..." and followed by a "查看全部" link. Values are separated by
 * ";", and "等" marks entries with more than maxLines values. onMeasure repeats the same layout
 * arithmetic to size the view, while onDraw rebuilds both hot-area lists on each pass. A tap on a
 * link opens MoreLabelsFragment with the full text, and a tap on a value with a URL is handled by
 * the base class.
 */
package com.rallato.clientapp.home.follow.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.MoreLabelsFragment
import com.rallato.clientapp.home.follow.bean.DynamicValue
import app.follow.content.areAllValuesBlank
import kotlin.math.abs

class ListKeyValueView(context: Context) : KeyValueView(context) {

    /**
     * The most recent layout built by drawValue or measureLayout; callers read it right after the
     * call for its height and last line.
     */
    private lateinit var valueLayout: StaticLayout
    private var totalHeight: Float = 0f
    private var selectedKey: String? = null

    private val maxLines = 5
    private var drawY: Float = 0f
    private var lastItemY: Float = 0f
    private var isLastItem: Boolean = false
    private var isLastValue: Boolean = false
    /**
     * Space below an entry. It is added after the entry's last shown value unless the entry is the
     * final one, and always after an all-blank entry.
     */
    private val itemGap = intDpToPx(12)
    private var keyWidth: Float = 0f

    private lateinit var suffixLayout: StaticLayout
    private lateinit var viewAllLayout: StaticLayout

    private val keyColor = Color.parseColor("#8B909C")
    private val separatorColor = Color.parseColor("#292A2D")
    private val moreColor = Color.parseColor("#B5CEFB")

    /**
     * Each "查看全部" rectangle paired with the key followed by the full, untruncated text, which
     * showMoreLabels receives on tap.
     */
    private var textHotAreas = mutableListOf<Pair<String, Rect>>()
    private val paint: TextPaint = TextPaint().apply {
        isAntiAlias = true
        isDither = true
        style = Paint.Style.FILL
        textAlign = Paint.Align.LEFT
        textSize = intDpToFloatPx(26)
        color = keyColor
    }

    /**
     * Height of one text line at this paint's size; the hot-area and link rectangles assume every
     * line has this height.
     */
    init {
        paint.apply {
            val fontMetrics = paint.fontMetrics
            singleLineHeight = fontMetrics.descent - fontMetrics.ascent
        }
    }

    /**
     * A URL takes precedence over isSimpleClassType when choosing the value color.
     */
    private fun colorFor(value: DynamicValue): Int {
        val url = value.url
        return when {
            !url.isNullOrEmpty() -> Color.parseColor("#3981F4")
            isSimpleClassType -> Color.parseColor("#AAAFB7")
            else -> Color.parseColor("#292A2D")
        }
    }

    private fun findTextAt(x: Float, y: Float): String? {
        textHotAreas.forEach {
            val rect = it.second
            if (containsPoint(rect, x, y)) {
                return it.first
            }
        }
        return null
    }

    /**
     * Wraps text to width and, past maxLines lines, cuts it five characters before the first
     * hidden line and adds "...". Example: seven lines with line six starting at character 120
     * keep 115 characters. The "查看全部" link then fills the rest of the last line, and its rectangle
     * reaches the view's right edge. The result is also left in valueLayout.
     */
    private fun drawValue(canvas: Canvas, key: String, text: String, width: Int, paint: TextPaint, x: Float, y: Float): StaticLayout {
        valueLayout = StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, true)
        val layout = valueLayout
        val count = layout.lineCount
        if (count > maxLines) {
            val limitLen = layout.getLineStart(maxLines) - 5
            val substring = text.substring(0, limitLen) + "..."
            valueLayout = StaticLayout(substring, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, true)

            val originColor = paint.color
            paint.color = Color.parseColor("#3981F4")

            val layoutB = valueLayout
            val lastLineWidth = layoutB.getLineWidth(layoutB.lineCount - 1)
            viewAllLayout = StaticLayout("查看全部", paint, (width - lastLineWidth).toInt(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, true)
            // Each translate is undone right after drawing, so later calls keep working in view
            // coordinates.
            canvas.translate(x + lastLineWidth, y + singleLineHeight * (layoutB.lineCount - 1))
            viewAllLayout.draw(canvas)
            canvas.translate(-(x + lastLineWidth), -y - singleLineHeight * (layoutB.lineCount - 1))

            // Every caller passes this same paint, so this restores the color it had before the
            // link was drawn.
            this.paint.color = originColor
            textHotAreas.add(key + text to Rect((x + lastLineWidth).toInt(), (y + singleLineHeight * (layoutB.lineCount - 1)).toInt(), measuredWidth, (y + singleLineHeight * layoutB.lineCount).toInt()))
        }

        canvas.translate(x, y)
        valueLayout.draw(canvas)
        canvas.translate(-x, -y)
        return valueLayout
    }

    /**
     * Draws splitSymbol just after the last line of contentLayout, starting at y; nothing is drawn
     * when that line already reaches the right edge.
     */
    private fun drawSuffix(
        canvas: Canvas, splitSymbol: String, paint: TextPaint, contentLayout: StaticLayout?, x: Float, y: Float
    ) {
        // allowWidth is the room left after the key column and this value's last line.
        lastLineWidth = contentLayout?.getLineWidth(contentLayout.lineCount - 1) ?: 0f
        val allowWidth = measuredWidth - x - lastLineWidth
        if (allowWidth > 0) {
            suffixLayout = StaticLayout(
                splitSymbol,
                paint,
                allowWidth.toInt(),
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0f,
                true)
            canvas.translate(lastLineWidth + x, y)
            suffixLayout.draw(canvas)
            canvas.translate(-x - lastLineWidth, -y)
        }
    }

    /**
     * Uses the same wrapping and truncation as drawValue without drawing, so measured heights
     * match the drawn ones.
     */
    private fun measureLayout(text: String, width: Int, paint: TextPaint): StaticLayout {
        valueLayout = StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, true)
        val layout = valueLayout
        val count = layout.lineCount
        if (count > maxLines) {
            val limitLen = layout.getLineStart(maxLines) - 5
            val substring = text.substring(0, limitLen) + "..."
            valueLayout = StaticLayout(substring, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, true)
        }
        return valueLayout
    }

    private fun showMoreLabels(data: String) {
        val activity = context as? AppCompatActivity
        if (activity != null) {
            // Splits on the full-width colon: the first part becomes the first argument and the
            // second part the second. With no colon, both are the whole string.
            val parts = data.split("：")
            activity.supportFragmentManager.beginTransaction()
                .replace(
                    android.R.id.content,
                    MoreLabelsFragment.newInstance(
                        if (parts.size >= 1) parts[0] else "",
                        if (parts.size > 1) parts[1] else parts[0],
                        data,
                        true, -1, Color.BLACK
                    ),
                    MoreLabelsFragment.TAG
                )
                .commitNowAllowingStateLoss()
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Cleared before the null check so an empty view keeps no stale tap targets.
        hotAreaList.clear()
        textHotAreas.clear()

        val listValue = data ?: return

        drawY = 0f
        lastLineWidth = 0f
        lastItemY = 0f
        listValue.forEachIndexed { index, dynamicKeyValue ->
            val key = paint.measureText(dynamicKeyValue.key)
            keyWidth = key
            // A key at least as wide as the view is skipped entirely: nothing is drawn and drawY
            // is unchanged.
            if (measuredWidth - key <= 0) {
                return@forEachIndexed
            }
            paint.color = keyColor
            // The width is the key's own text width, so the key normally fits on one line. Because
            // the key argument is empty, a truncated key records just its text.
            drawValue(canvas, "", dynamicKeyValue.key ?: "", key.toInt(), paint, 0f, drawY)
            isLastItem = index == listValue.size - 1

            if (dynamicKeyValue.areAllValuesBlank()) {
                // An entry whose values are all blank shows "--" and always gets itemGap below.
                drawValue(canvas, dynamicKeyValue.key ?: "", "--", (measuredWidth - keyWidth).toInt(), paint, keyWidth, drawY)
                lastItemY = drawY
                drawY += valueLayout.height + itemGap
            } else {
                val values = dynamicKeyValue.value?.takeIf { it.isNotEmpty() } ?: return@forEachIndexed
                values.forEachIndexed { i, dynamicValue ->
                    if (i > maxLines - 1) return@forEachIndexed

                    paint.color = colorFor(dynamicValue)
                    drawValue(canvas, dynamicKeyValue.key ?: "", dynamicValue.name ?: "", (measuredWidth - keyWidth).toInt(), paint, keyWidth, drawY)
                    // The fifth value counts as last even if more follow, so it gets no separator.
                    isLastValue = i == values.size - 1
                            || i == maxLines - 1

                    // 除最后一个显示的值外, 每个值后追加分隔符
                    if (!isLastValue) {
                        paint.color = separatorColor
                        // The separator sits at the top of the value's last line, right after its
                        // text.
                        drawSuffix(canvas, ";", paint, valueLayout, keyWidth, drawY + valueLayout.getLineTop(valueLayout.lineCount - 1))
                        paint.color = colorFor(dynamicValue)
                    }
                    lastItemY = drawY
                    addHotAreas(valueLayout, keyWidth.toInt(), drawY.toInt(), (measuredWidth - keyWidth).toInt(), dynamicValue)
                    // Values stack vertically. Example: a non-final entry with values of height 30
                    // and 60 moves drawY by 30, then by 60 plus itemGap.
                    drawY += valueLayout.height + (if (isLastValue && !isLastItem) itemGap else 0)
                }
            }
            // 值的个数超过 maxLines 时, 末尾显示【等】
            if ((dynamicKeyValue.value?.size ?: 0) > maxLines) {
                paint.color = moreColor
                // lastItemY and valueLayout still describe the fifth value, so "等" lands beside
                // its last line.
                lastLineWidth = valueLayout.getLineWidth(valueLayout.lineCount - 1)
                // Drawn after the last value's last line, at the top of that line.
                drawValue(canvas, "", "等", (measuredWidth - keyWidth - lastLineWidth).toInt(), paint, keyWidth + lastLineWidth, lastItemY + valueLayout.getLineTop(valueLayout.lineCount - 1))
            }
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        totalHeight = 0f
        // Repeats onDraw's arithmetic using the spec width. An all-blank entry adds the key
        // layout's height; otherwise only value heights count toward the total.
        data?.forEachIndexed { index, dynamicKeyValue ->
            val key = paint.measureText(dynamicKeyValue.key)
            keyWidth = key
            measureLayout(dynamicKeyValue.key ?: "", key.toInt(), paint)
            isLastItem = index == (data?.size ?: 0) - 1

            if (dynamicKeyValue.areAllValuesBlank()) {
                totalHeight += valueLayout.height + itemGap
                return@forEachIndexed
            }

            val values = dynamicKeyValue.value?.takeIf { it.isNotEmpty() } ?: return@forEachIndexed
            values.forEachIndexed { i, dynamicValue ->
                when {
                    i > maxLines - 1 -> return@forEachIndexed
                    // Values are skipped when the key is wider than the available width.
                    getMeasureSize(widthMeasureSpec) - keyWidth < 0 -> return@forEachIndexed
                }

                measureLayout(dynamicValue.name ?: "", (getMeasureSize(widthMeasureSpec) - keyWidth).toInt(), paint)

                isLastValue = i == values.size - 1
                        || i == maxLines - 1
                totalHeight += valueLayout.height + (if (isLastValue && !isLastItem) itemGap else 0)
            }
        }
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), totalHeight.toInt())
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val s = findTextAt(event.x, event.y)
                selectedKey = s
                lastDownX = event.x
                lastDownY = event.y
                // The base sees every down, so it drops a value left by an earlier cancelled tap;
                // the gesture is claimed when a value or a "查看全部" link was hit.
                return super.onTouchEvent(event) || selectedKey != null
            }
            MotionEvent.ACTION_MOVE -> {
                // Small moves pass to the base. A larger move clears selectedKey, and the base,
                // reached below, drops its own pending value.
                if (abs(event.x - lastDownX) <= skipMoveDistance && abs(event.y - lastDownY) <= skipMoveDistance) {
                    return super.onTouchEvent(event)
                } else {
                    selectedKey = null
                }
            }
            MotionEvent.ACTION_UP -> {
                if (selectedKey != null) {
                    // Opens MoreLabelsFragment with the selected text; the base then handles the
                    // same up for any URL value.
                    showMoreLabels(selectedKey!!)
                    selectedKey = null
                }
                return super.onTouchEvent(event)
            }
        }
        return super.onTouchEvent(event)
    }

}
