package com.rallato.clientapp.container.global.home.channel.filter.industry

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.container.global.home.channel.filter.industry.bean.Industry
import com.rallato.clientapp.container.global.home.channel.filter.industry.bean.WrapIndustry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * The industry tree of one filter panel, loaded from [url]; every level with children gets an
 * "all" entry first, labelled by [getAllLabel] at the top level and "全<parent>" below it.
 */
open class IndustryInnerViewModel(private val url: String?) : ViewModel() {

    private val mutableState = MutableLiveData<IndustryListState>()

    internal val state: MutableLiveData<IndustryListState> = mutableState

    open fun getAllLabel(): String = "全部"

    init {
        loadIndustries()
    }

    fun loadIndustries() {
        val path = url ?: return
        mutableState.value = IndustryListState.Idle()
        createApi().get(path)
            .asSafeFlow(WrapIndustry::class.java)
            .map { wrap ->
                val list = wrap.data.toMutableList()
                list.forEach { addAllOption(it) }
                list
            }
            .flowOn(Dispatchers.IO)
            .onEach {
                // The label is read here, on the main thread after the request, when a subclass's
                // own fields are set.
                it.add(0, Industry(industry_name = getAllLabel()))
                mutableState.value = IndustryListState.Loaded(it)
            }
            .catch { mutableState.value = IndustryListState.Failed() }
            .launchIn(viewModelScope)
    }

    private fun addAllOption(data: Industry) {
        val children = data.children ?: return
        children.forEach { addAllOption(it) }
        data.children = if (children.isEmpty()) null else children.toMutableList().apply {
            add(0, Industry(data.id, industry_name = "全${data.industry_name}"))
        }
    }
}
