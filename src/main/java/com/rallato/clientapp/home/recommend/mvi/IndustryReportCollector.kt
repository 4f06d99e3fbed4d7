/*
 * Converts each pair from the source into an IndustryReportLoaded that holds an IndustryReportItem
 * built from the pair's String and list.
 */
package com.rallato.clientapp.home.recommend.mvi

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import app.home.industry.IndustryReportItem
import kotlinx.coroutines.flow.FlowCollector

internal class IndustryReportCollector<T>(
    private val collector: FlowCollector<IndustryReportLoaded>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Elements must be Pair; this cast also smart-casts value so first and second can be read
        // below.
        value as Pair<*, *>
        collector.emit(IndustryReportLoaded(IndustryReportItem(value.first as String, value.second as List<HolderMetaDataProvider>)))
    }
}
