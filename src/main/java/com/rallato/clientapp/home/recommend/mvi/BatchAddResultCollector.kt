/*
 * Wraps each incoming value in an AddInterestResult and forwards it, so output count and order
 * match the source.
 */
package com.rallato.clientapp.home.recommend.mvi

import com.rallato.clientapp.home.recommend.interest.AddInterestEnterpriseResult
import kotlinx.coroutines.flow.FlowCollector

internal class BatchAddResultCollector<T>(
    private val collector: FlowCollector<AddInterestResult>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Values must be AddInterestEnterpriseResult; any other type throws ClassCastException
        // here.
        collector.emit(AddInterestResult(value as AddInterestEnterpriseResult))
    }
}
