package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.AppBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the cached second incisive flow to its app lists.
 */
class Incisive2CacheFlow(private val flow: Flow<Any?>) : Flow<List<AppBean>> {

    override suspend fun collect(collector: FlowCollector<List<AppBean>>) {
        // Upstream values are forwarded in order; the first value that fails the cast ends this
        // collect call.
        flow.collect(Incisive2CacheCollector(collector))
    }

}
