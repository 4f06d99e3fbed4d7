/*
 * Pairs an optional SearchTipsBean with SearchHolderFactory.tipsHolderFactory as its holder
 * metadata, so every instance, even one with a null bean, maps to the same view holder type.
 */
package com.rallato.clientapp.container.search.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.container.search.bean.SearchTipsBean
import com.rallato.clientapp.container.search.SearchHolderFactory
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class SearchTipsHolderBean(
    var bean: SearchTipsBean? = null
) : IApiBean, HolderMetaDataProvider {
    override val holderMetaData: HolderMetaData<*, *>
        get() {
        return SearchHolderFactory.tipsHolderFactory
    }
}
