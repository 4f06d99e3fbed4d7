/*
 * Loads risk-collect type counts from a JSON endpoint and publishes them as RiskUiState through
 * LiveData. The response is parsed by asSafeFlow on the IO dispatcher. Zero-count types are
 * dropped, an all-types entry is prepended, and the entry matching selectedType is marked.
 * Changing selectedType raises changedFlag, whether the UI does it or the fallback does when the
 * selected type has vanished.
 */
package com.rallato.clientapp.me.content.content.risk

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class RiskViewModel : ViewModel() {
    private val _stateLive = MutableLiveData<RiskUiState>()
    val state: MutableLiveData<RiskUiState> = _stateLive

    /**
     * Only a real change raises changedFlag; assigning the current value leaves it untouched.
     */
    var selectedType: Int = 0
        set(value) {
            if (value != field) {
                field = value
                changedFlag.value = true
            }
        }

    val changedFlag = MutableLiveData(false)

    /**
     * Runs after the property initializers because viewModelScope uses Dispatchers.Main.immediate,
     * so onStart can write _stateLive synchronously inside this call.
     */
    init {
        loadRiskTypes()
    }

    /**
     * Each call launches a new collection in viewModelScope; state goes Loading, then Success or
     * Error.
     */
    fun loadRiskTypes() {
        // Example: selectedType 5, with response types 3 (count 2) and 5 (count 0). Type 5 is
        // filtered out and, when no entry matches, selectedType goes to 0 through its setter,
        // raising changedFlag. The prepended first entry is then selected. catch sits below
        // onStart and onEach, so failures there also end in Error.
        createApi()
            .postJsonResponse("/qzd-bff-app/qzd/v1/collect/new/findRiskCollectTypeCount")
            .let { it.asSafeFlow(WrapRiskType::class.java) }
            .flowOn(Dispatchers.IO)
            .let { RiskTypeMapFlow(it) }
            .let { AllTypeFlow(it) }
            .onEach { it.forEach { r -> if (r.type == selectedType) r.isSelect = true } }
            // Fall back to the first entry when the selected type is no longer present
            .onEach { if (it.none { r -> r.isSelect }) ::selectedType.set(0).also { _ -> it.firstOrNull()?.isSelect = true } }
            .onEach { _stateLive.value = RiskUiState.Success(it) }
            .onStart { _stateLive.value = RiskUiState.Loading() }
            .catch { _stateLive.value = RiskUiState.Error() }
            .launchIn(viewModelScope)
    }

    /**
     * For each WrapRiskType, emits its data without zero-count types; an all-zero response yields
     * an empty list.
     */
    private class RiskTypeMapFlow(private val source: Flow<WrapRiskType>) : Flow<List<RiskType>> {
        override suspend fun collect(collector: FlowCollector<List<RiskType>>) = FlowCollector<WrapRiskType> { rt ->
            rt.data.filter { it.count > 0 }.let { collector.emit(it) }
        }.let { source.collect(it) }
    }

    /**
     * Copies each list and inserts a RiskType built only from a type name at index 0, so the list
     * passed on always has at least one entry.
     */
    private class AllTypeFlow(private val source: Flow<List<RiskType>>) : Flow<List<RiskType>> {
        override suspend fun collect(collector: FlowCollector<List<RiskType>>) = FlowCollector<List<RiskType>> { c ->
            c.toMutableList()
                .apply { add(0, RiskType(typeName = "全部类型")) }
                .let { collector.emit(it) }
        }.let { source.collect(it) }
    }
}
