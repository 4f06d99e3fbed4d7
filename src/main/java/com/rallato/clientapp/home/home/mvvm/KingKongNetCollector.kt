package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.AppBean
import com.rallato.clientapp.home.home.top.WrapAppBeans
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on the app list held by each [WrapAppBeans] value.
 */
class KingKongNetCollector<T>(
    private val collector: FlowCollector<List<AppBean>>
) : FlowCollector<T> {


    override suspend fun emit(value: T) {
        // A null or non-WrapAppBeans value throws ClassCastException here and stops collection;
        // the list is forwarded as held.
        val data: List<AppBean> = (value as WrapAppBeans).data

        collector.emit(data)
    }
}
