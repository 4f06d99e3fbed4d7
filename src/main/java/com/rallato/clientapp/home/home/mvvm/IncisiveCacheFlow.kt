package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.AppBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the cached incisive flow to its app lists.
 */
class IncisiveCacheFlow(private val flow: Flow<Any?>) : Flow<List<AppBean>> {

    override suspend fun collect(collector: FlowCollector<List<AppBean>>) {
        // Each collect call wraps a fresh collector, so nothing is shared between separate
        // collections of this flow.
        flow.collect(IncisiveCacheCollector(collector))
    }

}
