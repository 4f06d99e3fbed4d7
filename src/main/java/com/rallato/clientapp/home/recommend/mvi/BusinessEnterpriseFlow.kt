package com.rallato.clientapp.home.recommend.mvi

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each BusinessRecommendData element of an untyped flow to a BusinessEnterpriseItem, one for
 * one.
 */
class BusinessEnterpriseFlow(private val flow: Flow<*>): Flow<BusinessEnterpriseItem> {

    override suspend fun collect(collector: FlowCollector<BusinessEnterpriseItem>) {
        flow.collect(BusinessEnterpriseCollector(collector))
    }
}
