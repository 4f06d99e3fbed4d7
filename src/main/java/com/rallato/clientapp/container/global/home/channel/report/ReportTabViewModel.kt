/*
 * Holds the report tab's filter choices and the filter configuration loaded from the server. On
 * creation it publishes an empty state and requests the configuration right away. Each WrapFilter
 * that arrives has its data posted as a Loaded state. The selected sort, group and time and the
 * option lists are plain properties that callers read and write.
 */
package com.rallato.clientapp.container.global.home.channel.report

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.container.global.home.channel.report.filter.FilterState
import com.rallato.clientapp.container.global.home.channel.report.filter.KeyValue
import com.rallato.clientapp.container.global.home.channel.report.filter.WrapFilter
import com.rallato.clientapp.container.global.home.channel.report.more.input.FilterBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class ReportTabViewModel : ViewModel() {

    var groupOptions: List<KeyValue>? = null

    var sortOptions: List<KeyValue>? = null
    var selectedSort: KeyValue? = null
    var selectedGroup: KeyValue? = null

    var selectedTime: KeyValue? = null
    var timeFilters: List<FilterBean>? = null
    var regionFilters: List<FilterBean>? = null
    var moreFilters: List<FilterBean>? = null


    private val mutableState = MutableLiveData<FilterState>()
    /**
     * This is the same object as mutableState, so the view observes it while this class writes
     * through mutableState.
     */
    val state: MutableLiveData<FilterState> = mutableState

    init {
        state.value = FilterState.Empty()
        // Runs after the Empty state is set, so observers see Empty before any result arrives.
        loadData()
    }

    fun loadData() {
        val flow = createApi().postJsonResponse(
            "/qzd-bff-app/dictionary/getConfigObject",
            mapOf("group" to "enterprise", "key" to "research_report_filter")
        ).asSafeFlow(WrapFilter::class.java)
        // flowOn moves the request and this mapping onto the IO dispatcher. onEach runs downstream
        // on viewModelScope's main dispatcher, so setting LiveData.value there is allowed.
        flow.map {
            it.data
        }
            .flowOn(Dispatchers.IO)
            .onEach {
                mutableState.value = FilterState.Loaded(it)
            }
            .catch {
                mutableState.value = FilterState.Loading()
            }
            .launchIn(viewModelScope)
    }
}
