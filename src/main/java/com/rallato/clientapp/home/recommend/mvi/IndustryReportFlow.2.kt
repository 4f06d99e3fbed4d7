package com.rallato.clientapp.home.recommend.mvi

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps each pair from an untyped flow in an IndustryReportState, one state per element.
 */
class IndustryReportFlow(private val flow: Flow<*>): Flow<IndustryReportState> {

    override suspend fun collect(collector: FlowCollector<IndustryReportState>) {
        flow.collect(IndustryReportCollector(collector))
    }
}
