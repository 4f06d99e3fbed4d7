/*
 * Unwraps each WrapAppBeanSet and emits its AppBeanSet list downstream, with the same logic as
 * SquareCacheCollector, one emit for each upstream value.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.AppBeanSet
import com.rallato.clientapp.home.home.top.WrapAppBeanSet
import kotlinx.coroutines.flow.FlowCollector

class SquareCollector(
    private val collector: FlowCollector<List<AppBeanSet>>
) : FlowCollector<WrapAppBeanSet> {

    override suspend fun emit(value: WrapAppBeanSet) {
        collector.emit(value.data)
    }
}
