/*
 * Shows a horizontal row of twelve month cells that begins at month. Each cell is a plain View
 * whose width comes from itemWidth, so itemWidth must be set before the cells are created. Tapping
 * a cell at a new position stores that position in selectedPosition and passes the cell's month to
 * onClick.
 */
package com.rallato.clientapp.me.mvvm.adapter

import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntRange
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import app.util4.ClickGuard

@StabilityInferred(parameters = 0)
class PolicyCalendarAdapter(private val onClick: (month: Int) -> Unit) :
    RecyclerView.Adapter<PolicyCalendarAdapter.ViewHolder>() {

    private val months = ArrayList<Int>()

    var itemWidth = 0

    var month: Int = 0
        set(value) {
            // The list starts empty, so the first assignment always builds it, even when the value
            // equals the initial 0.
            if (field == value && months.isNotEmpty()) return
            field = value
            buildMonths()
        }

    @IntRange(from = 0)
    var selectedPosition = 0
        set(value) {
            if (field == value) return
            field = value
        }

    // 从起始月份起排列12个月，跨年后从1月继续
    private fun buildMonths() {
        val startMonth = month
        months.clear()
        repeat(12) {
            // For example, starting at 11 gives 11, 12, then (11+2-1)%12+1 = 1, and so on up to
            // 10.
            val target = (startMonth + it - 1) % 12 + 1
            months.add(target)
        }
    }

    override fun getItemCount(): Int = months.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.month = months[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            View(parent.context).apply {
                // The width is read when the view is created, so changing itemWidth later only
                // affects views created after the change.
                layoutParams = ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        )
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var month = 0

        init {
            itemView.setOnClickListener {
                if (ClickGuard.isFastClick()) return@setOnClickListener

                // Tapping the cell that is already selected does nothing. The setter only stores
                // the new position; no rebind happens here.
                if (selectedPosition != bindingAdapterPosition) {
                    selectedPosition = bindingAdapterPosition
                    onClick(month)
                }
            }
        }
    }

}
