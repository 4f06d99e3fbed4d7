/*
 * Lays out search-history words as rounded labels that wrap left to right into rows of rowHeight.
 * It shows one row when collapsed and up to four when expanded, with a toggle arrow at the end of
 * the last shown row. setData builds one label per word; onMeasure then removes every child and
 * re-adds only the labels that fit within maxRows, plus the arrow when wrapping or cutting
 * happened. onLayout only positions children in the order onMeasure added them, so both must agree
 * on wrapping. Tapping a label passes its word to action, and tapping the arrow flips expanded and
 * maxRows.
 */
package com.rallato.clientapp.container.search.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.search.R

/**
 * 历史搜索标签，折叠时显示一行，展开时最多显示四行
 */
class HistoryLayoutTextLabelLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ViewGroup(context, attrs, defStyleAttr, defStyleRes) {

    private val cornerRadius = resources.getDimension(R.dimen.common_12)
    private val backgroundColor = Color.parseColor("#F5F6F9")
    private val spacing = resources.getDimensionPixelSize(R.dimen.common_16)
    /**
     * Every label built by setData, in list order; the attached children are a subset chosen again
     * on each measure pass.
     */
    private val labelViews = ArrayList<View>()
    private val rowHeight = resources.getDimensionPixelSize(R.dimen.common_56)
    private val cachedViews = ArrayList<View>()
    /**
     * The arrow is built on first use in onMeasure, so its starting rotation reflects expanded at
     * that moment.
     */
    private val arrowViewLazy = lazy { createArrowView(context) }
    private val arrowView: AppCompatImageView by arrowViewLazy
    /**
     * Labels of the last row placed while measuring; they are re-added once room for the arrow is
     * reserved.
     */
    private val rowViews = ArrayList<View>()
    /**
     * Row cap read by onMeasure: 1 when collapsed, 4 when expanded.
     */
    private var maxRows = 1
    private var expanded = false

    var action: ((word: String) -> Unit)? = null


    private fun createArrowView(
        context: Context
    ): AppCompatImageView {
        val arrow = AppCompatImageView(context)
        // A square of rowHeight per side; onMeasure also measures it exactly as rowHeight by
        // rowHeight.
        arrow.layoutParams = ViewGroup.LayoutParams(rowHeight, rowHeight)
        arrow.setImageResource(R.drawable.icon_search_histroy)
        val padding = spacing
        arrow.setPadding(padding, padding, padding, padding)
        arrow.background =
            solidRoundRect(this.backgroundColor, this.cornerRadius)
        if (expanded) {
            arrow.rotation = 180f
        }
        arrow.setOnClickListener {
            // The new maxRows only takes effect on the next measure pass, which the requestLayout
            // below triggers by propagating up to this layout.
            expanded = expanded.not()
            arrow.rotation = if (expanded) 180f else 0f
            maxRows = if (expanded) 4 else 1
            arrow.requestLayout()
        }
        return arrow
    }

