/*
 * Shows a failure notice through the view model's events when isFilter is true, and otherwise does
 * nothing.
 */
package com.rallato.clientapp.home.recommend.mvi

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun policyErrorHandler(
    collector: FlowCollector<MoreHolderListLoaded>,
    e: Throwable,
    isFilter: Boolean,
    viewModel: RecommendViewModel
) {
    if (isFilter) {
        viewModel.events.emit(ShowNotice("数据或者失败！"))
    }
}
