/*
 * Adapts a DataLoaded collector: each upstream value, taken as a ReportIndustry, is wrapped in
 * PatentRegionalReport, then DataLoaded, and handed downstream.
 */
package com.rallato.clientapp.home.recommend.mvi

import app.landatra.PatentRegionalReport
import com.rallato.clientapp.home.recommend.patentregion.ReportIndustry
import kotlinx.coroutines.flow.FlowCollector

internal class ReportIndustryCollector<T>(private val collector: FlowCollector<DataLoaded>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit(DataLoaded(PatentRegionalReport(value as ReportIndustry)))
    }
}
