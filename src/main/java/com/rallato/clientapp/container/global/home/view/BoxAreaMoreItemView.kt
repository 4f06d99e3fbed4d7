/*
 * Draws a vertical list of single-line text rows for the strings given to setData, with the same
 * arrow icon before each row. setData rebuilds the row list and requests layout. onMeasure then
 * sizes the view from the row count and has each row shorten its text to the measured width, and
 * onDraw paints the rows top to bottom using that shortened text. Text size, color and row spacing
 * come from the paint and from the XML attributes read in init. The row height is read once from
 * the paint's font metrics, on first use.
 */
package com.rallato.clientapp.container.global.home.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.rallato.clientapp.search.R

/**
 * 更多板块豆腐块的展开显示
 */
@SuppressLint("ViewConstructor")
open class BoxAreaMoreItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Every row shares this paint: TextItem measures with it, and init may change its size and
     * color before any row or the row height reads it.
     */
    protected val textPaint by lazy { createTextPaint(this, context) }

    /**
     * 箭头图标和文本的距离
     */
    private val iconPadding = context.resources.getDimension(R.dimen.common_4)

    /**
     * 每个view展示的是同一个箭头图标
     */
    private val icon by lazy { createIcon(context, this) }

    /**
     * 每个项目一行，所以所有项目的高度是固定的
     */
    private val textHeight by lazy { measureTextHeight(this) }

    /**
     * 行间距
     */
    protected open var verticalSpace = resources.getDimension(R.dimen.common_12)

    /**
     * 省略号
     */
    private val ellipsis = "..."

    /**
     * 所有数据
     */
    private val items = mutableListOf<TextItem>()

    /**
     * Walks only the attributes actually set in XML, and each recognized one overrides the paint
     * or the spacing; common_24 is the default for the text size entry.
     */
    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.BoxAreaMoreItemView).also {
                val count = it.indexCount
                for (index in 0 until count) {
                    val subIndex = it.getIndex(index)
                    if (subIndex == R.styleable.BoxAreaMoreItemView_boxItemTextSize) {
                        textPaint.textSize = it.getDimension(
                            subIndex, resources.getDimension(R.dimen.common_24)
                        )
                    } else if (subIndex == R.styleable.BoxAreaMoreItemView_texItemTextColor) {
                        textPaint.color = it.getColor(subIndex, textPaint.color)
                    } else if (subIndex == R.styleable.BoxAreaMoreItemView_boxItemVerticalSpace) {
                        verticalSpace = it.getDimension(subIndex, verticalSpace)
                    }
                }
            }
        // The TypedArray has to be recycled once it has been read.
        typedArray.recycle()
    }

    /**
     * 绘制一项的文本
     */
    protected open fun drawItemText(canvas: Canvas, text: String, tx: Float, y: Float) {
        canvas.drawText(text, tx, y, textPaint)
    }

    /**
     * 设置字体字号
     */
    fun setTextSize(s: Float) {
        textPaint.textSize = s
    }

    final override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Centers the icon within the row, so a 30 px row with a 20 px icon starts the icon 5 px
        // down. Text starts after the icon width plus iconPadding.
        val iconOffset = (textHeight - icon.bounds.height()) / 2F
        val textOffset = icon.bounds.width() + iconPadding
        var yOffset = 0F
        items.forEach {
            canvas.save()
            // The icon's bounds start at 0,0, so it is translated to this row; save and restore
            // keep that shift off the text drawn afterwards.
            canvas.translate(0F, yOffset + iconOffset)
            icon.draw(canvas)
            canvas.restore()
            // fontMetrics.top is negative, so subtracting it lowers the baseline until the tallest
            // glyphs begin at the row's top.
            drawItemText(canvas, it.displayText, textOffset, yOffset - textPaint.fontMetrics.top)
            // 垂直增加的高度
            yOffset += (textHeight + verticalSpace)
        }
    }

    /**
     * Width is always the size from the spec, and height always follows the items, ignoring the
     * height spec. Three rows of 30 px with 12 px spacing give 3*30+2*12 = 114 px, and no rows
     * give 0. Rows are fitted only after setMeasuredDimension because fitToWidth reads
     * measuredWidth.
     */
    final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        if (items.isEmpty()) {
            setMeasuredDimension(widthSize, 0)
        } else {
            setMeasuredDimension(widthSize, (items.size * textHeight + (items.size - 1) * verticalSpace).toInt())
        }
        items.forEach {
            it.fitToWidth()
        }
    }

    fun setData(value: List<String>) {
        items.clear()
        value.forEach {
            items.add(TextItem(it))
        }
        requestLayout()
    }

    /**
     * A row's width is fixed when the row is created, from the paint size at that moment plus the
     * icon and padding.
     */
    inner class TextItem(private val content: String) {

        private val width =
            (textPaint.measureText(content) + iconPadding + icon.bounds.width()).toFloat()

        var displayText = content
            private set

        /**
         * 文本超出控件宽度时截断并追加省略号
         */
        fun fitToWidth() {
            // Text is shortened only when the full row is wider than the view; otherwise
            // displayText keeps the whole content.
            if (width > measuredWidth) {
                // Reserves room for the icon, the padding and the ellipsis, then adds characters
                // until the budget reaches zero or below. The last character added, which may have
                // crossed the budget, is removed before the ellipsis goes on. With a 10 px budget
                // and 4 px characters, the loop keeps three characters (12 px) and the removal
                // leaves two.
                var availableWidth = measuredWidth.toFloat() - textPaint.measureText(ellipsis) -
                        iconPadding - icon.bounds.width()
                val cache = StringBuilder()
                for (ch in content) {
                    if (availableWidth <= 0) {
                        break
                    }
                    cache.append(ch.toString())
                    availableWidth -= textPaint.measureText(ch.toString())
                }
                if (cache.isNotEmpty()) cache.deleteCharAt(cache.length - 1)
                displayText = cache.append(ellipsis).toString()
            }
        }
    }

    companion object {

        /**
         * 获取画笔
         */
        private fun createTextPaint(view: BoxAreaMoreItemView, context: Context) = Paint(
            Paint.ANTI_ALIAS_FLAG
        ).apply {
            style = Paint.Style.FILL
            textAlign = Paint.Align.LEFT
            textSize = view.resources.getDimension(R.dimen.common_24)
            color = ContextCompat.getColor(context, R.color.rallato_color_text_primary)
            typeface = Typeface.DEFAULT
        }

        /**
         * 文本行的高度
         */
        private fun measureTextHeight(view: BoxAreaMoreItemView): Int {
            // Row height is the bottom minus the top of the integer font metrics, which covers the
            // tallest and the deepest glyphs.
            val fontMetrics = view.textPaint.fontMetricsInt
            return fontMetrics.bottom - fontMetrics.top
        }

        /**
         * 绘制的图标
         */
        private fun createIcon(context: Context, view: BoxAreaMoreItemView): Drawable {
            // The drawable is asserted non-null, and its bounds are a common_20 square at the
            // origin that onDraw translates for each row.
            return ContextCompat.getDrawable(context, R.drawable.icon_box_global_triangle)!!.apply {
                setBounds(
                    0,
                    0,
                    view.resources.getDimensionPixelOffset(R.dimen.common_20),
                    view.resources.getDimensionPixelOffset(R.dimen.common_20)
                )
            }
        }
    }
}
