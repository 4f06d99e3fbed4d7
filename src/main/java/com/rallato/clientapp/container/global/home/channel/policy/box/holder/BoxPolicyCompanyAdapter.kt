/*
 * Adapter that shows one ProjectBoxPeerVO per item, each bound by CompanysViewHolder. setData
 * swaps in the whole list and redraws every item.
 */
package com.rallato.clientapp.container.global.home.channel.policy.box.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.container.global.home.channel.policy.box.ProjectBoxPeerVO
import com.rallato.clientapp.search.R

class BoxPolicyCompanyAdapter : RecyclerView.Adapter<CompanysViewHolder>() {
    private var peerList: List<ProjectBoxPeerVO> = emptyList()
    override fun onBindViewHolder(holder: CompanysViewHolder, position: Int) {
        val data = peerList[position]
        holder.bind(data)
        // Holders are reused, so both branches set the height. Fewer than three companies uses
        // wrap content. Three or more uses the fixed height, which fits the three rows
        // CompanysViewHolder shows at most.
        if ((data.companyList?.size ?: 0) < 3) {
            holder.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            holder.itemView.layoutParams.height =
                holder.itemView.resources.getDimensionPixelOffset(R.dimen.box_policy_company_height)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompanysViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_box_policy_peer, parent, false)
        // Width is chosen when the holder is created, based on the list size at that moment.
        // Exactly one group gets the single-item width; any other size gets the narrower one.
        val width = if (peerList.size == 1) {
            parent.resources.getDimensionPixelSize(R.dimen.box_policy_company_single)
        } else {
            parent.resources.getDimensionPixelSize(R.dimen.box_policy_company_more)
        }
        val height = parent.resources.getDimensionPixelOffset(R.dimen.box_policy_company_height)
        view.layoutParams = ViewGroup.LayoutParams(width, height)
        return CompanysViewHolder(view)
    }

    override fun getItemCount(): Int {
        return peerList.size
    }

    fun setData(list: List<ProjectBoxPeerVO>) {
        peerList = list
        notifyDataSetChanged()
    }

}
