/*
 * Adapter collector that unwraps each WrapAppBeans into its data list and forwards it downstream;
 * BannerListFlow creates one per collection.
 */
package com.rallato.clientapp.home.home.mvvm

import com.rallato.clientapp.home.home.top.AppBean
import com.rallato.clientapp.home.home.top.WrapAppBeans
import kotlinx.coroutines.flow.FlowCollector

/**
 * 拿到Banner数据,转换成app数据
 */
class BannerListCollector(private val collector: FlowCollector<List<AppBean>>) :
    FlowCollector<WrapAppBeans?> {

    /**
     * 转换的核心方法, 发布 [WrapAppBeans.data] 数据
     *
     * @param value 待转换的 [WrapAppBeans]
     */
    override suspend fun emit(value: WrapAppBeans?) {
        // A null wrapper throws NullPointerException here and ends the surrounding collect.
        collector.emit(value!!.data)
    }
}
