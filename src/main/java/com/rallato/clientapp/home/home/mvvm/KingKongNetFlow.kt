package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.AppBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the king kong network flow to its app lists.
 */
class KingKongNetFlow(private val flow: Flow<Any?>) : Flow<List<AppBean>> {

    override suspend fun collect(collector: FlowCollector<List<AppBean>>) {
        // Values pass through one by one in upstream order; a failed cast ends the whole collect
        // call.
        flow.collect(KingKongNetCollector(collector))
    }
}
