/*
 * Compares two card lists for DiffUtil. Rows count as the same item whenever their runtime classes
 * match. Contents compare with equals, apart from the exceptions below. When contents differ
 * within a class, getChangePayload returns the whole new item, which the base adapter passes to
 * holder.update as a payload.
 */
package com.rallato.clientapp.me.mvvm.adapter

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.DiffUtil
import mehome.CalendarCardItem

@StabilityInferred(parameters = 0)
internal class MeHomeDiffCallback(private val oldList: List<Any>, private val newList: List<Any>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].javaClass == newList[newItemPosition].javaClass
    }

    // Calendar cards are always reported as changed
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // When the sizes differ, the new position equal to the old last index is always reported
        // changed. Example: old size 3 (lastIndex 2) and new size 4, so new position 2 is rebound
        // even if its item is equal.
        return oldList[oldItemPosition].javaClass == newList[newItemPosition].javaClass &&
                (oldListSize == newListSize || newItemPosition != oldList.lastIndex) &&
                newList[newItemPosition].javaClass != CalendarCardItem::class.java &&
                oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // Equal items, such as an unchanged calendar card, get a null payload. The rebind then has
        // no payloads and falls through to a full update.
        return if(oldItem.javaClass == newItem.javaClass && oldItem != newItem) {
            newItem
        } else {
            null
        }
    }
}
