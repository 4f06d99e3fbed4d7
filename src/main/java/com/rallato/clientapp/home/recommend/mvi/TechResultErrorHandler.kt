/*
 * Error action for a ListIntent flow: it ignores the throwable, so no ListIntent is emitted for
 * the failure.
 */
package com.rallato.clientapp.home.recommend.mvi

import kotlinx.coroutines.flow.FlowCollector

internal class TechResultErrorHandler: suspend (FlowCollector<ListIntent>, Throwable) -> Unit{

    override suspend fun invoke(collector: FlowCollector<ListIntent>, e: Throwable) {
        // do nothing
    }
}
