package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.AppBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the second incisive flow to its app lists.
 */
class Incisive2Flow(private val flow: Flow<Any?>) : Flow<List<AppBean>> {


    override suspend fun collect(collector: FlowCollector<List<AppBean>>) {
        // Collection stays on the caller's coroutine; emission order upstream is kept for the
        // downstream collector.
        flow.collect(Incisive2Collector(collector))
    }

}
