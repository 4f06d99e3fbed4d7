package com.rallato.clientapp.home.recommend.mvi

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each BusinessRecommendData element of an untyped flow to a MoreBusinessList, one for
 * one.
 */
internal class BusinessEnterpriseFlow(private val flow: Flow<*>): Flow<MoreBusinessList> {

    override suspend fun collect(collector: FlowCollector<MoreBusinessList>) {
        flow.collect(BusinessEnterpriseCollector(collector))
    }
}
