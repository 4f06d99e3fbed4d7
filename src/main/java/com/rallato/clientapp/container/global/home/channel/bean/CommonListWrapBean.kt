/*
 * Holds one page of results as holder metadata, with paging counters that default to zero and two
 * nullable search tags.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class CommonListWrapBean : IApiBean {
    var total = 0
    var pages = 0
    var current = 0
    var size = 0
    /**
     * Starts as an empty mutable list, so callers can add to it without a null check.
     */
    var list:MutableList<HolderMetaDataProvider> = ArrayList()
    var searchSource: String? = null
    var searchIntent: String? = null
}
