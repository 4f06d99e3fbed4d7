/*
 * Shows a year box on the left and a horizontal list of months to its right. setYearMonth stores
 * the base year and month, shows that year, and resets the adapter to the given month with the
 * first position selected and scrolled into view. When the adapter reports a new position,
 * onPageChanged derives the year from that position and the stored month, updates the year box,
 * and passes the year and position to calendarCallback. Measuring sets the adapter's item width to
 * one sixth of the list's width inside its padding.
 */
package com.rallato.clientapp.me.mvvm.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.mvvm.adapter.PolicyCalendarAdapter
import com.rallato.clientapp.me.mvvm.decoration.MeHomeCalendarDecoration

/**
 * 年度日历选择器
 *
 */
class PolicyCalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attrs, def) {

    private val padding: Int = dpToPx(5)

    private val yearTv: AppCompatTextView

    private val recyclerView: RecyclerView

    private val decoration: MeHomeCalendarDecoration

    private val adapter: PolicyCalendarAdapter

    init {
        yearTv = createAppCompatTextView {
            layoutParams = ViewGroup.MarginLayoutParams(dpToPx(124), ViewGroup.LayoutParams.MATCH_PARENT)
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(context, R.color.common_292A2D))
            background = solidRoundRect(
                color = Color.WHITE,
                radius = dpToPxFloat(10)
            )
        }

        // The decoration gets the same padding that the list uses on its sides.
        decoration = MeHomeCalendarDecoration(context, padding)
        adapter = PolicyCalendarAdapter { position ->
            onPageChanged(position)
        }

        recyclerView = createRecyclerView {
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // A null item animator turns off change animations when the selection moves between
            // items.
            itemAnimator = null
            setPadding(padding, 0, padding, 0)
            // With clipToPadding off, items can scroll into the side padding instead of being cut
            // off at its edge.
            clipToPadding = false
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = this@PolicyCalendarView.adapter
            addItemDecoration(decoration)
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        }

        background = solidRoundRect(
            color = ContextCompat.getColor(context, R.color.common_F5F6FA),
            radius = dpToPxFloat(14)
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setYearMonth(year: Int, month: Int) {
        this.year = year
        this.month = month
        setYearText(year)
        setMonth(month)
    }

    private fun onPageChanged(position: Int) {
        recyclerView.invalidateItemDecorations()
        // A position before the stored month counts as next year: with month 10, position 5 gives
        // year + 1, and position 12 keeps the same year.
        val year = this.year + if (position - this.month >= 0) 0 else 1
        setYearText(year)
        calendarCallback?.invoke(year, position)
    }

    private fun setMonth(month: Int) {
        // The selection goes back to the first position and the list scrolls there; decorations
        // are redrawn for the new state.
        adapter.month = month
        adapter.selectedPosition = 0
        recyclerView.scrollToPosition(0)
        recyclerView.invalidateItemDecorations()
    }

    @SuppressLint("SetTextI18n")
    private fun setYearText(year: Int) {
        yearTv.text = "${year}年"
    }

    /**
     * Written only by setYearMonth, so they stay 0 until it is called.
     */
    private var year = 0
    private var month = 0

    /**
     * Receives the derived year and the raw adapter position.
     */
    var calendarCallback: ((year: Int, month: Int) -> Unit)? = null

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        yearTv.layoutCenterVertical(padding)
        recyclerView.layoutWithDirection(yearTv.right, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Passing padding * 2 as height already used makes the match-parent year box shorter than
        // this view by that amount.
        measureChildWithMargins(yearTv, widthMeasureSpec, 0, heightMeasureSpec, padding * 2)
        // The list gets the width left after the year box and the padding.
        measureChildWithMargins(recyclerView, widthMeasureSpec, padding + yearTv.measuredWidth, heightMeasureSpec, 0)
        // If the list measures 620 and padding is 10, then (620 - 20) / 6 = 100 per item, so six
        // items span the inner width.
        adapter.itemWidth = (recyclerView.measuredWidth - padding * 2) / 6
    }
}
