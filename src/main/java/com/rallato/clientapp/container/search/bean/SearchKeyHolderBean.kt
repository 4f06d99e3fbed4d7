/*
 * Pairs an optional SearchKeyBean and an optional listener with a key type, which defaults to
 * HISTORY. It reports the factory's shared key-holder metadata, so every instance uses the same
 * layout and holder constructor.
 */
package com.rallato.clientapp.container.search.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.container.search.SearchHolderFactory
import com.rallato.clientapp.container.search.holder.SearchKeyShowHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class SearchKeyHolderBean(
    val type: SearchKeyType = SearchKeyType.HISTORY,
    var bean: SearchKeyBean? = null,
    var searchKeyListener: SearchKeyShowHolder.SearchKeyListener? = null
) : IApiBean, HolderMetaDataProvider {

    override val holderMetaData: HolderMetaData<*, *>
        get() = SearchHolderFactory.keyHolderFactory

    /**
     * Only two kinds exist, and HISTORY is the constructor default.
     */
    enum class SearchKeyType {
        HISTORY,
        HOT
    }
}
