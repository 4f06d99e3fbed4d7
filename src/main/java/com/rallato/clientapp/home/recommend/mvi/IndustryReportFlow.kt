package com.rallato.clientapp.home.recommend.mvi

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps each pair from an untyped flow in an IndustryReportLoaded, one state per element.
 */
internal class IndustryReportFlow(private val flow: Flow<*>): Flow<IndustryReportLoaded> {

    override suspend fun collect(collector: FlowCollector<IndustryReportLoaded>) {
        flow.collect(IndustryReportCollector(collector))
    }
}
