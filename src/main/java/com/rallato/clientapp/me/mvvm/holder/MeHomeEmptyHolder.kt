/*
 * Binds a blank filler row in the MeHome list; bind does nothing because the row carries no data.
 */
package com.rallato.clientapp.me.mvvm.holder

import com.rallato.clientapp.me.databinding.HolderHomeMeEmptyBinding
import mehome.MeHomeEmptyBean

/**
 * 首页补空白 item
 */
class MeHomeEmptyHolder(
    binding: HolderHomeMeEmptyBinding
) : MeHomeHolder<HolderHomeMeEmptyBinding, MeHomeEmptyBean>(binding) {
    override fun bind(data: MeHomeEmptyBean) = Unit
}
