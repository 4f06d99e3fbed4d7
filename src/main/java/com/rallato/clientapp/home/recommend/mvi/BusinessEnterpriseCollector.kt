/*
 * Wraps a MoreBusinessList collector so it can receive BusinessRecommendData items, turning each
 * one into a MoreBusinessList.
 */
package com.rallato.clientapp.home.recommend.mvi

import recommend.business.BusinessRecommendData
import kotlinx.coroutines.flow.FlowCollector

internal class BusinessEnterpriseCollector<T>(
    private val collector: FlowCollector<MoreBusinessList>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Any other element type throws ClassCastException; otherwise the cast lets the next line
        // read moreLink and data.
        value as BusinessRecommendData
        collector.emit(MoreBusinessList(value.moreLink, value.data))
    }
}
