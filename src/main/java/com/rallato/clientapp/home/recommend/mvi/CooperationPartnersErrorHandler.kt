/*
 * Error action for a String flow: it drops the throwable, so the collector gets no value for the
 * failure.
 */
package com.rallato.clientapp.home.recommend.mvi

import kotlinx.coroutines.flow.FlowCollector

internal class CooperationPartnersErrorHandler: suspend (FlowCollector<String>, Throwable) -> Unit{

    override suspend fun invoke(collector: FlowCollector<String>, e: Throwable) {
        // do nothing
    }
}