    private fun createLabel(word: String): AppCompatTextView {

        val label = AppCompatTextView(context)
        label.text = word
        label.setTextColor(ContextCompat.getColor(label.context, R.color.rallato_color_text_title))
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, label.resources.getDimension(R.dimen.common_28))
        label.gravity = Gravity.CENTER
        val padding = label.resources.getDimensionPixelOffset(R.dimen.common_16)
        label.setPadding(padding, 0, padding, 0)
        label.background = solidRoundRect(backgroundColor, cornerRadius)
        // One line with an end ellipsis, so a squeezed label is cut instead of wrapping.
        label.maxLines = 1
        label.ellipsize = TextUtils.TruncateAt.END
        label.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            rowHeight
        )
        label.setOnClickListener {
            action?.invoke(word)
        }
        return label
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var currentTop = 0
        var currentLeft = 0
        var i = 0
        // i advances only when a child is placed; on a wrap the same child is retried at the start
        // of the next row.
        while (i < childCount) {
            val child = getChildAt(i)
            if (currentLeft + child.measuredWidth <= measuredWidth) {
                child.layout(
                    currentLeft, currentTop,
                    currentLeft + child.measuredWidth, currentTop + child.measuredHeight
                )
                currentLeft = currentLeft + child.measuredWidth + spacing
                i++
            } else {
                // Rows are stacked rowHeight plus spacing apart, matching the height formula in
                // onMeasure.
                currentTop += rowHeight + spacing
                currentLeft = 0
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are rebuilt from labelViews on every pass, so the attached set always follows
        // the current maxRows and width.
        removeAllViews()
        rowViews.clear()
        var currentRow = 1
        var currentLeft = 0
        val measureWidth = MeasureSpec.getSize(widthMeasureSpec)
        if (labelViews.isEmpty()) {
            setMeasuredDimension(measureWidth, 0)
            return
        }
        val heightSpec = MeasureSpec.makeMeasureSpec(
            rowHeight,
            MeasureSpec.EXACTLY
        )
        // AT_MOST caps each label at the full width, so no single label is wider than one row.
        val spec = MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.AT_MOST)
        for (label in labelViews) {
            label.measure(spec, heightSpec)
        }
        var breakIndex = -1

        for (i in labelViews.indices) {
            val child = labelViews[i]
            if (currentLeft + child.measuredWidth > measureWidth) {
                // The label does not fit and a new row would exceed maxRows: the shown row count
                // goes into breakIndex, and currentRow is still raised so the arrow branch below
                // runs even when maxRows is 1.
                if (currentRow + 1 > maxRows) {
                    breakIndex = currentRow
                    currentRow++
                    break
                }
                currentRow++
                currentLeft = 0
                // Only the row being filled is kept, so after the loop this holds the last shown
                // row.
                rowViews.clear()
            }
            addView(child)
            rowViews.add(child)
            currentLeft += spacing + child.measuredWidth
        }
        // Reached whenever labels wrapped or were cut; e.g. collapsed with three rows of words
        // gives breakIndex 1 and currentRow 2.
        if (currentRow > 1) {
            arrowView.measure(heightSpec, heightSpec)
            // The last row is rebuilt so that it leaves room for the arrow at its end.
            rowViews.forEach {
                removeView(it)
            }
            val firstChild = rowViews[0]
            if (firstChild.measuredWidth + spacing + arrowView.measuredWidth <= measureWidth) {
                // The start offset reserves the arrow's width plus one spacing; labels that no
                // longer fit after that are dropped from the row.
                var currentLeft = spacing + arrowView.measuredWidth
                for (i in rowViews.indices) {
                    val child = rowViews[i]
                    if (currentLeft + child.measuredWidth > measureWidth) {
                        break
                    }
                    currentLeft += spacing + child.measuredWidth
                    addView(child)
                }
                addView(arrowView)
            } else {
                // The first label alone cannot share the row with the arrow, so it is squeezed to
                // the leftover width and its end ellipsis shortens the word.
                val firstChildWidth = measureWidth - spacing - arrowView.measuredWidth
                val firstChildWidthSpec =
                    MeasureSpec.makeMeasureSpec(firstChildWidth, MeasureSpec.EXACTLY)
                firstChild.measure(firstChildWidthSpec, heightSpec)
                addView(firstChild)
                addView(arrowView)
            }

        }
        // breakIndex wins when the loop stopped early, because currentRow was raised one past the
        // shown rows.
        val myRow = if (breakIndex == -1) {
            currentRow
        } else {
            breakIndex
        }
        // For example three rows give 3 * rowHeight + 2 * spacing.
        val height = myRow * rowHeight + (myRow - 1) * spacing
        setMeasuredDimension(measureWidth, height)
    }

    /**
     * Only rebuilds labelViews; children are attached on the measure pass that requestLayout
     * triggers.
     */
    fun setData(list: List<String>) {
        removeAllViews()
        cachedViews.clear()
        labelViews.clear()
        for (i in list) {
            labelViews.add(createLabel(i))
        }
        requestLayout()
    }

}
