/*
 * Builds the holder metadata once, lazily, pairing SortPolicyData with the holder_policy_sort
 * layout and a function that creates SortPolicyViewHolder.
 */
package com.rallato.clientapp.container.global.home.channel.policy.sort

import android.view.ViewGroup

import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 *
 * 工厂
 *
 **/
internal object SortPolicyMetaFactory {

    /**
     * The lazy block runs on first access only, so every SortPolicyData returns this same metadata
     * instance.
     */
    private val metaLazy = lazy {
        createMeta()
    }

    val meta: HolderMetaData<SortPolicyData, SortPolicyViewHolder>
        get() = metaLazy.value


    private fun createMeta(): HolderMetaData<SortPolicyData, SortPolicyViewHolder> {
        return HolderMetaData(
            SortPolicyData::class.java,
            R.layout.holder_policy_sort,
            ::createViewHolder,
        )
    }


    private fun createViewHolder(parent: ViewGroup, layoutId: Int): SortPolicyViewHolder {
        return SortPolicyViewHolder(parent, layoutId)
    }

}
