/*
 * Presents a WrapAppBeanSet flow as a flow of AppBeanSet lists by collecting the source through a
 * new SquareCollector on every collect.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.AppBeanSet
import com.rallato.clientapp.home.home.top.WrapAppBeanSet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SquareFlow(
    private val flow: Flow<WrapAppBeanSet>
) : Flow<List<AppBeanSet>> {

    override suspend fun collect(collector: FlowCollector<List<AppBeanSet>>) {
        flow.collect(SquareCollector(collector))
    }
}
