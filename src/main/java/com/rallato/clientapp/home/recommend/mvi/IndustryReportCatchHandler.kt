/*
 * Handles a Throwable by doing nothing, so no value is emitted to the given collector.
 */
package com.rallato.clientapp.home.recommend.mvi

import kotlinx.coroutines.flow.FlowCollector

/**
 * 行业报告加载异常处理
 */
internal class IndustryReportCatchHandler {

    suspend operator fun invoke(
        collector: FlowCollector<IndustryReportLoaded>,
        e: Throwable
    ) {
        // do nothing
    }
}
