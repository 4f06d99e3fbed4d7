/*
 * Compares the old and new Feed lists for DiffUtil. Two rows are the same item when their runtime
 * class and view type match. Their contents are unchanged when equals holds.
 */
package com.rallato.clientapp.search.bridge.policyhome.tab

import androidx.recyclerview.widget.DiffUtil
import com.rallato.clientapp.search.bridge.policyhome.bean.Feed

class FeedDiffCallback(
    private val oldItems: List<Feed>,
    private val newItems: List<Feed>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition] == newItems[newItemPosition]
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        // Any two items of the same class and view type count as one item, so DiffUtil treats
        // different records in a slot as a change, not a removal and insertion.
        return oldItem.javaClass == newItem.javaClass && oldItem.getItemViewType() == newItem.getItemViewType()
    }
}
