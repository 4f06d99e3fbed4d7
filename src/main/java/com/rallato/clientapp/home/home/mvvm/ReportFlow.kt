package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.AppBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the report flow to its app lists.
 */
class ReportFlow(private val flow: Flow<Any?>) : Flow<List<AppBean>> {

    override suspend fun collect(collector: FlowCollector<List<AppBean>>) {
        // Upstream order is kept; one value failing the cast ends the whole collect call with that
        // exception.
        flow.collect(ReportCollector(collector))
    }

}
