/*
 * Data for a titled hot-items block on search, capped by limitNum, which defaults to 8.
 */
package com.rallato.clientapp.common.container.search.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

data class SearchHotServiceDivBean(
    var titleName: String = "",
    val isShowTitleLine: Boolean = true,
    var limitNum: Int = 8,
    var hotItems: List<HolderMetaDataProvider>? = null
) : IApiBean {
    //是否可捡起来
    var isPickUp: Boolean = true
    /**
     * Returns false whatever the fields hold.
     */
    fun isNeedShowBottom(): Boolean {
        return false
    }
}
