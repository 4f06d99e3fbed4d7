/*
 * Supplies one column of the department picker: level 0 lists categories, level 1 lists
 * departments. Rows are text views built in code, not inflated. The selected row is shown through
 * the disabled state: it is the row equal to the selection held for this level in the shared
 * DepartmentFilterStore. A tap disables the row, runs callBack and rebinds every row, so which row
 * stays highlighted depends on what the store holds after the callback.
 */
package com.rallato.clientapp.container.global.home.channel.policy.department

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.container.global.home.channel.policy.department.bean.Department
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

/**
 * 机构项列表
 *
 * @param level 级别 0：大类 1：小类
 * @param choice 机构选择缓存
 * @param callBack 当项被点击后
 */
class DepartmentAdapter(
    private val level: Int,
    private val choice: DepartmentFilterStore,
    private val callBack: (Department) -> Unit,
) : RecyclerView.Adapter<DepartmentViewHolder>() {

    /**
     * Backing list for the rows. getItems returns this same list, so edits made through it bypass
     * the notify calls.
     */
    private val items = mutableListOf<Department>()

    /**
     * Builds a full-width row whose vertical padding is twice its horizontal padding. Its minimum
     * height comes from the common_100 dimension.
     */
    private fun createItemView(context: Context): AppCompatTextView {
        val itemTextSize = context.resources.getDimension(R.dimen.common_28)
        val itemPadding = context.resources.getDimensionPixelSize(R.dimen.common_16)
        return AppCompatTextView(context).apply {
            setTextSizePx(itemTextSize)
            setTextColor(this@DepartmentAdapter.textColors)
            gravity = Gravity.CENTER_VERTICAL
            setPadding(itemPadding, itemPadding * 2, itemPadding, itemPadding * 2)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            minHeight = context.resources.getDimensionPixelOffset(R.dimen.common_100)
            // Each level gets enabled and disabled backgrounds, and the disabled one marks the
            // selected row. Any level other than 0 or 1 gets no background.
            background = when (level) {
                0 -> {
                    StateListDrawable().apply {
                        addState(intArrayOf(-android.R.attr.state_enabled), solidCornersRect(Color.parseColor("#F9F9FA")))
                        addState(intArrayOf(android.R.attr.state_enabled), solidCornersRect(Color.WHITE))
                    }
                }
                1 -> {
                    StateListDrawable().apply {
                        addState(intArrayOf(-android.R.attr.state_enabled), solidCornersRect(Color.parseColor("#F2F3F5")))
                        addState(intArrayOf(android.R.attr.state_enabled), solidCornersRect(Color.parseColor("#F9F9FA")))
                    }
                }
                else -> null
            }

        }
    }

    /**
     * Enabled rows use dark grey text and disabled (selected) rows use blue. This field is
     * initialised at construction, before createItemView is first called from onCreateViewHolder.
     */
    private val textColors = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_enabled)
        ),
        intArrayOf(Color.parseColor("#292A2D"), Color.parseColor("#3981F4"))
    )

    /**
     * Notifies only the appended range. For example, 10 existing items plus 5 new ones notifies an
     * insertion of 5 items at position 10.
     */
    fun appendItems(items: List<Department>) {
        val start = this.items.size
        this.items.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DepartmentViewHolder {
        val itemView = createItemView(parent.context)
        return DepartmentViewHolder(itemView)
    }

    /**
     * Clears the list and refreshes every row.
     */
    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    fun getItems(): MutableList<Department> {
        return this.items
    }

    override fun onBindViewHolder(holder: DepartmentViewHolder, position: Int) {
        val item = items[position]
        // Level 0 rows show categoryName; any other level shows departmentName.
        holder.textView.text = if (level == 0) item.categoryName else item.departmentName
        // Compares with the Department's equals against the stored primary or secondary selection.
        // A row equal to that selection is disabled and so drawn as selected.
        holder.textView.isEnabled = item != if (level == 0) choice.getPrimaryDepartment() else choice.getSecondaryDepartment()
        holder.textView.setOnClickListener {
            // The row is disabled at once so it looks selected before the full rebind. The rebind
            // then reads the store again for every row.
            it.isEnabled = false
            callBack(item)
            notifyDataSetChanged()
        }
    }
}
