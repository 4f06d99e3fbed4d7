/*
 * Builds, once and lazily, the metadata that ties the quick-filter data to its layout and
 * view-holder constructor.
 */
package com.rallato.clientapp.container.global.home.channel.policy

import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * lazy's default mode is synchronized, so concurrent first calls still create one instance.
 */
private val holderLazy = lazy(::createHolderMeta)

fun getHolderMeta(): HolderMetaData<PolicyFilterQuickData, PolicyFilterQuickViewHolder> {
    return holderLazy.value
}

private fun createHolderMeta(): HolderMetaData<PolicyFilterQuickData, PolicyFilterQuickViewHolder> {
    return HolderMetaData(PolicyFilterQuickData::class.java, R.layout.holder_policy_tab_quick, ::PolicyFilterQuickViewHolder)
}
