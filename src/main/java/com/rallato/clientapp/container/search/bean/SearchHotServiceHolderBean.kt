/*
 * Wraps a SearchHotServiceDivBean so it can be placed in a holder-based list. Its metadata getter
 * returns the factory's shared hot-service entry, which is built on the first read.
 */
package com.rallato.clientapp.container.search.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.container.search.bean.SearchHotServiceDivBean
import com.rallato.clientapp.container.search.SearchHolderFactory
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class SearchHotServiceHolderBean(var bean: SearchHotServiceDivBean ) : IApiBean, HolderMetaDataProvider {

    override val holderMetaData: HolderMetaData<*, *>

        get() = SearchHolderFactory.hotServiceHolderFactory

}
