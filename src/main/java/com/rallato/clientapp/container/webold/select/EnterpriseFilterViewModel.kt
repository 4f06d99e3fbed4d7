/*
 * Posts the JSON params to a company-title endpoint, turns the response into MoreFilter groups and
 * publishes Loading, Success or Error through state. loadData stores the request as a closure, so
 * retry repeats it with the same params.
 */
@file:Suppress("DEPRECATION_ERROR")
package com.rallato.clientapp.container.webold.select

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.clientapp.common.coroutine.assembleFlow
import com.rallato.clientapp.common.coroutine.createApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import okhttp3.MediaType
import okhttp3.RequestBody

class EnterpriseFilterViewModel : ViewModel() {
    private val liveState = MutableLiveData<FilterState>()
    val state: MutableLiveData<FilterState> = liveState

    private var retryAction: (() -> Unit)? = null

    /**
     * The closure captures params, is stored for retry and then runs immediately.
     */
    fun loadData(params: String) {
        { requestCompanyTitle(params) }.also { retryAction = it }.invoke()
    }

    private fun requestCompanyTitle(params: String) {
        // Set synchronously, so loadData and retry must be called on the main thread.
        liveState.value = FilterState.Loading()

        RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params)
            .run { createApi().postBody("/qzd-bff-enterprise/qzd/v4/es/phaseiv/pc/findCompanyTitleInfo", this) }
            .assembleFlow(WrapperMoreFilter::class.java)
            .map { it.data }.flowOn(Dispatchers.IO)
            .onEach {
                // mark only the first current filter as selected
                run stop@{
                    // Groups are scanned in order, then their filters. Given groups A[0,1] and
                    // B[1], only A's second filter is marked, because return@stop leaves both
                    // loops.
                    it.forEach { moreFilter ->
                        moreFilter.infos?.forEach { filter ->
                            if (filter.ifCurrent == 1) {
                                filter.isSelect = true
                                return@stop
                            }
                        }
                    }
                }
                // Empty lists still count as Success. Failures in the request, the parsing or this
                // loop reach the catch, which publishes Error.
                liveState.value = FilterState.Success(it)
            }.catch { liveState.value = FilterState.Error() }
            .launchIn(viewModelScope)
    }

    /**
     * Does nothing before the first loadData call.
     */
    fun retry() {
        retryAction?.invoke()
    }
}
