/*
 * Error action for a SwitchRecommendEnterprise flow in the (collector, throwable) shape of a
 * Flow.catch action; it drops the error and emits nothing.
 */
package com.rallato.clientapp.home.recommend.mvi

import com.rallato.clientapp.home.recommend.switch_.SwitchRecommendEnterprise
import kotlinx.coroutines.flow.FlowCollector

internal class EnterpriseErrorHandler: suspend (FlowCollector<SwitchRecommendEnterprise>, Throwable) -> Unit{

    override suspend fun invoke(collector: FlowCollector<SwitchRecommendEnterprise>, e: Throwable) {
        // do nothing
    }
}
