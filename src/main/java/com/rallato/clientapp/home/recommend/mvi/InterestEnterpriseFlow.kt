/*
 * Maps each WrapEnterprise from upstream to its list of Enterprise, and can feed InterestPageFlow.
 * InterestEnterpriseFlowCollector does the unwrapping.
 */
package com.rallato.clientapp.home.recommend.mvi

import com.rallato.clientapp.home.recommend.interest.Enterprise
import com.rallato.clientapp.home.recommend.interest.WrapEnterprise
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 感兴趣的企业：把包装数据转换为企业列表
 */
internal class InterestEnterpriseFlow(private val upstream: Flow<WrapEnterprise>) : Flow<List<Enterprise>> {

    override suspend fun collect(collector: FlowCollector<List<Enterprise>>) {
        // Each collect call starts a new collection of upstream.
        upstream.collect(InterestEnterpriseFlowCollector(collector))
    }

}
