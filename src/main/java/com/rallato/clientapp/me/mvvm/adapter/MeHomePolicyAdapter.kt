/*
 * Supplies MeHomeBaseAdapter with a policy item list and a binding-backed PolicyLabelViewHolder,
 * inflating each item's layout from ItemMePolicyLabelBinding without attaching it to the parent.
 */
package com.rallato.clientapp.me.mvvm.adapter

import android.view.ViewGroup

import com.rallato.clientapp.me.databinding.ItemMePolicyLabelBinding
import com.rallato.clientapp.me.mvvm.bean.MePolicyItemBean

import app.view.getLayoutInflater

class MeHomePolicyAdapter: MeHomeBaseAdapter<MePolicyItemBean, PolicyLabelViewHolder>() {

    /** The holder refills this list on every bind. */
    override val items: MutableList<MePolicyItemBean> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PolicyLabelViewHolder {
        return PolicyLabelViewHolder(ItemMePolicyLabelBinding.inflate(parent.getLayoutInflater(), parent, false))
    }
}
