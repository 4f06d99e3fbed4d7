/*
 * Loads the tab and sort options and holds the current filter choices. Construction starts one
 * request, and state then moves from Loading to either Success or Error. Only Error lets retryLoad
 * send the request again, and resetSelection puts the choices back to their defaults.
 */
package com.rallato.clientapp.container.global.home.channel.policy

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class PolicyTabViewModel : ViewModel() {

    /** 选中的频道类型 */
    var selectedTab: PolicyFilter? = null

    /** 选中的排序方式 */
    var selectedSort: PolicyFilter? = null

    /** 搜索关键字 */
    var keyword: String? = null

    private val mutableState = MutableLiveData<PolicyTabState>()

    /** 搜索筛选的状态 */
    val state: MutableLiveData<PolicyTabState> = mutableState

    init {
        getTypeConfig()
    }

    /**
     * 重新拉取搜索筛选
     */
    fun retryLoad() {
        // Calls made during Loading or Success are ignored, so a second request is never started
        // alongside one in progress.
        if (mutableState.value is PolicyTabState.Error) {
            getTypeConfig()
        }
    }

    /**
     * 拉取搜索筛选
     */
    private fun getTypeConfig() {
        // setValue must run on the main thread, so this method must be called from there.
        mutableState.value = PolicyTabState.Loading()
        val params = mapOf(
            "group" to "app",
            "key" to "zc_app_tab_condition_815"
        )
        // flowOn moves only the request and the mapping to IO, while onEach and catch run in
        // viewModelScope on main.
        createApi()
            .postJsonResponse("/qzd-bff-app/dictionary/getConfig", params)
            .asSafeFlow(WrapPolicyFilterTab::class.java)
            .map {
                it.data
            }
            .flowOn(Dispatchers.IO)
            .onEach {
                // An existing choice survives reloads; otherwise the first tab is chosen, and null
                // or empty tabs leave the choice null.
                selectedTab = if (!it.zc_app_tab.isNullOrEmpty() && selectedTab == null) {
                    it.zc_app_tab?.get(0)
                } else {
                    selectedTab
                }
                mutableState.value = PolicyTabState.Success(it)
            }
            .catch {
                // Because catch comes after onEach, a failure in either the request or the success
                // handling ends in Error.
                mutableState.value = PolicyTabState.Error()
            }
            .launchIn(viewModelScope)
    }

    /**
     * 重置搜索筛选配置
     */
    fun resetSelection() {
        (mutableState.value as? PolicyTabState.Success)?.tabAndSort?.zc_app_tab?.firstOrNull()?.let {
            // This happens only after a successful load; before that, selectedTab keeps its value
            // while the sort and keyword are still cleared.
            selectedTab = it
        }
        selectedSort = null
        keyword = null
    }
}
