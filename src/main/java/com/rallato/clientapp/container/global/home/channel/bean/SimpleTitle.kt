/*
 * Group header title for search results, with holder metadata that tells the list which holder
 * renders it.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import globalsearch.channel.HolderFactories

/**
 * 搜索结果分组的 header 的标题
 */

class SimpleTitle(val title: String) : IApiBean, HolderMetaDataProvider {
    /**
     * Made once, when the object is constructed, not on each access.
     */
    override val holderMetaData: HolderMetaData<*, *> = HolderFactories.simpleTitleFactory()

}
