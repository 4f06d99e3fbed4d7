/*
 * Lists the user's companies as UserCompanyItem rows with one selected index. Binding tells each
 * row whether it is the chosen one; a tap moves the selection, rebinds just the old and new rows,
 * then passes the new position to the listener set by setOnItemClickListener.
 */
package com.rallato.recommend.company.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rallato.newlogin.api.bean.FirstCompanySimpleModel
import com.rallato.recommend.company.view.UserCompanyItem

/**
 * The user's companies on the recommend-company screen, one [UserCompanyItem] a row; the row at
 * [selectedIndex] shows as chosen. A tap selects the row and is passed on with its position.
 */
class UserCompanyListAdapter : RecyclerView.Adapter<UserCompanyListAdapter.Holder>() {

    val items: MutableList<FirstCompanySimpleModel> = mutableListOf()
    /**
     * -1 means no row is chosen.
     */
    var selectedIndex: Int = -1
    private var onItemClick: ((Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (position: Int) -> Unit) {
        onItemClick = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val item = UserCompanyItem(parent.context)
        item.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return Holder(item)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.item.bind(items[position], position == selectedIndex)
        holder.item.setOnClickListener {
            // The position is read at tap time; it is NO_POSITION while the row is leaving.
            val at = holder.bindingAdapterPosition
            if (at == RecyclerView.NO_POSITION) return@setOnClickListener
            val old = selectedIndex
            selectedIndex = at
            // A former index of -1 or outside the list is skipped; e.g. moving from 2 to 5 rebinds
            // rows 2 and 5 only.
            if (old in items.indices) notifyItemChanged(old)
            notifyItemChanged(at)
            onItemClick?.invoke(at)
        }
    }

    class Holder(val item: UserCompanyItem) : RecyclerView.ViewHolder(item)
}
