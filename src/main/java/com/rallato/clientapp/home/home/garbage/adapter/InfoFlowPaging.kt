/*
 * With a helper, each emitted page reports its record count and page number and leaves a retry
 * that finishes the refresh as successful. A failure shows a message, finishes the refresh as
 * failed and is rethrown. Without a helper, only the dispatcher changes.
 */
package com.rallato.clientapp.home.home.garbage.adapter

import com.rallato.clientapp.common.common.api.bean.ListBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach

import net.ApiException

// 资讯流分页适配
fun <T> Flow<T>.bindPagingData(
    pagingDataHelper: PagingHelper?
): Flow<T> = if (pagingDataHelper != null) {
    this.onEach {
        val listBean = it as ListBean<*>
        pagingDataHelper.onDataLoaded(listBean.data.records.size, listBean.data.current)
        pagingDataHelper.setRetryAction {
            pagingDataHelper.finishRefresh(true)
        }
    }.catch {
        val message = when ((it as? ApiException)?.code) {
            // Only these codes surface the server message; any other failure shows an empty one.
            1001, 1002, 1003, 1005, 1006 -> (it as? ApiException)?.msg ?: ""
            else -> ""
        }
        pagingDataHelper.showFailure(message)
        pagingDataHelper.finishRefresh(false)
        throw it
    }
} else {
    flowOn(Dispatchers.Main)
}
