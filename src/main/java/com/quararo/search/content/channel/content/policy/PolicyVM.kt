/*
 * Holds the search filters for the policy channel and turns them into the request parameters that
 * ChannelVM loads with. loadTabConfig fills the tab list and loadTypeConfig fills the sort options
 * per tab; both fetch in viewModelScope and drop any error. selectTab remembers a tab, and
 * loadTabConfig selects it again by code once the list arrives. The UI sets the Compose state
 * fields, then calls applyFilters to build the query and refresh, or reset2 to clear everything.
 */
package com.quararo.search.content.channel.content.policy

import com.melrinex.vendor.http.service

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.melrinex.feature.search.content.SearchChannel
import com.melrinex.feature.search.content.channel.mvvm.ChannelVM
import com.melrinex.vendor.http.assembleFlow
import feature.search.level.levelCodeOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class PolicyVM(chanel: SearchChannel) : ChannelVM(chanel) {

    /**
     * Set by selectTab and cleared by search; loadTabConfig matches against it by code.
     */
    private var selectedTab: PolicyTabFilter? = null

    var tabAndSort: PolicyTabAndSort? = null
        private set

    var queryParams by mutableStateOf<FilterKind?>(null)

    var isLoading by mutableStateOf(false)


    var isShowAll by mutableStateOf(false)

    /**
     * True when the parent's loadingFlag is false or when isShowAll is set.
     */
    val resetAllowed by derivedStateOf {
        !loadingFlag || isShowAll
    }


    var selectedTabState by mutableStateOf<PolicyTabFilter?>(null)

    var sortFilter by mutableStateOf<PolicyFilter?>(null)

    var isHasError by mutableStateOf(false)

    var selectedLabel by mutableStateOf("不限")


    private var mutableTabs = MutableStateFlow(emptyList<PolicyTabFilter>())
    val tabs: StateFlow<List<PolicyTabFilter>> = mutableTabs

    override fun search(searchKey: String) {
        super.search(searchKey)
        selectedTab = null
        reset2()
    }

    override fun onLoadFinished() {
        super.onLoadFinished()
        // Inserts a count header only on the first page, for a tab with a positive code, when
        // results exist. For example, total 37 on tab code 2 puts PolicyTitle("37", sortFilter) at
        // index 0.
        if (isFirstPageLoaded && (selectedTabState?.code ?: 0) > 0 && total > 0) {
            items.toMutableList().let {
                it.add(0, PolicyTitle(total.toString(), sortFilter))
                items = it
            }
        }
    }

    fun getSortOptions(): List<PolicyFilter> {
        // A tab whose dataType is "projectinfo" gets sort_1; every other tab, and no tab, gets
        // sort. Both are empty until loadTypeConfig has stored tabAndSort.
        return if (selectedTabState?.dataType == "projectinfo") {
            tabAndSort?.sort_1 ?: emptyList()
        } else {
            tabAndSort?.sort ?: emptyList()
        }
    }


    fun loadTabConfig() {
        service.getWithSignature("/qzd-bff-app/app/index/fidPolicyTabVO")
            .assembleFlow<WrapPolicyTabFilter>()
            .map { it.data }
            .onEach { list ->
                mutableTabs.update { list ?: emptyList() }
                if (selectedTabState == null) {
                    selectedTabState = list?.firstOrNull()
                }
                // The net result is the tab whose code matches the remembered selectedTab, or else
                // the first tab, or null when the list is empty.
                val t = selectedTab
                selectedTabState = if (t != null) {
                    mutableTabs.value.firstOrNull { t.code == it.code }
                } else {
                    null
                }
                if (selectedTabState == null) {
                    selectedTabState = mutableTabs.value.firstOrNull()
                }
            }
            .catch {
                // do nothing
            }
            .flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }

    fun loadTypeConfig() {
        val params = mutableMapOf<String, String>()
        params["group"] = "app"
        params["key"] = "zc_app_tab_condition_815"
        service.getWithSignature(
            "/qzd-bff-app/dictionary/getConfig", params
        ).assembleFlow<WrapPolicyFilterTab>()
            .map {
                // map is used only for this side effect; nothing downstream reads the mapped
                // value.
                this@PolicyVM.tabAndSort = it.data
            }
            .catch {
                // do nothing
            }
            .flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }

    /**
     * Clears the filters and request parameters but does not call refresh, so no reload starts
     * here.
     */
    fun reset2() {
        this@PolicyVM.isLoading = false
        queryParams = null
        isShowAll = false
        selectedLabel = "不限"
        selectedTabState = mutableTabs.value.firstOrNull()
        sortFilter = null
        setRequestParams(null)
    }

    fun applyFilters(
        address: JsonObject? = null,
        industryParams: JsonObject? = null,
        departmentId: String? = null,
    ) {
        isLoading = false
        queryParams = null
        val jsonObject = buildJsonObject {
            selectedTabState?.let {
                put("zcAppTab", it.code)
                // sortType is sent only when a tab is also selected.
                sortFilter?.let { sort ->
                    put("sortType", sort.code)
                }
            }
            address?.let {
                put("areaDTO", buildJsonArray {
                    add(it)
                })
            }

            selectedLabel.levelCodeOf()?.let {
                put("projectGrade", it)
            }

            // Industry keys are copied flat into the same object, so a key that repeats an earlier
            // one replaces that value.
            industryParams?.let { jo ->
                jo.forEach {
                    put(it.key, it.value)
                }
            }
            departmentId?.let {
                put("childCategory", it)
            }
        }
        // With only tab code 3 and sort code 1 selected, the request becomes
        // {"policyQuery":{"zcAppTab":3,"sortType":1}}. When nothing is set, the parameters are
        // cleared instead.
        if (jsonObject.isNotEmpty()) {
            val params = buildJsonObject {
                put("policyQuery", jsonObject)
            }
            setRequestParams(params)
        } else {
            setRequestParams(null)
        }
        refresh()
    }

    // Remembers the tab to select again once the tab list is loaded.
    fun selectTab(tab: PolicyTabFilter) {
        selectedTab = tab
    }
}
