/*
 * Compares two Company lists for DiffUtil. Two rows are the same item when their eid matches, and
 * unchanged when the Company objects are equal under equals.
 */
package com.rallato.clientapp.dialog.rv

import androidx.recyclerview.widget.DiffUtil
import com.rallato.clientapp.common.company.bean.Company

class DiffCallback(
    private val oldList: List<Company>,
    private val newList: List<Company>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // A Company that keeps its eid but changes content is reported as changed and rebound, not
        // removed and reinserted.
        return oldList[oldItemPosition].eid == newList[newItemPosition].eid
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
