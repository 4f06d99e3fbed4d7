/*
 * Feeds each page a Flow emits into a FeedLoader, recording its record count and page number and
 * then closing the footer. An error closes the footer as failed and is then rethrown to the
 * collector.
 */
package com.rallato.clientapp.search.bridge.policyhome.tab

import com.rallato.clientapp.common.common.api.bean.ListBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach

fun <T> Flow<T>.bindPagingData(pagingDataHelper: FeedLoader?): Flow<T> {
    return if (pagingDataHelper != null) {
        this.onEach {
            // An emission that is not a ListBean throws ClassCastException here.
            val listBean = it as ListBean<*>
            pagingDataHelper.onPageLoaded(listBean.data.records.count(), listBean.data.current)
            pagingDataHelper.finishRefreshOrLoad()
        }.catch { e ->
            pagingDataHelper.finishLoadMore()
            throw e
        }
    } else {
        // With no loader, no paging is tracked and only the upstream is moved to the Main
        // dispatcher.
        this.flowOn(Dispatchers.Main)
    }
}
