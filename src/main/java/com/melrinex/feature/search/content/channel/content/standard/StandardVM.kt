/*
 * Holds the filter state for the standard search channel as Compose state and turns it into
 * request parameters for the ChannelVM base. On creation, it requests the filter options from a
 * dictionary endpoint and publishes them through filterFlow. Setters replace the status, type and
 * date-range values, and setDirty flags a change. applyFilter then calls submitFilters, which
 * builds a JSON object from the complete ranges and non-empty lists, stores it in requestParams
 * and calls refresh. search drops requestParams and all filters before delegating to the base
 * search.
 */
package com.melrinex.feature.search.content.channel.content.standard

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.melrinex.feature.search.content.SearchChannel
import com.melrinex.feature.search.content.channel.mvvm.ChannelVM
import com.melrinex.vendor.http.decodeFromString
import com.melrinex.vendor.http.handleResult
import com.melrinex.vendor.http.postFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.datetime.LocalDate
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

class StandardVM(chanel: SearchChannel) : ChannelVM(chanel) {
    private val searchTriggered = mutableStateOf(false)
    /**
     * Enabled while loadingFlag is false, or during loading once searchTriggered has been set.
     */
    private val searchEnabled = derivedStateOf {
        !loadingFlag || searchTriggered.value
    }

    /**
     * Set when the selection has changed since the last submit. applyFilter submits only while it
     * is true, and submitFilters clears it.
     */
    private val dirty = mutableStateOf(false)
    private val selectedOption = mutableStateOf<StandardFilterType?>(null)
    /**
     * getStatusList and getTypeList return these same list instances, and clearFilters replaces
     * the state value with new empty lists.
     */
    private val statusList = mutableStateOf<MutableList<String>>(mutableListOf())
    private val typeList = mutableStateOf(mutableListOf<String>())
    /**
     * Either end may be null. submitFilters sends a range only when both ends are set.
     */
    private val implementationDateRange =
        mutableStateOf<Pair<LocalDate?, LocalDate?>>(null to null)
    private val pubDateRange = mutableStateOf<Pair<LocalDate?, LocalDate?>>(null to null)

    /**
     * Filter options from loadStandardFilter. It stays null until a response arrives, and stays
     * null if the request fails.
     */
    private val mutableFilterFlow = MutableStateFlow<StandardFilterBean?>(null)
    /**
     * Read-only view of the same flow instance, handed out by getFilterFlow.
     */
    private val filterFlow = mutableFilterFlow as StateFlow<StandardFilterBean?>

    init {
        // The request starts as soon as the VM is built and runs in viewModelScope, so it ends
        // with the VM.
        loadStandardFilter()
    }

    override fun search(searchKey: String) {
        // Parameters and filters are cleared before super.search runs, so a new keyword starts
        // unfiltered. The trigger flag is reset afterwards.
        requestParams = null
        clearFilters()
        super.search(searchKey)
        setSearchTriggered(false)
    }

    fun isSearchTriggered(): Boolean = searchTriggered.value
    fun getImplementationDateRange(): Pair<LocalDate?, LocalDate?> = implementationDateRange.value
    fun getPubDateRange(): Pair<LocalDate?, LocalDate?> = pubDateRange.value
    fun getSelectedOption(): StandardFilterType? = selectedOption.value
    fun getFilterFlow(): StateFlow<StandardFilterBean?> = filterFlow
    fun getStatusList(): MutableList<String> = statusList.value
    fun getTypeList(): MutableList<String> = typeList.value
    fun isDirty(): Boolean = dirty.value
    fun getSearchEnabled(): Boolean = searchEnabled.value

    private val showFilterDialog = mutableStateOf(false)
    fun isShowFilterDialog(): Boolean = showFilterDialog.value
    fun setShowFilterDialog(value: Boolean) {
        showFilterDialog.value = value
    }

    /** A confirmed selection closes the filter sheet; the content applies it once the sheet is closed. */
    fun onFilterReset() {
        setShowFilterDialog(false)
        setSelectedOption(null)
    }

    /** Submits the pending selection when it changed since the last submit. */
    fun applyFilter() {
        if (isDirty()) submitFilters()
    }

