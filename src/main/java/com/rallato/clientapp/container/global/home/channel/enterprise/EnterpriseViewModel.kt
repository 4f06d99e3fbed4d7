/*
 * Holds the state of an enterprise search filter page: it loads the tree of advanced filter
 * conditions (tabs, their items, and each item's options or sub-groups of options) into a LiveData
 * state and marks options as selected. getMoreFilter publishes Loading and then either the list or
 * Empty, and also picks the featureCode/businessCode pair that queryRights later sends to fetch
 * the remaining rights count into page. Every selection method reads and mutates the option
 * objects inside the current FilterListState, so they do nothing while the state is Loading or
 * Empty. saveParams records how many conditions were applied, so the page can later compare that
 * with countSelected.
 */
package com.rallato.clientapp.container.global.home.channel.enterprise

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.container.global.home.channel.bean.FilterBean
import com.rallato.clientapp.container.global.home.channel.enterprise.more.bean.FilterItem
import com.rallato.clientapp.container.global.home.channel.enterprise.more.bean.MoreFilter
import com.rallato.clientapp.container.global.home.channel.enterprise.more.bean.TabMoreFilter
import com.rallato.clientapp.container.global.home.channel.enterprise.more.bean.WrapRights
import com.rallato.clientapp.container.global.home.channel.enterprise.more.bean.WrapTabMoreFilter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

class EnterpriseViewModel : ViewModel() {

    /** 剩余权益次数（接口返回），加载筛选条件时重置为 1 */
    var page: Int = 0

    /** 页面状态 LiveData */
    private val stateLiveData = MutableLiveData<EnterpriseFilterState>()

    /** 对外暴露的状态 */
    val liveState: MutableLiveData<EnterpriseFilterState> = stateLiveData

    /**
     * Loading starts when the view model is built, so the page observes Loading at once.
     */
    init {
        getMoreFilter()
        page = 1
    }

    /**
     * Filled by getMoreFilter from the loaded tree and sent by queryRightsApi; both stay null
     * until a load finds a matching tab or item.
     */
    var featureCode: String? = null
    var businessCode: String? = null

    /**
     * The search conditions go as a JSON string under searchKey. The onEach comes after flowOn, so
     * page is written on the collector's context, not on the IO thread.
     */
    private fun queryRightsApi(json: JSONObject): Flow<Int> {
        //int 剩余次数
        val bodyParams = JSONObject().apply {
            put("businessCode", businessCode)
            put("featureCode", featureCode)
            put("clientCode", 0)
            put("searchKey", json.toString())
        }
        val requestBody = RequestBody.create(
            "application/json;charset=utf-8".toMediaTypeOrNull(),
            bodyParams.toString()
        )
        return createApi().postBody("/qzd-bff-app/app/index/findEquityRecordForComprehensive", requestBody)
            .asSafeFlow(WrapRights::class.java)
            .map { it.data.remainingQuantity }
            .flowOn(Dispatchers.IO)
            .onEach { page = it }
    }

    /** 查询剩余权益次数，失败时忽略 */
    fun queryRights(params: JSONObject) {
        // Errors are swallowed, so on failure page keeps its previous value.
        queryRightsApi(params)
            .catch { }
            .launchIn(viewModelScope)
    }

    /** 刷新筛选列表（清空已选） */
    fun refresh() {
        // Selection must be cleared first, because getMoreFilter replaces the state with Loading
        // and the old tree can no longer be reached.
        clearSelection()
        getMoreFilter()
    }

    /**
     * 根据 [conditions] 恢复选中态：遍历 Tab/Item，取 code→value 从 [conditions] 匹配并置选中。
     */
    fun restoreSelection(conditions: JSONObject?) {
        deselectAll()
        getTabFilters()?.forEach { tab ->
            tab.tab_list.forEach { item ->
                val code = item.code
                // Three cases: a single-choice item with componentType 1 reads a plain string; an
                // item with sub-groups in list1 reads an array and matches each value in every
                // sub-group; any other item reads an array against its own list. Only the first
                // option with a matching code is marked.
                when {
                    !item.isMultiple && item.componentType == 1 -> {
                        val value = conditions?.optString(code)
                        if (value != null) {
                            item.list?.firstOrNull { it.code == value }?.isSelect = true
                        }
                    }
                    !item.list1.isNullOrEmpty() -> {
                        val values = conditions?.optJSONArray(code)
                        values?.let {
                            repeat(it.length()) { i ->
                                val v = it.get(i)
                                item.list1?.forEach { sub ->
                                    sub.list?.firstOrNull { opt -> opt.code == v }?.isSelect = true
                                }
                            }
                        }
                    }
                    else -> {
                        val values = conditions?.optJSONArray(code)
                        values?.let {
                            repeat(it.length()) { i ->
                                val v = it.get(i)
                                item.list?.firstOrNull { opt -> opt.code == v }?.isSelect = true
                            }
                        }
                    }
                }
            }
        }
    }

    /** 重置清空已选 */
    fun clearSelection() {
        deselectAll()
    }

    /** 取消全部选中（公共） */
    fun deselectAll() {
        // The flags are reset in place on the objects held by the current state, so observers see
        // the change only when they read the tree again.
        getTabFilters()?.forEach { tab ->
            tab.tab_list.forEach { item ->
                item.list?.forEach { it.isSelect = false }
                item.list1?.forEach { sub ->
                    sub.list?.forEach { it.isSelect = false }
                }
            }
        }
    }

