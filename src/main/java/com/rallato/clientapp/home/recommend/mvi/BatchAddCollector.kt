/*
 * Forwards the data of each AddInterestEnterpriseResult.Wrapper to the downstream collector,
 * dropping the wrapper itself.
 */
package com.rallato.clientapp.home.recommend.mvi

import com.rallato.clientapp.home.recommend.interest.AddInterestEnterpriseResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * BatchAddFlow builds one per collection.
 */
class BatchAddCollector(
    private val collector: FlowCollector<AddInterestEnterpriseResult>
) : FlowCollector<AddInterestEnterpriseResult.Wrapper> {
    override suspend fun emit(value: AddInterestEnterpriseResult.Wrapper) {
        collector.emit(value.data)
    }
}
