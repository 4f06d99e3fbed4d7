/*
 * Fallback error handler for a flow of AppHomePage: whatever Throwable arrives, it emits a fresh
 * EmptyAppHomePage so collectors still receive a page.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.indicator.AppHomePage
import com.rallato.clientapp.home.home.indicator.EmptyAppHomePage
import kotlinx.coroutines.flow.FlowCollector

class GetAllArray1Emit2 : suspend (FlowCollector<@JvmSuppressWildcards AppHomePage>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<@JvmSuppressWildcards AppHomePage>, e: Throwable) {
        collector.emit(EmptyAppHomePage())
    }
}
