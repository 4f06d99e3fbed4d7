/*
 * Shows one titled group of chips, one for each KeyValue, laid out in wrapping rows with
 * single-choice selection. setData rebuilds every chip and the items list. onMeasure flows the
 * chips and stores each position in its FilterChip, and onLayout only reads those stored
 * positions, so layout needs a measure pass to run first. Clicks go through onItemClick, which
 * updates the selected states and reports the chosen KeyValue, or null when the selection is
 * cleared, through onFilterItemStateChange.
 */
package com.rallato.clientapp.container.global.home.channel.report.more.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.strokeFilledRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.container.global.home.channel.report.filter.KeyValue
import com.rallato.clientapp.vendor.utils.setTextSizeDp

class MoreFilterView(context: Context) : CustomLayout(context) {

    /**
     * Receives the newly selected KeyValue, or null when the selection is cleared; updateSelection
     * does not call it.
     */
    var onFilterItemStateChange: ((KeyValue?) -> Unit)? = null

    private val titleView: AppCompatTextView
    private val items: ArrayList<FilterChip> = arrayListOf()

    companion object {

        // Single choice: clicking the selected item clears the selection, otherwise it becomes the only selected one
        private fun onItemClick(itemView: AppCompatTextView, filterView: MoreFilterView, data: KeyValue, view: View) {
            // itemView and view are the same clicked chip here, so this branch deselects it.
            if (itemView.isSelected) {
                view.isSelected = false
                filterView.onFilterItemStateChange?.invoke(null)
            } else {
                // Every chip is cleared first, so only the clicked one ends up selected.
                filterView.items.forEach {
                    it.view.isSelected = false
                }
                itemView.isSelected = !itemView.isSelected
                filterView.onFilterItemStateChange?.invoke(data)
            }
        }
    }


    init {
        titleView = AppCompatTextView(context).apply {
            setMaxLines(1)
            setTextSizeDp(dpToPxFloat(32))
            setTextColor(Color.parseColor("#292A2D"))
            paint.isFakeBoldText = true
            text = "标题"
        }.apply { addView(this) }
    }

    private val itemGap = 18.dp

    /**
     * The new chip adds itself as a child here, so callers must not add it again.
     */
    private fun createItemView(text: String): AppCompatTextView = AppCompatTextView(context).apply {
        setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_selected), intArrayOf(android.R.attr.state_selected)),
                intArrayOf(Color.parseColor("#292A2D"), Color.parseColor("#3981F4"))
            )
        )
        background = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_selected),
                strokeFilledRoundRect(Color.parseColor("#3981F4"), 2.dp, Color.parseColor("#FFEEF3FF"), dpToPxFloat(8)))
            addState(intArrayOf(-android.R.attr.state_selected), solidRoundRect(Color.parseColor("#FFF3F4F7"), dpToPxFloat(8)))
        }
        setTextSizeDp(dpToPxFloat(28))
        this.text = text
        setMaxLines(1)
        ellipsize = TextUtils.TruncateAt.END
        setPadding(40.dp, 15.dp, 40.dp, 15.dp)
    }.apply { addView(this) }

    /**
     * Selects each chip whose data equals filter and deselects the rest. A null filter or no match
     * clears all chips, and onFilterItemStateChange is not called.
     */
    fun updateSelection(filter: KeyValue?) {
        items.forEach { it.view.isSelected = it.data == filter }
    }

    fun setData(title: String, moreFilter: MutableList<KeyValue>, moreFilterClick: KeyValue?) {
        // removeAllViews also removes titleView, so it is added back before the new chips.
        removeAllViews()
        items.clear()
        addView(titleView)
        titleView.text = title
        moreFilter.forEach {
            val itemView = createItemView(it.name ?: "")
            // The initial selection is matched with ==, that is KeyValue equality; a null
            // moreFilterClick selects no chip.
            itemView.isSelected = it == moreFilterClick
            itemView.setOnClickListener { view -> onItemClick(itemView, this@MoreFilterView, it, view) }
            // x and y start at 0; the next onMeasure sets them.
            items.add(FilterChip(itemView, it, 0, 0))
        }
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = widthMeasureSpec.getMeasureSize()
        // Children are measured with unlimited width, so each chip takes its natural width; the
        // height spec is passed on unchanged.
        val specWidth = width.makeUnspecifiedSpec()
        children.forEach {
            it.measure(specWidth, heightMeasureSpec)
        }
        // Flow the items into rows below the title, wrapping when a row is full
        var nextX = 0
        var nextY = titleView.measuredHeight + 23.dp

        items.forEach { filterItem ->
            val measuredWidth = filterItem.view.measuredWidth
            // Example: width 600, gap 18, chips 200, 250 and 200. The first chip goes at 0 and the
            // second at 218. The third would end at 486 + 200 = 686, so it wraps to x 0 one row
            // lower.
            if (nextX + measuredWidth > width) {
                nextX = 0
                nextY += filterItem.view.measuredHeight + itemGap
            }

            filterItem.x = nextX
            filterItem.y = nextY

            nextX += measuredWidth + itemGap
        }
        // The last chip is in the lowest row, so its bottom edge sets the height; with no chips
        // only the title counts.
        val height = if (items.isEmpty()) {
            titleView.measuredHeight
        } else {
            val last = items.last()
            last.view.measuredHeight + last.y
        }
        setMeasuredDimension(width, height)
    }

    inner class FilterChip(
        val view: AppCompatTextView,
        val data: KeyValue,
        var x: Int,
        var y: Int
    )

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        titleView.layoutWithDirection(0, 0)
        items.forEach {
            // These x and y values are the ones stored in the last onMeasure.
            it.view.layoutWithDirection(it.x, it.y)
        }
    }
}
