/*
 * Adapter for a list of Department items. setData diffs the current list against the new one and
 * dispatches only the changed positions, instead of redrawing everything.
 */
package com.rallato.clientapp.container.global.home.channel.policy.box.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.container.global.home.channel.policy.box.Department
import com.rallato.clientapp.search.R

class DepartmentAdapter : RecyclerView.Adapter<DepartmentViewHolder>() {

    private var departmentList: List<Department> = emptyList()

    class DiffCallback(
        private val oldList: List<Department>,
        private val newList: List<Department>,
    ) : DiffUtil.Callback() {


        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        // Two entries count as the same item when they have the same runtime class. Whether their
        // contents changed is then decided by equals in areContentsTheSame.
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            return oldItem.javaClass == newItem.javaClass
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }

    override fun onBindViewHolder(holder: DepartmentViewHolder, position: Int) {
        holder.bind(departmentList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DepartmentViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.holder_box_area_department, parent, false)
        return DepartmentViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return departmentList.size
    }

    fun setData(value:List<Department>){
        // The diff is computed against the list still held, and the field is swapped before the
        // updates are dispatched, so any rebinds those updates trigger read the new list.
        val diffResult = DiffUtil.calculateDiff(DiffCallback(departmentList,value))
        departmentList = value
        diffResult.dispatchUpdatesTo(this)
    }

}
