/*
 * Pairs every incoming result with the Enterprise given at construction and emits both together as
 * a SelectedEnterpriseAdded, one per value.
 */
package com.rallato.clientapp.home.recommend.mvi

import com.rallato.clientapp.home.recommend.interest.AddInterestEnterpriseResult
import com.rallato.clientapp.home.recommend.interest.Enterprise
import kotlinx.coroutines.flow.FlowCollector

internal class EnterpriseAddedCollector<T>(
    private val collector: FlowCollector<SelectedEnterpriseAdded>,
    private val enterprise: Enterprise
) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit(
            SelectedEnterpriseAdded(
                enterprise,
                data = value as AddInterestEnterpriseResult
            )
        )
    }
}
