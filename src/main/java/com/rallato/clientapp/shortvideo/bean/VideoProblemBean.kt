/*
 * Holds one video problem entry with a title, content and detail link. The entry supplies its list
 * holder from VideoProblemHolderFactory, and Wrapper is the ListBean of these entries.
 */
package com.rallato.clientapp.shortvideo.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.api.bean.ListBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import app.shortvideo.mvi.VideoProblemHolderFactory

data class VideoProblemBean(
    var title: String? = null,
    var content: String? = null,
    var detailUrl: String? = null
) : IApiBean, HolderMetaDataProvider {
    override val holderMetaData: HolderMetaData<*, *>
        get() = VideoProblemHolderFactory.getProblemHolder()

    class Wrapper : ListBean<VideoProblemBean>()
}
