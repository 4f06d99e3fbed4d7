/*
 * Exposes an untyped flow as a Flow of String, routing each element through an
 * EnterpriseNameCollector that casts it.
 */
package com.rallato.clientapp.home.recommend.mvi

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EnterpriseNameFlow(private val flow: Flow<*>): Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(EnterpriseNameCollector(collector))
    }

}
