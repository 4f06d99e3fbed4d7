/*
 * Tags each AddInterestEnterpriseResult from the source with one Enterprise, producing
 * SelectedEnterpriseAdded states, and collects the source again on each collect.
 */
package com.rallato.clientapp.home.recommend.mvi

import com.rallato.clientapp.home.recommend.interest.AddInterestEnterpriseResult
import com.rallato.clientapp.home.recommend.interest.Enterprise
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class EnterpriseAddedFlow(
    private val flow: Flow<AddInterestEnterpriseResult>,
    private val enterprise: Enterprise
) : Flow<SelectedEnterpriseAdded> {
    override suspend fun collect(collector: FlowCollector<SelectedEnterpriseAdded>) {
        // T is fixed to the source's element type, so the collector's cast matches every element.
        flow.collect(EnterpriseAddedCollector<AddInterestEnterpriseResult>(collector, enterprise))
    }
}
