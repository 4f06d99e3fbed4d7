/*
 * Draws a single line of title/text entries side by side, with a short vertical divider between
 * neighbours and optional coloured highlights. bindData builds the InfoItem list from a map and
 * skips empty or "--" values. onMeasure restores each item's full text, measures it, and shortens
 * items with an ellipsis when they overflow. onDraw then walks the items left to right on one
 * baseline, using each item's measured or shortened width. A touch listener runs the mark action
 * when the first item is the mark and a press both starts and ends inside its text width.
 */
package com.rallato.clientapp.widget.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.rallato.clientapp.widget.R
import java.util.ArrayList
import java.util.regex.Pattern
import kotlin.math.abs

@SuppressLint("ClickableViewAccessibility")
class EnterpriseInfoTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Gap placed on each side of every divider, so neighbouring items are separated by itemSpacing
     * + dividerWidth + itemSpacing.
     */
    private val itemSpacing = resources.getDimension(R.dimen.common_10)
    private val sidePadding = resources.getDimension(R.dimen.common_22)

    private val dividerWidth = resources.getDimension(R.dimen.common_2)
    private val dividerHeight = resources.getDimension(R.dimen.common_20)
    private val linePaint by lazy {
        Paint().apply {
            color = Color.parseColor("#8b909c")
            style = Paint.Style.FILL
            isAntiAlias = true
        }
    }

    private val ellipsis = "..."
    private val normalColor = Color.parseColor("#8b909c")
    /**
     * Shared by every item; draw overwrites its colour before each piece of text, so no item
     * relies on the colour left by the previous one.
     */
    private val textPaint by lazy {
        Paint().apply {
            color = normalColor
            textSize = resources.getDimension(R.dimen.common_24)
            textAlign = Paint.Align.LEFT
            style = Paint.Style.FILL
        }
    }
    private val markColor by lazy {
        ContextCompat.getColor(context, R.color.rallato_color_text_primary)
    }
    /**
     * Set on ACTION_DOWN and read on ACTION_UP, so the action fires only if both the down and the
     * up events land on the mark.
     */
    private var pressingMark = false
    private var markAction: Function0<Unit>? = null

    /**
     * onMeasure only knows how to shorten lists of one, two or three items; longer lists are drawn
     * untruncated.
     */
    private val infoItems = ArrayList<InfoItem>(3)

    init {
        setOnTouchListener { _, event ->
            if (infoItems.isEmpty()) {
                return@setOnTouchListener false
            }
            val first = infoItems[0]
            // Touches are handled only when the first item is the mark and an action is set.
            if (!first.isMark || markAction == null) {
                return@setOnTouchListener false
            }
            // textWidth is the width of the full text measured from the view's left edge, not the
            // shortened width, so the hit area can extend past a truncated mark.
            val markMaxX = first.textWidth
            when (event.action) {
                // Returning true here claims the gesture so the UP event is delivered; a down
                // outside the mark returns false and the rest of the gesture is ignored.
                MotionEvent.ACTION_DOWN -> {
                    pressingMark = event.x < markMaxX
                    return@setOnTouchListener pressingMark
                }
                MotionEvent.ACTION_CANCEL -> {
                    pressingMark = false
                    return@setOnTouchListener false
                }
                MotionEvent.ACTION_UP -> {
                    if (pressingMark) {
                        if (event.x < markMaxX) {
                            markAction?.invoke()
                        }
                    }
                    pressingMark = false
                    return@setOnTouchListener false
                }
                else -> return@setOnTouchListener false
            }
        }
    }

    /**
     * Null, empty and "--" values are dropped entirely. <em> parsing runs only on API 26+, because
     * parseHighlights uses a named group; on older versions the tags remain in the text and are
     * drawn literally.
     */
    private fun addItem(title: String, text: String?, isMark: Boolean) {
        text?.takeIf { it.isNotEmpty() && it != "--" }?.let {
            infoItems.add(InfoItem(title, it, 0f, isMark).apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    parseHighlights()
                }
            })
        }
    }

    private fun measureText2(text: String): Float {
        return textPaint.measureText(text)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerY = measuredHeight / 2
        // ascent is negative, so subtracting the average of ascent and descent from the centre
        // gives a baseline that centres the glyphs vertically.
        val textOffset = centerY - (textPaint.fontMetrics.ascent + textPaint.fontMetrics.descent) / 2f
        val dividerTop = (measuredHeight - dividerHeight) / 2

        var xOffset = 0f
        canvas.save()
        canvas.translate(0f, textOffset)
        // the canvas is shifted to the text baseline, so the divider is placed relative to it
        val lineTop = -textOffset + dividerTop
        val lineBottom = lineTop + dividerHeight
        infoItems.forEachIndexed { index, item ->
            xOffset = item.draw(canvas, xOffset) + itemSpacing
            // Dividers are drawn only between items, never after the last one.
            if (index != infoItems.size - 1) {
                canvas.drawRect(
                    xOffset,
                    lineTop,
                    xOffset + dividerWidth,
                    lineBottom,
                    linePaint
                )
                xOffset += dividerWidth + itemSpacing
            }
        }
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The spec size is used whatever the mode, and the same value becomes the measured width.
        val availableWidth = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        infoItems.forEach {
            // Widths are measured from the full text, which is restored here so that an earlier
            // truncateTo does not shorten it again.
            it.text = it.fullText
            it.width = it.measureFullWidth()
        }
        var requiredWidth = sidePadding * 2f
        infoItems.forEach {
            requiredWidth += it.width
        }
        // Height is the font's full top-to-bottom extent; heightMeasureSpec is ignored.
        val textHeight = abs(textPaint.fontMetrics.bottom - textPaint.fontMetrics.top)
        // shorten the items when they don't fit into the available width
        if (requiredWidth > availableWidth) {
            when (infoItems.size) {
                // A single item is cut to the whole width, without subtracting the side padding.
                1 -> {
                    infoItems[0].truncateTo(availableWidth)
                }
                2 -> {
                    // The second item keeps its full width, and the first gets what remains after
                    // one side padding; for example, 500 available, 22 padding and a 150-wide
                    // second item leave 328 for the first.
                    val firstMax = availableWidth - sidePadding
                    infoItems[0].truncateTo(firstMax - infoItems[1].width)
                }
                3 -> {
                    val firstMax = availableWidth - sidePadding * 2f
                    // The third item keeps its full width, and weight is an even share of the
                    // rest. If either of the first two is narrower than that share, only the wider
                    // one is cut to the leftover space. Example: 456 usable, third 100, weight
                    // 178, widths 100 and 300: the second is cut to 456 - 100 - 100 = 256.
                    val weight = (firstMax - infoItems[2].width) / 2f
                    if (infoItems[0].width < weight || infoItems[1].width < weight) {
                        if (infoItems[0].width > infoItems[1].width) {
                            infoItems[0].truncateTo(firstMax - infoItems[1].width - infoItems[2].width)
                        } else {
                            infoItems[1].truncateTo(firstMax - infoItems[0].width - infoItems[2].width)
                        }
                    } else {
                        infoItems[0].truncateTo(weight)
                        infoItems[1].truncateTo(weight)
                    }
                }
            }
        }
        setMeasuredDimension(availableWidth.toInt(), textHeight.toInt())
    }

    /**
     * Items follow the map's key iteration order. Only the key equal to operateTitle becomes the
     * mark, and only when isMark is true.
     */
    fun bindData(
        isMark: Boolean,
        operateTitle: String?,
        data: Map<String, String?>,
        action: (() -> Unit)? = null
    ) {
        infoItems.clear()
        data.keys.forEach {
            addItem(it, data[it], it == operateTitle && isMark)
        }
        // When only one entry survives, it is rebuilt as "title：value" from the raw map value, so
        // any <em> tags in that value are parsed again on the combined text.
        if (infoItems.size == 1) {
            val item = infoItems[0]
            infoItems.clear()
            addItem(item.title, "${item.title}：${data[item.title]}", item.isMark)
        }
        // Storing the action is not enough for clicks; the touch listener also requires the first
        // item to be the mark.
        if (isMark) {
            markAction = action
        } else {
            markAction = null
        }
        requestLayout()
        // The view disappears whenever every value was filtered out.
        visibility = if (infoItems.isEmpty()) GONE else VISIBLE
    }

    inner class InfoItem(
        val title: String,
        var text: String,
        var width: Float = 0f,
        val isMark: Boolean = false) {

        /**
         * Stays null when the text contained no <em> tags, which selects the single drawText path
         * in draw.
         */
        private var highlights: ArrayList<Highlight>? = null

        /**
         * Measured at construction and again after parsing; truncateTo does not update it, so it
         * keeps the full-text width used for mark hit-testing.
         */
        var textWidth = measureText2(text)
            private set

        /**
         * Restored into text at the start of every onMeasure, so repeated measures never truncate
         * an already truncated string.
         */
        var fullText = text

        // removes the <em> tags from the text and remembers the highlighted ranges
        @RequiresApi(Build.VERSION_CODES.O)
        fun parseHighlights() {
            // Example: "a<em>bc</em>d" becomes text "abcd" with one highlight covering indexes
            // 1..2. The plain text between matches is copied, and each group is appended with its
            // start and inclusive end recorded.
            val ptm = Pattern.compile("<em>(?<scope>.*?)</em>")
            val matcher = ptm.matcher(text)
            val builder = StringBuilder()
            var next = 0
            while (matcher.find()) {
                if (next != matcher.start()) {
                    builder.append(text.substring(next, matcher.start()))
                }
                matcher.group("scope")?.let {
                    val offset = builder.length.let { l -> if (l < 0) 0 else l }
                    if (highlights == null) {
                        highlights = ArrayList()
                    }
                    builder.append(it)
                    // end is inclusive, so an empty <em></em> produces end = start - 1, a range
                    // that matches no index.
                    highlights?.add(Highlight(offset, builder.length - 1))
                }
                next = matcher.end()
            }
            if (next < text.length) {
                builder.append(text.substring(next, text.length))
            }
            text = builder.toString()
            fullText = text
            textWidth = measureText2(text)
        }

        fun draw(canvas: Canvas, left: Float): Float {
            // Highlighted text is drawn one character at a time, advancing by each character's
            // measured width and switching the paint colour per character; on this path the mark
            // colour is not applied to the whole text.
            if (highlights != null) {
                var offset = 0
                var charLeft = left
                text.forEach {
                    // Indexes refer to the current text, so after truncation the highlight ranges
                    // taken from the full text are applied to the same positions in the shortened
                    // string.
                    val isHighlighted = isHighlighted(offset++)
                    if (isHighlighted) {
                        textPaint.color = markColor
                    } else {
                        textPaint.color = normalColor
                    }
                    it.toString().let { s ->
                        canvas.drawText(s, charLeft, 0f, textPaint)
                        charLeft += textPaint.measureText(s)
                    }
                }
            } else {
                textPaint.color = if (isMark) markColor else normalColor
                canvas.drawText(text, left, 0f, textPaint)
            }
            return left + width
        }

        private fun isHighlighted(i: Int): Boolean {
            // The !! relies on draw calling this only after checking that highlights is non-null.
            return highlights!!.any {
                i in it.start..it.end
            }
        }

        // cuts the text down to the given width and ends it with an ellipsis
        fun truncateTo(width: Float) {
            // A non-positive width leaves the text and width untouched, so the item keeps its full
            // measured width.
            if (width <= 0f) return
            this.width = width
            val builder = StringBuilder()
            // Character widths are subtracted from the budget. Once it reaches zero, the last kept
            // character is dropped to make room for the ellipsis; for example, width 50 with
            // 20-wide characters keeps "a" and yields "a...". The ellipsis is appended even if
            // every character fits.
            var measuredWidth = width
            for (it in text) {
                measuredWidth -= measureText2("$it")
                if (measuredWidth > 0) {
                    builder.append(it)
                } else {
                    if (builder.isNotEmpty()) {
                        builder.deleteCharAt(builder.length - 1)
                    }
                    break
                }
            }
            builder.append(ellipsis)
            text = builder.toString()
        }

        /**
         * Measures whatever text currently holds; onMeasure resets text to fullText first, so the
         * result is the full width.
         */
        fun measureFullWidth(): Float {
            return measureText2(text)
        }
    }

    /**
     * Inclusive start and end indexes into the text after the <em> tags have been stripped.
     */
    inner class Highlight(val start: Int, val end: Int)

}
