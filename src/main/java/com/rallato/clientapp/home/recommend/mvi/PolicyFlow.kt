/*
 * Maps a flow of (String, holder list) pairs to MoreHolderListLoaded states through
 * PolicyCollector, one state per pair, and collects the source again on each collect.
 */
package com.rallato.clientapp.home.recommend.mvi

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PolicyFlow(
    private val flow: Flow<Pair<String, List<HolderMetaDataProvider>>>
) : Flow<MoreHolderListLoaded> {
    override suspend fun collect(collector: FlowCollector<MoreHolderListLoaded>) {
        flow.collect(PolicyCollector(collector))
    }
}
