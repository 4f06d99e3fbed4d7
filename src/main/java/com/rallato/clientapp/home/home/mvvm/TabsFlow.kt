/*
 * Turns a WrapAppHomePage flow into an AppHomePage flow by collecting the source through a new
 * TabsCollector each time it is collected.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.indicator.AppHomePage
import com.rallato.clientapp.home.home.indicator.WrapAppHomePage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TabsFlow(
    private val flow: Flow<WrapAppHomePage>
) : Flow<AppHomePage> {

    override suspend fun collect(collector: FlowCollector<AppHomePage>) {
        flow.collect(TabsCollector(collector))
    }
}
