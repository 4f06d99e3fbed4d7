/*
 * Holds the filter state for a report search channel and turns it into the JSON body that the
 * channel refreshes with. getFilterData loads the filter options into filterStateFlow. The UI then
 * flips each option's check flag and sets the Compose-backed fields, and submit turns them into
 * request params before calling refresh. After a successful first page, updateSelectionState saves
 * the applied choices as SelectedFilters, so that a later failed load can put them back. MoreMemo
 * is a smaller save of the "more" panel choices, written by updateMemo and put back by
 * restoreMemo, and search clears all of this state.
 */
package com.melrinex.feature.search.content.channel.content.report

import com.melrinex.vendor.http.service

import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.melrinex.feature.search.content.SearchChannel
import com.melrinex.feature.search.content.channel.mvvm.ChannelVM
import com.melrinex.lib.view.LoadStatus
import com.melrinex.vendor.http.decodeFromString
import com.melrinex.vendor.http.handleResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import app.report.ui.SearchHitReport

class ReportVM(channel: SearchChannel) : ChannelVM(channel) {

    /**
     * Only updateMemo sets this and search clears it, so restoreMemo does nothing until updateMemo
     * has run.
     */
    private var moreMemo: MoreMemo? = null

    /** 选择过的条件 */
    inner class SelectedFilters(
        private val type: List<KeyValue>?,
        private val industry: List<KeyValue>?,
        private val moreMemo: MoreMemo
    ) {
        /**
         * Rewrites check on every report-type and industry option, so an option ends up checked
         * only if it equals one of the saved items; a null saved list unchecks the whole group.
         * The counts are then recounted from the result. If the filter has not loaded, both lists
         * are skipped, but moreMemo.restore still runs.
         */
        fun applySelection() {
            filterStateFlow.value?.report_type?.list?.let {
                it.forEach { item ->
                    item.check = type?.contains(item) == true
                }
                reportTypeCount = it.count { item -> item.check == true }
            }
            filterStateFlow.value?.industry_algo?.list?.let {
                it.forEach { item ->
                    item.check = industry?.contains(item) == true
                }
                industryTypeCount = it.count { item -> item.check == true }
            }
            moreMemo.restore()
        }
    }

    private var selectedFilters: SelectedFilters? = null

    /**
     * Stays null until getFilterData succeeds, and every reader goes through ?., so all
     * option-list steps are no-ops before then.
     */
    private val mutableFilter: MutableStateFlow<Filter?> = MutableStateFlow(null)
    val filterStateFlow: StateFlow<Filter?> = mutableFilter

    var requestState by mutableStateOf<ReportFilterType?>(null)
    var loading by mutableStateOf(false)
    var moreVisible by mutableStateOf(false)
    /**
     * 1 is the default: buildParams sends "sort" only when the value is above 1, and resetFilters
     * puts it back to 1.
     */
    var sortType by mutableStateOf(1)
    var filterVisible by mutableStateOf(false)

    /** 时间 */
    var publishDate by mutableStateOf<KeyValue?>(null)

    /** 报告类型 */
    var reportTypeCount by mutableStateOf(0)
        /**
         * Written by buildParams, applySelection, resetFilterByType and resetFilters, so the
         * counts follow whatever check flags those methods last saw.
         */
        private set

    /** 行业筛选 */
    var industryTypeCount by mutableStateOf(0)
        private set

    var orgNameFilters by mutableStateOf<List<FilterBean>?>(null)

    var bondNameFilters by mutableStateOf<List<FilterBean>?>(null)

    var authorFilters by mutableStateOf<List<FilterBean>?>(null)

    var hasSelection by mutableStateOf(false)

    /**
     * Derived from loading and moreVisible, so Compose recomputes it only when either of them
     * changes.
     */
    private val _isSubmitDisabled: State<Boolean> = derivedStateOf {
        !loading || moreVisible
    }

    val isSubmitDisabledState: Boolean
        get() = _isSubmitDisabled.value

    /** 获取请求参数 */
    fun getParams(): JsonObject {
        // Only getParams adds the parent's keyword; submit builds the params without it.
        return buildParams { put("keyword", super.keyword) }
    }

