/*
 * Strips the wrapper from each AddInterestEnterpriseResult.Wrapper and forwards its data
 * downstream, one emission per wrapper.
 */
package com.rallato.clientapp.home.recommend.mvi

import com.rallato.clientapp.home.recommend.interest.AddInterestEnterpriseResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * AddInterestFlow creates a new one on every collect.
 */
class AddInterestCollector(private val collector: FlowCollector<AddInterestEnterpriseResult>) :
    FlowCollector<AddInterestEnterpriseResult.Wrapper> {
    override suspend fun emit(value: AddInterestEnterpriseResult.Wrapper) {
        collector.emit(value.data)
    }

}
