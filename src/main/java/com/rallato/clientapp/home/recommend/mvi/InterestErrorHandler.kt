/*
 * The handler neither emits to the collector nor rethrows e.
 */
package com.rallato.clientapp.home.recommend.mvi

import app.home.recommend.InterestEnterprise as InterestEnterpriseItem
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun interestErrorHandler(
    collector: FlowCollector<InterestEnterpriseItem>,
    e: Throwable
) {
    // Errors while loading interests are ignored.
}