    /**
     * Besides building the object, this rewrites reportTypeCount and industryTypeCount. mapNotNull
     * keeps only checked options that have a non-null code, so the count is of sent codes. For
     * example, two checked options with codes give a two-element reportTypeList and a count of 2,
     * while none checked leaves out the key and gives a count of 0.
     */
    private fun buildParams(others: (JsonObjectBuilder.() -> Unit)? = null): JsonObject {
        return buildJsonObject {
            others?.invoke(this)
            if (sortType > 1) {
                put("sort", sortType)
            }
            publishDate?.let { put("publishDate", it.code) }

            val reportTypes = filterStateFlow.value?.report_type?.list?.mapNotNull {
                if (it.check == true) it.code else null
            }
            reportTypeCount = reportTypes?.size ?: 0
            if (!reportTypes.isNullOrEmpty()) {
                putJsonArray("reportTypeList") { putReportTypes(reportTypes) }
            }

            val industryTypes = filterStateFlow.value?.industry_algo?.list?.mapNotNull {
                if (it.check == true) it.code else null
            }
            industryTypeCount = industryTypes?.size ?: 0
            if (!industryTypes.isNullOrEmpty()) {
                putJsonArray("industryTypeList") { putIndustryTypes(industryTypes) }
            }

            // Page number and featured tag are single-choice here: only the first checked option's
            // code is sent, even if more than one is checked.
            filterStateFlow.value?.page_num?.list?.firstOrNull { it.check == true }
                ?.let { put("pageNum", it.code) }
            filterStateFlow.value?.featured_tag?.list?.firstOrNull { it.check == true }
                ?.let { put("featuredTag", it.code) }

            // A null or empty list leaves out its key entirely, and only each FilterBean's key is
            // sent.
            orgNameFilters?.let {
                val keys = it.map { f -> f.key }
                if (keys.isNotEmpty()) {
                    put("orgNameAbbrList", JsonArray(keys.map { k -> JsonPrimitive(k) }))
                }
            }
            bondNameFilters?.let {
                val keys = it.map { f -> f.key }
                if (keys.isNotEmpty()) {
                    put("bondNameList", JsonArray(keys.map { k -> JsonPrimitive(k) }))
                }
            }
            authorFilters?.let {
                val keys = it.map { f -> f.key }
                if (keys.isNotEmpty()) {
                    put("authorList", JsonArray(keys.map { k -> JsonPrimitive(k) }))
                }
            }
        }
    }

    /**
     * Keeps the page-number and featured-tag choice and the three FilterBean list references as
     * given. restore checks only the option equal to the saved one, so a null saved choice sets
     * every option's check to false. It then assigns the lists back to the view model.
     */
    inner class MoreMemo(
        private val pageNum: KeyValue?,
        private val featuredTag: KeyValue?,
        private val publicFilter: List<FilterBean>?,
        private val stokeFilter: List<FilterBean>?,
        private val authorsFilter: List<FilterBean>?
    ) {
        fun restore() {
            filterStateFlow.value?.page_num?.list?.forEach { it.check = it == pageNum }
            filterStateFlow.value?.featured_tag?.list?.forEach { it.check = it == featuredTag }
            this@ReportVM.orgNameFilters = publicFilter
            this@ReportVM.bondNameFilters = stokeFilter
            this@ReportVM.authorFilters = authorsFilter
        }
    }

    companion object {
        /**
         * Adds each code as a string element; a null list adds nothing.
         */
        private fun JsonArrayBuilder.putReportTypes(reportTypes: List<String>?) {
            reportTypes?.forEach { add(it) }
        }

        private fun JsonArrayBuilder.putIndustryTypes(industryTypes: List<String>?) {
            industryTypes?.forEach { add(it) }
        }
    }

    /**
     * Saves the current "more" panel choices so that a later restoreMemo returns exactly to this
     * point.
     */
    fun updateMemo() {
        moreMemo = MoreMemo(
            filterStateFlow.value?.page_num?.list?.firstOrNull { it.check == true },
            filterStateFlow.value?.featured_tag?.list?.firstOrNull { it.check == true },
            orgNameFilters,
            bondNameFilters,
            authorFilters
        )
    }

    fun restoreMemo() {
        moreMemo?.restore()
    }

    /**
     * Requests the filter configuration, then decodes it and unwraps it with handleResult(false)
     * on the IO dispatcher. It puts the data field into mutableFilter. Errors are swallowed by
     * catch, so on failure the filter keeps its previous value, which is null on the first call.
     * Each call starts a new collection in viewModelScope.
     */
    fun getFilterData() {
        val wrapFilterCall = service.getWithSignature(
            "/qzd-bff-app/dictionary/getConfigObject",
            mapOf(
                "group" to "enterprise",
                "key" to "research_report_filter"
            )
        )
        val serializer = WrapFilter.serializer()
        wrapFilterCall.map { decodeFromString(it, serializer) }
            .handleResult(false)
            .map { wrapFilter ->
                wrapFilter.data
            }.flowOn(Dispatchers.IO)
            .onEach { data ->
                mutableFilter.update { data }
            }.catch {
                // 加载失败时忽略
            }.launchIn(viewModelScope)
    }

    /**
     * 0 clears report types, 1 clears industries and 3 clears the "more" panel; any other value,
     * including 2, changes nothing. Setting check to null counts as unchecked, because every
     * reader tests check == true.
     */
    fun resetFilterByType(type: Int) {
        when (type) {
            0 -> {
                filterStateFlow.value?.report_type?.list?.forEach {
                    it.check = null
                }
                reportTypeCount = 0
            }

            1 -> {
                filterStateFlow.value?.industry_algo?.list?.forEach {
                    it.check = null
                }
                industryTypeCount = 0
            }

            3 -> {
                orgNameFilters = null
                authorFilters = null
                bondNameFilters = null

                filterStateFlow.value?.page_num?.list?.forEach {
                    it.check = null
                }

                filterStateFlow.value?.featured_tag?.list?.forEach {
                    it.check = null
                }
            }

            else -> {}
        }
    }

