/*
 * Tells DiffUtil how the mixed title and container lists of both right-hand adapters changed. Two
 * items count as the same only if their types match and their ids are equal (id for titles,
 * containerId for containers). Contents compare titles by equals and containers by their item
 * lists.
 */
package com.rallato.clientapp.home.newservices.rv.adapter

import androidx.recyclerview.widget.DiffUtil
import home.services.model.ServicesBean
import home.services.model.ServicesContainerBean
import home.services.model.ServicesTitleBean

class ServicesRightRvDiffCallback(
    private val oldItems: List<ServicesBean>,
    private val newItems: List<ServicesBean>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        if (oldItem is ServicesTitleBean && newItem is ServicesTitleBean) {
            return oldItem.id == newItem.id
        }
        if (oldItem is ServicesContainerBean && newItem is ServicesContainerBean) {
            return oldItem.containerId == newItem.containerId
        }
        // Items of different types never match, so a title replaced by a container at the same
        // spot is treated as a removal plus an insertion.
        return false
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        if (oldItem is ServicesTitleBean && newItem is ServicesTitleBean) {
            return oldItem == newItem
        }
        if (oldItem is ServicesContainerBean && newItem is ServicesContainerBean) {
            return oldItem.list == newItem.list
        }
        return false
    }
}
