/*
 * Loads pages of a policy list for one tab and publishes them as a stream of states. requestPage
 * builds a JSON body with the paging fields, posts it to the endpoint chosen by the tag, and
 * passes the response flow to createPageFlow. That flow parses the body, numbers the records, runs
 * it through bindPagingData, then emits a total and the records into the shared state. Failures
 * become ErrorState, and each new request cancels the previous one.
 */
package com.rallato.clientapp.search.bridge.policyhome.tab.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.search.bridge.policyhome.bean.WrapNewPolicy
import com.rallato.clientapp.search.bridge.policyhome.bean.WrapSupportFeed
import com.rallato.clientapp.search.bridge.policyhome.tab.FeedLoader
import com.rallato.clientapp.search.bridge.policyhome.tab.bindPagingData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

class TabPolicyViewModel(private val tag: String) : ViewModel() {

    private var currentJob: Job? = null
    /**
     * Only the exact tag "tag_new_policy_xx" selects the latest-policy endpoint. Any other tag,
     * including a misspelled one, falls through to the subsidy search endpoint.
     */
    private val apiPath: String
        get() {
            if (tag == "tag_new_policy_xx") {
                return "/qzd-bff-marketing/home/queryLatestPolicyPage"
            }
            //补贴
            return "/qzd-bff-marketing/v4/search/searchEnterprisePolicyPage"
        }

    /**
     * Starts in LoadingState so observers have a state before the first response arrives. Each
     * state reaches the collector in turn, so the total is not lost to the page emitted after it.
     */
    private val mutableState = MutableSharedFlow<PolicyState>(replay = 1).apply { tryEmit(LoadingState()) }

    val state = mutableState

    private fun createPageFlow(source: Flow<String>, flowPaging: FeedLoader): Flow<List<Any>> {

        if (tag == "tag_new_policy_xx") {
            return (
                source.asSafeFlow(WrapNewPolicy::class.java)
                    .flowOn(Dispatchers.IO)
                    .onEach {
                        // Numbering restarts at 1 for every response, so pageOrder is a record's
                        // position within its own page. A page of three records gets 1, 2, 3, not
                        // numbers continuing from earlier pages.
                        var index = 1
                        it.data.records.forEach {
                            it.pageOrder = index
                            index++
                        }
                    }
            ).bindPagingData(flowPaging)
                .onEach {
                    // In this branch the total is published only for early pages, while the
                    // subsidy branch below publishes it on every page.
                    if (flowPaging.isEarlyPage()) {
                        mutableState.emit(TabIndexState(it.data.total)) //提醒数据总条数
                    }
                }
                .map {
                    it.data.records
                }
                .onEach {
                    mutableState.emit(NewPolicyState(it))
                }
        } else {
            //补贴
            return (
                source.asSafeFlow(WrapSupportFeed::class.java).flowOn(Dispatchers.IO).onEach {
                    var index = 1
                    it.data.records.forEach {
                        it.pageOrder = index
                        index++
                    }
                }
            ).bindPagingData(flowPaging)
                .onEach {
                    mutableState.emit(TabIndexState(it.data.total)) //提醒数据总条数
                }
                .map {
                    it.data.records
                }
                .onEach {
                    mutableState.emit(SupportFeedState(it))
                }
        }


    }

    fun requestPage(flowPaging: FeedLoader, params: JSONObject) {
        // Cancelling first stops a slow earlier response from emitting states after a newer
        // request has started.
        currentJob?.cancel()

        val body = RequestBody.create(
            "application/json;charset=utf-8".toMediaTypeOrNull(),
            params.apply {
                // These puts write into the caller's JSONObject, so an object reused across calls
                // keeps these keys, and they are overwritten on each request.
                put("current", flowPaging.nextPage())
                put("pageSize", flowPaging.getPageSize())
            }.toString()
        )

        currentJob = createPageFlow(
            createApi().postBody(
                apiPath,
                body
            ), flowPaging
        )
            .catch { mutableState.emit(ErrorState(it)) }
            .launchIn(viewModelScope)
    }
}
