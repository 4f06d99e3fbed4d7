package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.AppBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the incisive flow to its app lists.
 */
class IncisiveFlow(private val flow: Flow<Any?>) : Flow<List<AppBean>> {


    override suspend fun collect(collector: FlowCollector<List<AppBean>>) {
        // Values pass straight through one by one, so a single bad upstream value ends the whole
        // collect call.
        flow.collect(IncisiveCollector(collector))
    }

}
