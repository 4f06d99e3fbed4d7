/*
 * Shows Department results in a RecyclerView as single-line text rows, highlighting keyword in
 * each name. appendItems grows the list and clearItems resets it. On each bind, the row is
 * compared with the store's secondary department to set its enabled state. A click reports the
 * item and then rebinds every row, so enabled states are recomputed against the store.
 */
package com.rallato.clientapp.container.global.home.channel.policy.department.search

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.common.bean.KeywordHighlighter
import com.rallato.clientapp.container.global.home.channel.policy.department.DepartmentFilterStore
import com.rallato.clientapp.container.global.home.channel.policy.department.bean.Department
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

/**
 * Items whose department equals choice.getSecondaryDepartment() are shown disabled; clicks pass the
 * item to onItemClick.
 */
class SearchResultAdapter(
    private val choice: DepartmentFilterStore,
    private val onItemClick: (item: Department) -> Unit
) : RecyclerView.Adapter<SearchDepartmentViewHolder>() {
    /**
     * Backing list; change it through appendItems or clearItems so the RecyclerView is notified.
     */
    val items = ArrayList<Department>()
    private val highlightColor = Color.parseColor("#EF524D")
    /**
     * Substring to highlight on bind; assigning it does not rebind rows by itself.
     */
    var keyword: String? = null

    /**
     * Notifies only the new range: with 5 items and 3 appended, positions 5 to 7 are inserted. An
     * empty list gives a zero-length range.
     */
    fun appendItems(newItems: List<Department>) {
        var start = items.size
        items.addAll(newItems)
        notifyItemRangeInserted(start, newItems.size)
    }

    override fun getItemCount(): Int = items.size


    private fun createItemView(context: Context) = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            context.resources.getDimenPixelOffset(R.dimen.common_92)
        )
        // Enabled rows use the dark color, and disabled rows, which are the current selection, use
        // the blue one.
        setTextColor(
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_enabled)
                ),
                intArrayOf(Color.parseColor("#292A2D"), Color.parseColor("#3981F4"))
            )
        )
        setTextSizePx(this@apply, resources.getDimenSize(R.dimen.common_28))
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        setPadding(resources.getDimenPixelOffset(R.dimen.common_32), 0, resources.getDimenPixelOffset(R.dimen.common_32), 0)
        gravity = Gravity.CENTER_VERTICAL
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SearchDepartmentViewHolder, position: Int) {
        val item = items[position]
        val textView = holder.textView
        // A null departmentName is shown as an empty string, and the keyword is passed as is,
        // including null.
        textView.text = KeywordHighlighter.highlightKeyword(source = (item.departmentName ?: ""), keyStr = keyword, color = highlightColor)
        // 当前已选中的部门置为不可用状态
        textView.isEnabled = choice.getSecondaryDepartment() != item
        // A disabled TextView does not fire its click listener, so the selected row is not
        // reported again; after the callback every row is rebound.
        textView.setOnClickListener {
            onItemClick(item)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchDepartmentViewHolder {
        val context = parent.context
        return SearchDepartmentViewHolder(createItemView(context))
    }
}
