/*
 * Turns each Pair from the source into a MoreHolderListLoaded, taking the String from first and
 * the holder list from second.
 */
package com.rallato.clientapp.home.recommend.mvi

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import kotlinx.coroutines.flow.FlowCollector

internal class PolicyCollector<T>(private val collector: FlowCollector<MoreHolderListLoaded>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Each element must be a Pair, or the cast throws.
        val pair = value as Pair<*, *>
        collector.emit(MoreHolderListLoaded(pair.first as String, pair.second as List<HolderMetaDataProvider>))
    }

}
