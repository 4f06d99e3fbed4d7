/*
 * Holds the data for one sort-and-count header row: the selected filter, the result count and a
 * tap callback, all tied to the shared holder metadata.
 */
package com.rallato.clientapp.container.global.home.channel.policy.sort

import com.rallato.clientapp.container.global.home.channel.policy.PolicyFilter
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 *
 * 排序和文本总计
 *
 **/
internal class SortPolicyData(
    val filter: PolicyFilter?,
    val count: Int,
    private val searchKey: String
) : HolderMetaDataProvider {
    /**
     * Set after construction; the view holder calls it when the sort label is tapped, and while it
     * is null a tap does nothing.
     */
    var clickAction: (() -> Unit)? = null
    override val holderMetaData: HolderMetaData<*, *>
        get() = SortPolicyMetaFactory.meta

}