    /**
     * Leaves dirty, selectedOption and requestParams as they are. Only search also drops
     * requestParams.
     */
    fun clearFilters() {
        statusList.value = mutableListOf()
        typeList.value = mutableListOf()
        implementationDateRange.value = null to null
        pubDateRange.value = null to null
    }

    fun submitFilters() {
        // Cleared before building, so a later applyFilter will not resubmit this same selection.
        dirty.value = false
        selectedOption.value = null
        requestParams = buildJsonObject {
            // A range is sent only when both ends are set. For example, start 2024-01-01 with a
            // null end adds no implementation date keys at all.
            implementationDateRange.value.let { range ->
                range.first?.let { start ->
                    range.second?.let { end ->
                        put("implementation_date_start", CalendarMath.formatDate(start))
                        put("implementation_date_end", CalendarMath.formatDate(end))
                    }
                }
            }
            pubDateRange.value.let { range ->
                range.first?.let { start ->
                    range.second?.let { end ->
                        put("pub_date_start", CalendarMath.formatDate(start))
                        put("pub_date_end", CalendarMath.formatDate(end))
                    }
                }
            }
            // Empty lists are omitted rather than sent as empty arrays.
            if (typeList.value.isNotEmpty()) {
                putJsonArray("standard_type") {
                    typeList.value.forEach { add(it) }
                }
            }
            if (statusList.value.isNotEmpty()) {
                putJsonArray("standard_status") {
                    statusList.value.forEach { add(it) }
                }
            }
        }.let {
            // With nothing selected the object is empty, and requestParams becomes null, the same
            // as after search.
            if (it.isEmpty()) null
            else it
        }

        // Called only after requestParams has been assigned above.
        refresh()
    }

    /**
     * 设置搜索触发标志
     *
     * @param value 搜索触发状态
     */
    fun setSearchTriggered(value: Boolean) {
        searchTriggered.value = value
    }

    /**
     * 设置实施日期范围筛选条件
     *
     * @param value Pair(开始日期, 结束日期)  两个LocalDate均为nullable类型，当start/end为null时表示未设置对应边界
     */
    fun setImplementationDateRange(value: Pair<LocalDate?, LocalDate?>) {
        implementationDateRange.value = value
    }

    /**
     * 设置发布日期范围筛选条件
     *
     * @param value Pair(开始日期, 结束日期)  两个LocalDate均为nullable类型，当start/end为null时表示未设置对应边界
     */
    fun setPubDateRange(value: Pair<LocalDate?, LocalDate?>) {
        pubDateRange.value = value
    }

    /**
     * 设置脏数据标记
     *
     * @param value 脏数据标记状态
     */
    fun setDirty(value: Boolean) {
        dirty.value = value
    }

    /**
     * 设置当前选定的过滤选项
     *
     * @param value 过滤类型枚举实例，可为null表示清除选择
     */
    fun setSelectedOption(value: StandardFilterType?) {
        selectedOption.value = value
    }

    /**
     * 更新标准类型列表
     *
     * @param list 需要替换的标准类型列表（MutableList<String>）
     */
    fun setTypeList(list: MutableList<String>) {
        typeList.value = list
    }

    /**
     * 更新标准状态列表
     *
     * @param list 需要替换的标准状态列表（MutableList<String>）
     */
    fun setStatusList(list: MutableList<String>) {
        statusList.value = list
    }

    /**
     * 从远程API获取标准筛选数据并更新到内部状态，请求或解析失败时忽略错误
     */
    private fun loadStandardFilter() {
        // Posts the group and key to the config endpoint and decodes the body as
        // WrapStandFilterBean. Its data is then pushed into mutableFilterFlow. flowOn moves the
        // request and decoding onto Dispatchers.IO, while onEach runs in viewModelScope's context.
        // catch sits last, so it swallows errors from the request, the decoding and the update
        // alike, and the flow keeps its previous value.
        val serializer = WrapStandFilterBean.serializer()
        "/qzd-bff-app/dictionary/getConfig".postFlow(
            mapOf("group" to "app", "key" to "standard_type_status"),
        ).map { decodeFromString(it, serializer) }
            .handleResult(false).map { it.data }.flowOn(Dispatchers.IO)
            .onEach { data -> mutableFilterFlow.update { data } }
            .catch { }.launchIn(viewModelScope)
    }
}
