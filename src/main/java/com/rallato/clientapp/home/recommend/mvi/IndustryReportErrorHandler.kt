/*
 * Handles an industry report failure by emitting a retry message on the view model's events, but
 * only when isFilter is true.
 */
package com.rallato.clientapp.home.recommend.mvi

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun industryReportErrorHandler(
    collector: FlowCollector<DataLoaded>,
    e: Throwable,
    isFilter: Boolean,
    viewModel: RecommendViewModel
) {
    if (isFilter) {
        viewModel.events.emit(ShowMessage("数据获取失败，点击重试"))
    }
}
