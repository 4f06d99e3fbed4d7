/*
 * Filter data item whose holder metadata tells the list to render it with the shared filter
 * holder.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import app.search.channel.FilterHolders
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.container.global.home.channel.enterprise.more.bean.FilterItem
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * 筛选bean
 */
class FilterBean(val code: String, val title: String, val list: List<FilterItem>) : IApiBean,
    HolderMetaDataProvider {
    /**
     * Set by the owner and invoked by ActionSpan when the title is tapped; while it is null, a tap
     * runs nothing.
     */
    var action: (() -> Unit)? = null

    override val holderMetaData: HolderMetaData<*, *> get() {
        return FilterHolders.filterHolder
    }
}
