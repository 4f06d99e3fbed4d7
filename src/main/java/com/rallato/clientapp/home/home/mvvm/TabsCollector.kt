/*
 * Unwraps each WrapAppHomePage and emits its AppHomePage downstream, with the same logic as
 * TabsCacheCollector, one emit for each upstream value.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.indicator.AppHomePage
import com.rallato.clientapp.home.home.indicator.WrapAppHomePage
import kotlinx.coroutines.flow.FlowCollector

class TabsCollector(
    private val collector: FlowCollector<AppHomePage>
) : FlowCollector<WrapAppHomePage> {

    override suspend fun emit(value: WrapAppHomePage) {
        collector.emit(value.data)
    }
}
