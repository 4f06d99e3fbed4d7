/*
 * Turns a flow of AddInterestEnterpriseResult.Wrapper into a flow of their data, and collects the
 * source anew on every collect call.
 */
package com.rallato.clientapp.home.recommend.mvi

import com.rallato.clientapp.home.recommend.interest.AddInterestEnterpriseResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BatchAddFlow(
    private val flow: Flow<AddInterestEnterpriseResult.Wrapper>
) : Flow<AddInterestEnterpriseResult> {
    override suspend fun collect(collector: FlowCollector<AddInterestEnterpriseResult>) {
        // Values pass through BatchAddCollector in the same order.
        flow.collect(BatchAddCollector(collector))
    }
}
