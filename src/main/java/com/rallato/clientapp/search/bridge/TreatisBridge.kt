/*
 * Holds one lazily built HolderMetaData that binds TreatisBean items to the bridge_search_treatis
 * layout and to a TreatisViewHolder factory. The first read of metaData creates it, and later
 * reads reuse that instance.
 */
package com.rallato.clientapp.search.bridge

import android.view.ViewGroup
import com.rallato.clientapp.container.global.home.channel.bean.TreatisBean
import com.rallato.clientapp.container.global.home.channel.holder.TreatisViewHolder
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

object TreatisBridge {
    private val metaLazy = lazy { createMetaData() }
    private fun createMetaData() = HolderMetaData(TreatisBean::class.java, R.layout.bridge_search_treatis, ::createViewHolder)
    private fun createViewHolder(parent: ViewGroup, layoutId: Int) = TreatisViewHolder(parent, layoutId)
    @JvmStatic
    val metaData by metaLazy
}
