/*
 * Data item for one report hit, holding a display word and a target url; it points to
 * ReportHitHolderFactory's metadata as the holder that renders it.
 */
package com.rallato.clientapp.container.global.home.channel.report

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

data class HitReport(
    val word: String? = null,
    val url: String? = null,
) : IApiBean, HolderMetaDataProvider {
    override val holderMetaData: HolderMetaData<*, *> get() {
        return ReportHitHolderFactory.metaData
    }
}
