/*
 * Backs a filter menu whose rows are plain TextViews built in code and styled by FilterMenuHolder.
 * Selection is one index, selectedPosition, where -1 means none. A click on a new row stores its
 * index, redraws every row, then passes the clicked item to the listener set through
 * setOnItemSelected.
 */
package com.rallato.clientapp.home.follow.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.follow.content.FollowFilterUIBean
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.home.R

class FilterMenuAdapter(private val isSingleMode: Boolean = true) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The backing mutable list itself; changes made through it need a notify call from the
     * caller.
     */
    val items = mutableListOf<FollowFilterUIBean>()

    /**
     * 选中位置，-1 为未选中
     */
    private var selectedPosition = -1

    /**
     * 项目选中回调
     */
    private var onItemSelected: (FollowFilterUIBean) -> Unit = ::emptyItemSelected

    private fun emptyItemSelected(bean: FollowFilterUIBean) {}

    override fun getItemCount(): Int = items.count()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns FilterMenuHolder.
        val realHolder = holder as FilterMenuHolder
        val item = items[position]
        val isSelected = selectedPosition == position
        realHolder.bind(item, isSelected) {
            // Clicking the already selected row does nothing, so the listener fires only on a
            // change.
            if (selectedPosition != position) {
                selectedPosition = position
                // A full rebind is needed because the previously selected row must lose its
                // selected styling too.
                notifyDataSetChanged()

                onItemSelected(items[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val textView = TextView(parent.context)
        textView.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, textView.resources.getDimenPixelOffset(R.dimen.common_92))
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.setPadding(
            textView.resources.getDimenPixelOffset(R.dimen.common_32),
            0,
            textView.resources.getDimenPixelOffset(R.dimen.common_32),
            0
        )
        return FilterMenuHolder(isSingleMode, textView)
    }

    /**
     * Returns null for -1, or for an index beyond a shrunk list, e.g. 3 after items drops to two
     * entries.
     */
    fun getSelectedItem() = if (selectedPosition > -1 && selectedPosition < items.size) items[selectedPosition] else null

    fun setOnItemSelected(listener: (FollowFilterUIBean) -> Unit) {
        onItemSelected = listener
    }

    /**
     * Stores the index without notifying or calling the listener, so the caller must refresh the
     * rows itself.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }
}
