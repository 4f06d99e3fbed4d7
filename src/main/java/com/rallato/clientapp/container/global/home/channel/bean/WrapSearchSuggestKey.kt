/*
 * List response of SearchSuggestKey items that also names the holder used to render it.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import app.search.channel.suggestDelegate
import com.rallato.clientapp.common.common.api.bean.BeanList
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class WrapSearchSuggestKey(
    override var data: List<SearchSuggestKey>
) : BeanList<SearchSuggestKey>(), HolderMetaDataProvider {
    /**
     * The holder is fixed: every instance returns suggestDelegate, whatever the list contains.
     */
    override val holderMetaData: HolderMetaData<*, *>
        get() = suggestDelegate
}
