/*
 * Exposes one lazily built HolderMetaData that maps RiskCollect items to RiskCollectViewHolder,
 * whose factory ignores its Int argument.
 */
package com.rallato.clientapp.me.content.content.risk

import android.view.ViewGroup
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

fun getHolderFactory(): HolderMetaData<RiskCollect, RiskCollectViewHolder> {
    return holderFactory
}

@get:JvmName("holderFactoryValue")
private val holderFactory by lazy {
    HolderMetaData(RiskCollect::class.java, 0) { g, i -> createViewHolder(g, i) }
}

private fun createViewHolder(g: ViewGroup, i: Int) = RiskCollectViewHolder(g)
