/*
 * Carries the found-report count, the sort code and the sort click callback for the title row, and
 * routes its holder lookup to ReportTitleHolderFactory.
 */
package com.rallato.clientapp.container.global.home.channel.report

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class ReportTitleModel(
    val num: Int,
    val sort: Int,
    val sortClick: () -> Unit
) : HolderMetaDataProvider {

    override val holderMetaData: HolderMetaData<*, *> get() {
        return ReportTitleHolderFactory.metaData
    }
}