    /**
     * Returns every field to its default and sets every option's check to false. It then clears
     * the request params, but it does not refresh.
     */
    fun resetFilters() {
        loading = false
        requestState = null
        moreVisible = false
        sortType = 1
        filterVisible = false
        publishDate = null
        reportTypeCount = 0
        industryTypeCount = 0
        orgNameFilters = null
        bondNameFilters = null
        authorFilters = null
        hasSelection = false

        filterStateFlow.value?.report_type?.list?.forEach {
            it.check = false
        }
        filterStateFlow.value?.industry_algo?.list?.forEach {
            it.check = false
        }
        filterStateFlow.value?.page_num?.list?.forEach {
            it.check = false
        }
        filterStateFlow.value?.featured_tag?.list?.forEach {
            it.check = false
        }
        setRequestParams(null)
    }

    /**
     * On the first page with total > 0, a ReportTitle header is inserted: after a leading
     * SearchHitReport, or else at the top. For example, [hit, r1, r2] becomes [hit, title, r1,
     * r2], and [r1, r2] becomes [title, r1, r2].
     */
    override fun onLoadFinished() {
        super.onLoadFinished()
        if (isFirstPageLoaded) {
            if (super.total > 0) {
                val mutable = super.items.toMutableList()
                val index =
                    if (mutable[0] is SearchHitReport) 1 else 0
                mutable.add(
                    index, ReportTitle(
                        super.total, sortType
                    )
                )
                super.items = mutable
            }
            // Only SUCCEED or NO_MORE save the current choices as the ones to fall back to.
            if (loadState == LoadStatus.SUCCEED || loadState == LoadStatus.NO_MORE) {
                // 保存上次请求参数
                updateSelectionState()
            }
        }
    }

    /**
     * selectedFilters is null until a first page succeeds, so a failure before that leaves the
     * current choices in place.
     */
    override fun onLoadFailed() {
        super.onLoadFailed()
        if (loadState == LoadStatus.FAILURE) {
            // 恢复请求失败前的筛选条件
            selectedFilters?.applySelection()
        }
    }

    /**
     * Report types and industries are saved as lists of checked options, which applySelection
     * later matches by equality.
     */
    private fun updateSelectionState() {
        val typeSelected = filterStateFlow.value?.report_type?.list?.filter {
            it.check == true
        }
        val industrySelected = filterStateFlow.value?.industry_algo?.list?.filter {
            it.check == true
        }

        val pageNumSelected = filterStateFlow.value?.page_num?.list?.firstOrNull {
            it.check == true
        }
        val featuredTagSelected = filterStateFlow.value?.featured_tag?.list?.firstOrNull {
            it.check == true
        }
        val memo = MoreMemo(
            pageNumSelected, featuredTagSelected, orgNameFilters, bondNameFilters, authorFilters
        )
        selectedFilters = SelectedFilters(
            typeSelected,
            industrySelected,
            memo
        )
    }

    /**
     * The parent's search runs first. The filters, memo and saved selection are then cleared, so a
     * failure under the new keyword cannot bring back choices from the old one.
     */
    override fun search(searchKey: String) {
        super.search(searchKey)
        resetFilters()
        moreVisible = false
        moreMemo = null
        selectedFilters = null // 重置选项匹配状态
    }

    /**
     * The params go under "reportParam"; if there are none, the request params become null. For
     * example, with only sortType = 2 set, the body is {"reportParam":{"sort":2}}. moreVisible is
     * set before refresh starts.
     */
    fun submit() {
        val params = buildParams()
        moreVisible = true
        if (params.isNotEmpty()) {
            setRequestParams(buildJsonObject {
                put("reportParam", params)
            })
        } else {
            setRequestParams(null)
        }
        // 提交筛选重新刷新接口
        refresh()
    }

    /**
     * 是否存在其他筛选条件
     */
    fun updateHasSelection() {
        // Looks only at the "more" panel (page number, featured tag and the three name lists) and
        // stops at the first one that has a choice. Report type, industry, publishDate and sort do
        // not affect hasSelection.
        val hasRes = filterStateFlow.value?.page_num?.list?.count { it.check == true } ?: 0
        if (hasRes > 0) {
            hasSelection = true
            return
        }
        val hasRes2 = filterStateFlow.value?.featured_tag?.list?.count { it.check == true } ?: 0
        if (hasRes2 > 0) {
            hasSelection = true
            return
        }
        if (!orgNameFilters.isNullOrEmpty()) {
            hasSelection = true
            return
        }
        if (!bondNameFilters.isNullOrEmpty()) {
            hasSelection = true
            return
        }
        if (!authorFilters.isNullOrEmpty()) {
            hasSelection = true
            return
        }
        hasSelection = false
    }
}
