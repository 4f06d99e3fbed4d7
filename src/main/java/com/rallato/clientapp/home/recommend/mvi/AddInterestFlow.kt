/*
 * Exposes a flow of wrappers as a flow of their inner AddInterestEnterpriseResult values,
 * collecting the source again on each collect call.
 */
package com.rallato.clientapp.home.recommend.mvi

import com.rallato.clientapp.home.recommend.interest.AddInterestEnterpriseResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AddInterestFlow(private val flow: Flow<AddInterestEnterpriseResult.Wrapper>) : Flow<AddInterestEnterpriseResult> {
    override suspend fun collect(collector: FlowCollector<AddInterestEnterpriseResult>) {
        // The caller's collector is wrapped in a fresh AddInterestCollector, which strips each
        // wrapper.
        flow.collect(AddInterestCollector(collector))
    }

}
