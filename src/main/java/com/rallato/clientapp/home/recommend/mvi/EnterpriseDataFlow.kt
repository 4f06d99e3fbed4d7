/*
 * Presents an untyped flow as a Flow of SwitchRecommendEnterprise by collecting it through an
 * EnterpriseDataCollector, which unwraps each Wrapper element.
 */
package com.rallato.clientapp.home.recommend.mvi

import com.rallato.clientapp.home.recommend.switch_.SwitchRecommendEnterprise
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EnterpriseDataFlow(private val flow: Flow<*>): Flow<SwitchRecommendEnterprise> {

    override suspend fun collect(collector: FlowCollector<SwitchRecommendEnterprise>) {
        // Each call to collect collects the upstream flow again.
        flow.collect(EnterpriseDataCollector(collector))
    }
}
