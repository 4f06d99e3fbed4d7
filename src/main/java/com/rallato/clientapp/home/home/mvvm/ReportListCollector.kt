/*
 * Unwraps each WrapAppBeans value and passes its data list to the downstream collector it was
 * built with, one emit per value.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.AppBean
import com.rallato.clientapp.home.home.top.WrapAppBeans
import kotlinx.coroutines.flow.FlowCollector

class ReportListCollector(
    private val collector: FlowCollector<List<AppBean>>
) : FlowCollector<WrapAppBeans> {

    override suspend fun emit(value: WrapAppBeans) {
        collector.emit(value.data)
    }
}
