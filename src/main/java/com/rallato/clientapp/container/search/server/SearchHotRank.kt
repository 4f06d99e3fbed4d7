/*
 * Holds one search hot-ranking block: its entries plus an optional picture, title and subtitle.
 * Position and reporting fields are set after construction, and holderMetaData supplies
 * getHotRankFactory() for this bean.
 */
package com.rallato.clientapp.container.search.server

import com.rallato.clientapp.common.common.api.bean.IApiBean
import search.holder.getHotRankFactory
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

data class SearchHotRank(
        val hotList: List<SearchHotRankContent>,
        val picUrl: String? = null,
        val subtitle: String? = null,
        val title: String? = null) : IApiBean, HolderMetaDataProvider {

    var position: Int = 0

    var reportCount:Int = 0
    var businessSource:String? = null
    override val holderMetaData: HolderMetaData<*, *>
        get() {
        return getHotRankFactory()
    }
}
