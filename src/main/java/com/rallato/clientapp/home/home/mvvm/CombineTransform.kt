/*
 * Transform for combine that ignores the combined values and emits only Unit for each update.
 */
package com.rallato.clientapp.home.home.mvvm

import kotlinx.coroutines.flow.FlowCollector

class CombineTransform {
    suspend operator fun invoke(collector: FlowCollector<Unit>, os: Array<*>) {
        collector.emit(Unit) // 触发下游收集，即所有接口数据均已返回
    }
}
