/*
 * Loads the research-report filter list from the server once, then picks the filter group whose
 * code equals keyword and checks each of its options that the matching selection list in ReportVM
 * already holds. fetchFilters sets loadState to LOADING, then either posts ReportVM's params as
 * JSON and caches the decoded list, or reuses the cached list while needsLoad is false. It ends in
 * SUCCEED, or FAILURE if the request flow throws. Set keyword before calling fetchFilters, because
 * the selection is made from it.
 */
package com.melrinex.feature.search.content.channel.content.report.more

import com.melrinex.vendor.http.service

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.melrinex.feature.search.content.channel.content.report.InputFilter
import com.melrinex.feature.search.content.channel.content.report.ReportVM
import com.melrinex.feature.search.content.channel.content.report.WrapInputFilter
import com.melrinex.vendor.http.decodeFromString
import com.melrinex.vendor.http.handleResult
import com.melrinex.vendor.http.json
import repository.ChannelRepository as BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.serialization.encodeToString

class MoreFilterVM : BaseViewModel() {

    enum class LoadState { LOADING, SUCCEED, FAILURE }

    /**
     * Cleared only after a response is emitted, so after a failure the next call sends the request
     * again.
     */
    private var needsLoad = true
    private var filterListFlow = MutableStateFlow<List<InputFilter>?>(null)
    private val filterListState: StateFlow<List<InputFilter>?> = filterListFlow

    /**
     * Null when no cached filter has a code equal to keyword, or when no list has been loaded.
     */
    val selectedFilterFlow = MutableStateFlow<InputFilter?>(null)
    var loadState by mutableStateOf(LoadState.LOADING)

    var keyword by mutableStateOf<String?>(null)
    var boolState by mutableStateOf(false)

    fun fetchFilters(vm: ReportVM) {
        loadState = LoadState.LOADING
        if (needsLoad) {
            service.post(
                url = "/qzd-bff-enterprise/qzd/v1/app/enterprise/researchreport/getResearchReportFilter",
                body = json.encodeToString(vm.getParams()),
            ).map {
                decodeFromString(it, WrapInputFilter.serializer())
            }.handleResult(false).map {
                it.data
            }.flowOn(Dispatchers.IO).onEach {
                // The list is cached here first, because the next onEach reads it back through
                // filterListFlow.value.
                filterListFlow.update { _ -> it }
                needsLoad = false
            }.onEach {
                selectedFilterFlow.update { _ ->
                    filterListFlow.value?.find { item ->
                        item.code == keyword
                    }
                }
                // Options are changed in place, so the cached list keeps these flags. Each option
                // is unchecked first, so options dropped from the ReportVM list lose their check.
                // For example, with keyword "author" and authorFilters holding only option A, A
                // ends checked and every other option unchecked. With any other keyword, all
                // options end unchecked.
                selectedFilterFlow.value?.data?.forEach {
                    it.isCheck = false
                    when (keyword) {
                        "author" -> {
                            if (vm.authorFilters?.contains(it) == true) {
                                it.isCheck = true
                            }
                        }

                        "org_name_abbreviation" -> {
                            if (vm.orgNameFilters?.contains(it) == true) {
                                it.isCheck = true
                            }
                        }

                        "bond_name" -> {
                            if (vm.bondNameFilters?.contains(it) == true) {
                                it.isCheck = true
                            }
                        }
                    }
                }
                loadState = LoadState.SUCCEED
            }.flowOn(Dispatchers.Main).catch {
                loadState = LoadState.FAILURE
            }.launchIn(scope)
        } else {
            // Same selection as the network path, run at once on the cached list. A null cache
            // leaves selectedFilterFlow null, yet the state still becomes SUCCEED.
            selectedFilterFlow.update { _ ->
                filterListFlow.value?.find { item ->
                    item.code == keyword
                }
            }
            selectedFilterFlow.value?.data?.forEach {
                it.isCheck = false
                when (keyword) {
                    "author" -> {
                        if (vm.authorFilters?.contains(it) == true) {
                            it.isCheck = true
                        }
                    }

                    "org_name_abbreviation" -> {
                        if (vm.orgNameFilters?.contains(it) == true) {
                            it.isCheck = true
                        }
                    }

                    "bond_name" -> {
                        if (vm.bondNameFilters?.contains(it) == true) {
                            it.isCheck = true
                        }
                    }
                }
            }
            loadState = LoadState.SUCCEED
        }
    }

    /**
     * Makes the next fetchFilters request the list again even though one is cached.
     */
    fun resetNeedsLoad() {
        needsLoad = true
    }

}
