/*
 * Wraps each received enterprise list in a new InterestEnterpriseItem and emits it downstream.
 */
package com.rallato.clientapp.home.recommend.mvi

import app.home.recommend.InterestEnterprise as InterestEnterpriseItem
import com.rallato.clientapp.home.recommend.interest.Enterprise
import kotlinx.coroutines.flow.FlowCollector

/**
 * 感兴趣的企业;转换数据到列表项
 */
internal class InterestPageFlowCollector(private val collector: FlowCollector<InterestEnterpriseItem>) :
    FlowCollector<List<Enterprise>> {

    /**
     * The list is copied first, so the item holds its own list rather than the upstream instance.
     */
    override suspend fun emit(value: List<Enterprise>) = collector.emit(InterestEnterpriseItem(value.toMutableList()))

}
