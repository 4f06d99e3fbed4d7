/*
 * Unwraps each received SwitchRecommendEnterprise.Wrapper and passes its data to the wrapped
 * collector; a non-Wrapper element throws ClassCastException.
 */
package com.rallato.clientapp.home.recommend.mvi

import com.rallato.clientapp.home.recommend.switch_.SwitchRecommendEnterprise
import kotlinx.coroutines.flow.FlowCollector

class EnterpriseDataCollector<T>(
    private val collector: FlowCollector<SwitchRecommendEnterprise>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        collector.emit((value as SwitchRecommendEnterprise.Wrapper).data)
    }
}
