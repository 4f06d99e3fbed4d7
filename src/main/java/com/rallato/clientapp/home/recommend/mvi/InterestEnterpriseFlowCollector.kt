/*
 * Forwards one list downstream for each WrapEnterprise received, taken from its data.
 */
package com.rallato.clientapp.home.recommend.mvi

import com.rallato.clientapp.home.recommend.interest.Enterprise
import com.rallato.clientapp.home.recommend.interest.WrapEnterprise
import kotlinx.coroutines.flow.FlowCollector

/**
 * 取出包装数据中的企业列表
 */
internal class InterestEnterpriseFlowCollector(private val collector: FlowCollector<List<Enterprise>>) :
    FlowCollector<WrapEnterprise> {

    /**
     * The data is copied first, so downstream edits to the list leave the wrapper's list
     * unchanged.
     */
    override suspend fun emit(value: WrapEnterprise) = collector.emit(value.data.toMutableList())

}
