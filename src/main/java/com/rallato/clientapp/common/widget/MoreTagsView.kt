/*
 * Draws a list of text tags itself as rounded chips in at most two rows. setTags turns the strings
 * into Tag objects and requests layout. onMeasure then gives each tag a row and position, shortens
 * any tag wider than the view, and in counter mode records where the tags stop fitting. onDraw
 * draws the placed tags and, when there is overflow, draws an "N+" chip in the overflow slot.
 * onMeasure must run before onDraw and before a click is handled, since positions and
 * overflowIndex come from it.
 */
package com.rallato.clientapp.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.rallato.clientapp.common.getMeasureSize
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class MoreTagsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : CustomView(context, attrs, defStyleAttr) {

    init {
        // Depends on the last measure pass: with overflow, a tap opens the full list; otherwise it
        // goes to the parent view.
        setOnClickListener {
            if (hasOverflow()) {
                showLabelsDialog()
            } else {
                (parent as? View)?.performClick()
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    private val cornerRadius = 8.dpToFloatPx

    var tagHeight = 40.dpToPx

    private val tagPaddingH = 12.dpToPx

    private val tagGap = 12.dpToPx

    /**
     * Rows 0 and 1 are drawn; a Tag whose row equals maxRows is hidden.
     */
    private val maxRows = 2

    /**
     * Tag names joined by "、", the separator MoreLabelsFragment splits on when it shows the full
     * list.
     */
    private var summaryText = ""

    /**
     * Index of the first tag that did not fit in two rows; 0 means no overflow was recorded.
     */
    private var overflowIndex = 0

    /**
     * When false, tags past the second row are just not drawn, and overflowIndex stays 0.
     */
    var showEndNumber: Boolean = false

    /**
     * 标签背景色
     */
    private val bgPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.parseColor("#EEF5FB")
        }
    }
    /**
     * Lazy; first used in the init block below, after tagTextSize has its initial value.
     */
    private val textPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.parseColor("#3981F4")
            textAlign = Paint.Align.LEFT
            textSize = tagTextSize
        }
    }

    /**
     * Ascent-to-descent height of the current text size, added to a tag's top to get its text
     * baseline.
     */
    private var textHeight: Float


    /**
     * Tag widths are measured when setTags creates them, so a size set afterwards changes the text
     * but not the chip widths.
     */
    var tagTextSize: Float = 24.dpToFloatPx
        set(value) {
            field = value
            textPaint.textSize = value
            val fontMetrics = textPaint.fontMetrics
            textHeight = fontMetrics.descent - fontMetrics.ascent
        }

    init {
        val fontMetrics = textPaint.fontMetrics
        textHeight = fontMetrics.descent - fontMetrics.ascent
    }

    /**
     * 标签数据
     */
    var tags = arrayListOf<MoreTagsView.Tag>()

    /**
     * For example, text 60px wide with tagPaddingH of 24px gives a chip 108px wide.
     */
    private fun measureTag(text: String): Int =
        textPaint.measureText(text).toInt() + (tagPaddingH * 2)

    /**
     * True only in counter mode when a tag was cut off somewhere after the first one.
     */
    private fun hasOverflow() =
        showEndNumber && overflowIndex > 0 && overflowIndex < tags.size

    /**
     * Replaces the fragment in the activity's content area. An empty title and first label hide
     * the title and the first chip, and the colors are passed as background first, then text.
     */
    private fun showLabelsDialog() {
        (context as? AppCompatActivity)?.let {
            it.supportFragmentManager.beginTransaction()
                .replace(android.R.id.content,
                    MoreLabelsFragment.newInstance("", "", summaryText, false,
                        Color.parseColor("#26637698"), Color.parseColor("#637698")
                    ), MoreLabelsFragment.TAG)
                .commitNowAllowingStateLoss()
        }
    }

    /**
     * The counter counts tags not shown. With 10 tags and overflowIndex 6 it reads "4+" at tag 6's
     * spot. If that spot is too narrow, it falls back to tag 5's spot and reads "5+".
     */
    override fun onDraw(canvas: Canvas) {
        if (hasOverflow()) {
            var text = (tags.size - overflowIndex).toString() + "+"
            var width = measureTag(text)
            // 检查是否会超出View宽度，超出则回退一个标签
            if (tags[overflowIndex].getX() + width > measuredWidth) {
                overflowIndex--
                text = (tags.size - overflowIndex).toString() + "+"
                width = measureTag(text)
            }
            tags.subList(0, overflowIndex).forEach { it.draw(canvas) }
            tags[overflowIndex].apply {
                // The counter text and width are drawn on that tag, then its own text and width
                // are put back.
                val ownName = toString()
                val ownWidth = getWidth()
                setText(text)
                setWidth(width)
                draw(canvas)
                setText(ownName)
                setWidth(ownWidth)
            }
        } else {
            tags.forEach {
                it.draw(canvas)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getMeasureSize(widthMeasureSpec)

        if (tags.isEmpty()) {
            setMeasuredDimension(width, 0)
            return
        }

        // Hides every tag first, so only the tags placed in this pass get drawn.
        overflowIndex = 0
        tags.forEach { it.setRow(maxRows) }

        var currentWidth = 0
        var viewHeight = tagHeight
        var rowNumber = 0
        var offsetY = 0

        for ((index, tag) in tags.withIndex()) {
            var offsetX = 0
            // currentWidth already includes a trailing gap. For example, width 600, tags of 200
            // and 250 with a 24px gap give 498; a 150px tag makes 648 > 600, so it starts a new
            // row.
            if (currentWidth + tag.getWidth() > width && currentWidth != 0) {
                rowNumber++

                if (rowNumber >= maxRows) {
                    // 超出最大行数：记录溢出位置并停止排列
                    if (showEndNumber) {
                        // The overflow tag keeps its slot at the end of the last row, which onDraw
                        // reuses for the counter.
                        tag.setRow(rowNumber - 1)
                        tag.setX(currentWidth)
                        tag.setY(offsetY)
                        overflowIndex = index
                    }
                    break
                } else {
                    offsetX = 0
                    // A tag that starts a new row may use the full width, so it is shortened to
                    // fit.
                    tag.ellipsize(width)
                    currentWidth = tag.getWidth() + tagGap
                    // Height grows by one tag plus one gap per added row, so it is at most 2 ×
                    // tagHeight + tagGap.
                    offsetY += (tagHeight + tagGap)
                    viewHeight += (tagHeight + tagGap)
                }
            } else {
                // Ellipsizing here applies only when currentWidth is 0, which happens for the first
                // tag.
                if (currentWidth == 0) {
                    tag.ellipsize(width)
                }
                offsetX = currentWidth
                currentWidth += tag.getWidth()

                currentWidth += tagGap
            }

            tag.setRow(rowNumber)
            tag.setX(offsetX)
            tag.setY(offsetY)
        }

        setMeasuredDimension(width, viewHeight)
    }

    /**
     * 赋值，绑定标签集合
     */
    fun setTags(value: List<String>?) {
        // Blank and null strings are dropped. summaryText keeps full names, because shortening
        // happens only later in onMeasure.
        tags.clear()
        overflowIndex = 0

        if (!value.isNullOrEmpty()) {
            value.forEach {
                if(!it.isNullOrBlank()){
                    tags.add(Tag(it))
                }
            }
            requestLayout()
        } else {
            requestLayout()
        }
        summaryText = tags.joinToString("、")
    }

    /**
     * 标签数据
     */
    inner class Tag(
        /**
         * 标签名称
         */
        private var name: String
    ) {
        /**
         * Measured from the full name; ellipsize and the counter swap in onDraw change it later.
         */
        private var width: Int = measureTag(name)
        /**
         * Starts hidden until onMeasure gives it a row.
         */
        private var row = maxRows
        private var x = 0
        private var y = 0

        fun draw(canvas: Canvas) {
            if (row >= maxRows) {
                return
            }
            canvas.drawRoundRect(
                x.toFloat(),
                y.toFloat(),
                (x + width).toFloat(),
                (y + tagHeight).toFloat(),
                cornerRadius, cornerRadius, bgPaint
            )
            // Text starts after the left padding, with its baseline textHeight below the chip's
            // top.
            canvas.drawText(
                name, x.toFloat() + tagPaddingH, y + textHeight, textPaint
            )
        }

        fun getX(): Int = x

        fun getWidth(): Int = width

        /**
         * Finds the first prefix whose width reaches the target, cuts it one character shorter,
         * adds "...", and measures again. For example, parent 600, padding 24 and "..." 30 give a
         * target of 522. If no prefix up to length - 2 reaches the target, the name is left
         * unchanged.
         */
        fun ellipsize(parentWidth: Int) {
            if (width > parentWidth) {
                val ellipsizeW = "..."

                val targetWidth = parentWidth - (tagPaddingH * 2) - textPaint.measureText(ellipsizeW)

                if (name.isNotEmpty()) {
                    for (index in 0 until name.length - 1) {

                        if (textPaint.measureText(name, 0, index) >= targetWidth) {
                            var i = if (index > 1) {
                                index - 1
                            } else {
                                index
                            }
                            name = name.substring(0, i) + ellipsizeW
                            width = measureTag(name)
                            return
                        }
                    }
                }
            }
        }

        fun setRow(row: Int) {
            this.row = row
        }

        fun setText(text: String) {
            this.name = text
        }

        fun setWidth(width: Int) {
            this.width = width
        }

        fun setX(offsetX: Int) {
            this.x = offsetX
        }

        fun setY(offsetY: Int) {
            this.y = offsetY
        }

        /**
         * Returns the current name, which setTags joins into summaryText and onDraw saves and
         * restores.
         */
        override fun toString() = name
    }
}
