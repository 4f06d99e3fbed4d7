package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.AppBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the cached king kong flow to its app lists.
 */
class KingKongCacheFlow(private val flow: Flow<Any?>) : Flow<List<AppBean>> {

    override suspend fun collect(collector: FlowCollector<List<AppBean>>) {
        // Each upstream value is forwarded in order; the first value that fails the cast ends this
        // collect call.
        flow.collect(KingKongCacheCollector(collector))
    }

}
