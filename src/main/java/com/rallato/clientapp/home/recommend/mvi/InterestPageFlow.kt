/*
 * Turns each upstream List<Enterprise> into one InterestEnterpriseItem, which is the aliased
 * app.home.recommend.InterestEnterprise. InterestPageFlowCollector does the wrapping.
 */
package com.rallato.clientapp.home.recommend.mvi

import app.home.recommend.InterestEnterprise as InterestEnterpriseItem
import com.rallato.clientapp.home.recommend.interest.Enterprise
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 感兴趣的企业：转换为列表项
 */
internal class InterestPageFlow(private val upstream: Flow<List<Enterprise>>) : Flow<InterestEnterpriseItem> {

    override suspend fun collect(collector: FlowCollector<InterestEnterpriseItem>) {
        // Each collect call starts a new collection of upstream.
        upstream.collect(InterestPageFlowCollector(collector))
    }

}
