/*
 * Supplies the region filter with hot cities and with RegionSelection objects kept per tag.
 * Construction starts the hot city request in viewModelScope, and the result reaches observers
 * through hotCities.
 */
package com.rallato.clientapp.container.global.home.channel.filter.region

import android.util.ArrayMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * **************************************************************
 * 模块名称：地区View Model
 * **************************************************************
 */
class RegionViewModel : ViewModel() {
    private val hotCitiesData = MutableLiveData<List<HotCity>>()
    val hotCities: MutableLiveData<List<HotCity>> = hotCitiesData
    var selectedCity = MutableLiveData<HotCity>()
        private set

    // 按tag缓存的地区选择
    private val selectionCache = ArrayMap<String, RegionSelection>()

    init {
        loadHotCities()
    }

    fun clearCache() {
        selectionCache.clear()
    }

    /**
     * Creates a selection on first use of a tag and returns that same instance until clearCache
     * drops it, so different tags keep separate state.
     */
    fun getSelection(tag: String): RegionSelection {
        var selection = selectionCache[tag]
        if (selection == null) {
            selection = RegionSelection()
            selectionCache[tag] = selection
        }
        return selection
    }

    /**
     * The request, parsing and null check run on Dispatchers.IO through flowOn. Any failure,
     * including a null data list, is swallowed by catch and leaves hotCities unset. onEach sets
     * the list on the scope's dispatcher.
     */
    private fun loadHotCities(): Job = createApi().get("qzd-bff-app/qzd/v1/hotCity")
        .asSafeFlow(WrapHotCity::class.java)
        .map { it.data ?: throw NullPointerException("$it cannot map to null") }
        .flowOn(Dispatchers.IO)
        .catch { }
        .onEach { hotCitiesData.value = it }
        .launchIn(this.viewModelScope)
}
