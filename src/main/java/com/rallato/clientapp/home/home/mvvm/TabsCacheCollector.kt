/*
 * Unwraps each WrapAppHomePage and emits its AppHomePage to the wrapped collector, so one upstream
 * value yields exactly one downstream value.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.indicator.AppHomePage
import com.rallato.clientapp.home.home.indicator.WrapAppHomePage
import kotlinx.coroutines.flow.FlowCollector

class TabsCacheCollector(
    private val collector: FlowCollector<AppHomePage>
) : FlowCollector<WrapAppHomePage> {

    override suspend fun emit(value: WrapAppHomePage) {
        collector.emit(value.data)
    }
}
