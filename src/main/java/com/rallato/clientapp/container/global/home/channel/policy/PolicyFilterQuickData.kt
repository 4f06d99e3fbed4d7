/*
 * Row data for the quick filter; tapping its button passes dataType to listener.
 */
package com.rallato.clientapp.container.global.home.channel.policy

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * 热门筛选
 */
class PolicyFilterQuickData(val dataType: String) : HolderMetaDataProvider {

    var listener: ((data: String) -> Unit)? = null

    /**
     * Every instance returns the same lazily built metadata.
     */
    override val holderMetaData: HolderMetaData<*, *> get() {
        return getHolderMeta()
    }
}