    /**
     * 清空已选后，找到 code 与 [data] 一致的筛选项，将其 list 中出现在 data.list 的条目置选中。
     */
    fun applyFilter(data: FilterBean) {
        // Only the top-level list of each item whose code matches is touched; options in list1
        // stay cleared. If several items share that code, all of them get the options selected.
        clearSelection()
        getTabFilters()?.forEach { tab ->
            tab.tab_list.forEach { item ->
                if (item.code == data.code) {
                    item.list?.forEach { opt ->
                        if (data.list.any { it.code == opt.code }) opt.isSelect = true
                    }
                }
            }
        }
    }

    /**
     * 是否有带 featureCode 的筛选项存在选中条目
     */
    fun hasFeatureSelected(): Boolean {
        // Only options in an item's own list count; selections inside list1 sub-groups are not
        // checked here.
        val list = (stateLiveData.value as? EnterpriseFilterState.FilterListState)?.moreFilter
            ?: return false
        return list.any { filter ->
            filter.tab_list.any {
                it.list?.firstOrNull { option -> option.isSelect } != null
                        && !it.featureCode.isNullOrEmpty()
            }
        }
    }

    /**
     * 获取已选条件总数
     */
    fun countSelected(): Int {
        // Options with an empty code are skipped. Example: two coded options selected in a list,
        // plus one in a list1 sub-group, gives 3.
        val list = (stateLiveData.value as? EnterpriseFilterState.FilterListState)?.moreFilter
            ?: return 0
        var count = 0
        list.forEach { filter ->
            filter.tab_list.forEach { item ->
                item.list?.forEach { if (it.isSelect && !TextUtils.isEmpty(it.code)) count++ }
                item.list1?.forEach { sub ->
                    sub.list?.forEach { if (it.isSelect && !TextUtils.isEmpty(it.code)) count++ }
                }
            }
        }
        return count
    }

    /** 获取高级筛选条件列表 */
    fun getMoreFilter() {
        page = 1
        stateLiveData.value = EnterpriseFilterState.LoadingState()
        // The onEach and catch sit after flowOn, so LiveData.value is set on viewModelScope's main
        // thread, which setValue requires.
        createApi().postJsonResponse("/qzd-bff-app/app/index/findHighLevelConditions")
            .asSafeFlow(WrapTabMoreFilter::class.java)
            .map { it.data }
            .flowOn(Dispatchers.IO)
            .onEach { data ->
                stateLiveData.value = EnterpriseFilterState.FilterListState(data)
                // The codes are taken from the first tab that has a featureCode; before that tab
                // is reached, an item with its own featureCode wins. An item without one is still
                // taken if any of its list1 sub-groups has one, and then the item's own, empty,
                // codes are copied. return@onEach only ends this emission's scan.
                for (tabFilter in data) {
                    if (tabFilter.featureCode.isNullOrEmpty()) {
                        for (item in tabFilter.tab_list) {
                            if (item.featureCode.isNullOrEmpty()) {
                                val list = item.list1
                                if (list.isNullOrEmpty()) {
                                    continue
                                }
                                if (list.any { !it.featureCode.isNullOrEmpty() }) {
                                    featureCode = item.featureCode
                                    businessCode = item.businessCode
                                    return@onEach
                                }
                            } else {
                                featureCode = item.featureCode
                                businessCode = item.businessCode
                                return@onEach
                            }
                        }
                    } else {
                        featureCode = tabFilter.featureCode
                        businessCode = tabFilter.businessCode
                        break
                    }
                }
            }.catch {
                // On failure featureCode and businessCode keep the values of any earlier load.
                stateLiveData.value = EnterpriseFilterState.EmptyState()
            }.launchIn(viewModelScope)
    }

    /** How many 「更多筛选」 conditions the shown list was loaded with (set by saveParams). */
    var appliedCount = 0
        private set

    /** The usage-limit code of the last failed load; the page sets it back to 0 once handled. */
    var errorCode = 0

    /**
     * Called with the params of the list just shown; the conditions they hold (each code of an
     * array, or a single value) become appliedCount.
     */
    fun saveParams(params: JSONObject) {
        // Each array adds its length and any other value adds 1. For example,
        // {"a":["x","y"],"b":"z"} gives 3.
        appliedCount = params.keys().asSequence().sumOf { (params.opt(it) as? JSONArray)?.length() ?: 1 }
    }

    /** Whether the selection still holds as many conditions as the shown list was loaded with. */
    fun isUnchanged(): Boolean = countSelected() == appliedCount

    /** A new keyword: the selection and what was applied are dropped. */
    fun clearAll() {
        // Only the selection and appliedCount are cleared; the loaded tree and the codes stay as
        // they are.
        clearSelection()
        appliedCount = 0
    }

    /** The login changed: as clearAll, and the stored limit code too. */
    fun reset() {
        clearAll()
        // Done after clearAll, so a login change also forgets the last usage-limit code.
        errorCode = 0
    }

    /** 当前筛选 Tab 列表 */
    fun getTabFilters(): List<TabMoreFilter>? {
        // Returns null while the state is Loading or Empty; callers use ?. and then do nothing.
        return (stateLiveData.value as? EnterpriseFilterState.FilterListState)?.moreFilter
    }
}
