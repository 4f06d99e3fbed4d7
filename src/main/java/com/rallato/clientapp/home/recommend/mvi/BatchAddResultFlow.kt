/*
 * Maps a flow of AddInterestEnterpriseResult to AddInterestResult values by collecting the source
 * through a BatchAddResultCollector, one output per input.
 */
package com.rallato.clientapp.home.recommend.mvi

import com.rallato.clientapp.home.recommend.interest.AddInterestEnterpriseResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BatchAddResultFlow(private val flow: Flow<AddInterestEnterpriseResult>) : Flow<AddInterestResult> {
    override suspend fun collect(collector: FlowCollector<AddInterestResult>) {
        // T resolves to AddInterestEnterpriseResult here, which matches the collector's cast.
        flow.collect(BatchAddResultCollector(collector))
    }
}
