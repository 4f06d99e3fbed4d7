/*
 * Hands all binding to the root view's bindData, and any payload update ends up there too, because
 * bindPartial falls back to bind.
 */
package com.rallato.clientapp.me.mvvm.holder

import android.annotation.SuppressLint
import com.rallato.clientapp.me.databinding.HolderHomeMeFollowBinding
import mehome.MeHomeFollowBean

internal class MeHomeFollowHolder(binding: HolderHomeMeFollowBinding) :
    MeHomeHolder<HolderHomeMeFollowBinding, MeHomeFollowBean>(binding) {

    @SuppressLint("NotifyDataSetChanged")
    override fun bind(data: MeHomeFollowBean) {
        binding.root.bindData(data)
    }
}
