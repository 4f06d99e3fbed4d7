/*
 * Exposes a flow of WrapAppBeans as a flow of AppBean lists: each collect runs the source through
 * a new ReportListCollector.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.AppBean
import com.rallato.clientapp.home.home.top.WrapAppBeans
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReportListFlow(
    private val flow: Flow<WrapAppBeans>
) : Flow<List<AppBean>> {

    override suspend fun collect(collector: FlowCollector<List<AppBean>>) {
        flow.collect(ReportListCollector(collector))
    }
}
