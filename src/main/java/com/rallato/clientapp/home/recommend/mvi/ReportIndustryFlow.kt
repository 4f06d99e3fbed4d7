/*
 * Turns a ReportIndustry flow into a DataLoaded flow; each collection collects the source anew
 * through ReportIndustryCollector, which wraps every value.
 */
package com.rallato.clientapp.home.recommend.mvi

import com.rallato.clientapp.home.recommend.patentregion.ReportIndustry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ReportIndustryFlow(private val flow: Flow<ReportIndustry?>) : Flow<DataLoaded> {
    override suspend fun collect(collector: FlowCollector<DataLoaded>) {
        flow.collect(ReportIndustryCollector(collector))
    }
}
