/*
 * Loads the advanced-filter tab tree, tracks the user's choices by setting isCheck flags on its
 * items in place, and turns those flags into a selection JSON. The selection is posted together
 * with the keyword to fetch a result count. Each successful count is memoized, so a failed count
 * can restore the previous checks. A quota lookup (queryRights) feeds checkAccess, which opens
 * login or the rights dialog when access is missing. The tree must be loaded through
 * loadTabsIfNeeded or refresh first; until then the selection methods walk an empty list and
 * featureCode and businessCode stay null.
 */
package com.quararo.search.content.channel.content.enterprise.morefilter.mvvm

import com.melrinex.vendor.http.service

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import repository.ChannelRepository as BaseViewModel
import com.melrinex.feature.search.content.channel.content.enterprise.morefilter.EnterpriseFilterBean
import com.melrinex.feature.search.content.channel.content.enterprise.morefilter.TabMoreFilter
import com.melrinex.feature.search.content.channel.content.enterprise.morefilter.WrapRights
import com.melrinex.feature.search.content.channel.content.enterprise.morefilter.WrapTabMoreFilter
import com.melrinex.lib.view.LoadStatus
import com.melrinex.vendor.channel.login.showRightsDialog
import com.melrinex.vendor.channel.login.getProvider
import com.melrinex.vendor.http.decodeFromString
import com.melrinex.vendor.http.json
import com.melrinex.vendor.http.handleResult
import com.melrinex.vendor.http.respond.WrapInt
import com.melrinex.vendor.http.respond.WrapString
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
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import launcher.openUrl

/**
 * 更多筛选 ViewModel。
 * - 负责加载高级筛选标签、维护筛选选中状态、查询筛选数量、查询权益与跳转链接。
 * - 对外暴露的 StateFlow/MutableState 供 UI 层消费。
 */
class MoreFilterVM : BaseViewModel() {

    // region 内部状态

    /** 业务/权益码。 */
    private var businessCode: String? = null
    /**
     * Filled by loadTabs from the first tab or item that carries a code, together with
     * businessCode; both are sent by queryRights and openLogin.
     */
    private var featureCode: String? = null

    /** 上一次成功查询的数量与筛选参数缓存，用于失败时回退。 */
    private var memo: MoreChoiceHolder? = null

    /** 最近一次组装的筛选 JSON，供权益查询等复用。 */
    private var selectionJson: JsonObject? = null

    /** 是否发生过更改。 */
    private var changed: Boolean = false

    /** 剩余可用量配额（权益接口返回）。 */
    private var remainingQuantity: Int = 1

    // endregion

    // region 响应式状态

    private val tabsState = MutableStateFlow<List<TabMoreFilter>>(emptyList())
    /**
     * Holds -1 while queryCount is in flight, then the server's number.
     */
    private val countState = mutableStateOf(0)
    /**
     * The selected-code count is appended to this base text, so three chosen codes give "更多筛选3".
     */
    private val titleState = mutableStateOf("更多筛选")
    private val filterActiveState = mutableStateOf(false)
    /**
     * Starts at IDEA; loadTabsIfNeeded loads only from IDEA or FAILURE.
     */
    private val loadState = mutableStateOf(LoadStatus.IDEA)

    /**
     * Exposes the same list whose items are mutated; changing isCheck does not make this flow
     * emit, only loadTabs replacing the list does.
     */
    val tabs: StateFlow<List<TabMoreFilter>> = tabsState
    val count: Int get() = countState.value
    val title: String get() = titleState.value
    val isFilterActive: Boolean get() = filterActiveState.value
    /**
     * Set by applySelection and clearAndMarkChanged, cleared by clearAll and clearChanged, and
     * kept unchanged across queryCount's failure path.
     */
    val isChanged: Boolean get() = changed

    fun getLoadState(): LoadStatus = loadState.value

    fun getSelectionJson(): JsonObject? = selectionJson

    private fun setLoadState(status: LoadStatus) {
        loadState.value = status
    }

    private fun setFilterActive(active: Boolean) {
        filterActiveState.value = active
    }

    private fun setTitle(value: String) {
        titleState.value = value
    }

    /**
     * Public so the UI can also write it; queryCount uses -1 here as its pending marker.
     */
    fun setCount(value: Int) {
        countState.value = value
    }

    /**
     * The field starts at 1, so checkAccess passes until queryRights or a caller stores a value of
     * 0 or less.
     */
    fun setRemainingQuantity(value: Int) {
        remainingQuantity = value
    }

    // endregion

    /**
     * 拼接筛选参数，并补充最新的关键词，供上层统一构造请求体。
     */
    private fun mergeParams(
        params: JsonObject,
        moreFilterJson: JsonObject?,
        keyword: String
    ): JsonObject {
        // Later puts overwrite earlier ones: params first, then the filter JSON, and keyword last,
        // so a "keyword" key in either input is always replaced by the argument.
        return buildJsonObject {
            params.forEach { (primaryKey, element) ->
                put(primaryKey, element)
            }
            moreFilterJson?.forEach { (primaryKey, element) ->
                put(primaryKey, element)
            }
            put("keyword", keyword)
        }
    }

    /**
     * 根据最近一次筛选缓存还原 UI 中的已选项，解决动态请求失败时的数据不一致。
     */
    private fun restoreChecked(memo: MoreChoiceHolder) {
        val memoMap = memo.moreChoice
        // clearChecks also wipes selectionJson, the title and the active flag; the queryCount
        // caller rebuilds them through applySelection afterwards.
        setCount(memo.num)
        clearChecks()
        tabs.value.forEach { tab ->
            tab.tab_list?.forEach { item ->
                val tabCode = item.code
                // For single-select items (componentType 1) the memo stores one string code; every
                // other item stores an array of codes.
                if (!item.isMultiple && item.componentType == 1) {
                    val code = memoMap?.get(tabCode)?.jsonPrimitive?.content
                    if (code != null) {
                        item.list?.find { it.code == code }?.isCheck = true
                    }
                } else {
                    val subTabs = item.list1
                    if (subTabs.isNullOrEmpty()) {
                        memoMap?.get(tabCode)?.jsonArray?.forEach { element ->
                            item.list?.find { it.code == element.jsonPrimitive.content }?.isCheck = true
                        }
                    } else {
                        // Each remembered code is searched in every sub-tab, because the memo does
                        // not record which sub-tab it came from.
                        memoMap?.get(tabCode)?.jsonArray?.forEach { element ->
                            val code = element.jsonPrimitive.content
                            subTabs.forEach { sub ->
                                sub.list?.find { it.code == code }?.isCheck = true
                                sub.verifyState()
                            }
                        }
                    }
                }
                // The item's state is recomputed only after its children's flags are set.
                item.verifyState()
            }
        }
    }

    /**
     * 加载高级筛选标签数据，并在加载成功后提取首个带有业务/权益码的条目供权益查询使用。
     */
    private fun loadTabs() {
        setLoadState(LoadStatus.LOADING)

        val wrapRef = service.getWithSignature(
            "/qzd-bff-app/app/index/findHighLevelConditions"
        ).map {
            decodeFromString(it, WrapTabMoreFilter.serializer())
        }.handleResult(false)
        wrapRef
            .map {
                it.data
            }.flowOn(Dispatchers.IO)
            .onEach {
                // Decides which level shows the rights hint: with no top-level code, each
                // second-level item that has its own code shows it; otherwise only the top level
                // does.
                it?.forEach { tabFilter ->
                    val featureCode = tabFilter.featureCode
                    if (featureCode.isNullOrEmpty()) {
                        // 一级无权益码时，带权益码的二级条目自行提示。
                        tabFilter.tab_list?.forEach { secondTab ->
                            if (secondTab.featureCode.isNullOrEmpty()) {
                                return@forEach
                            }
                            secondTab.isShowRight = true
                        }
                    } else {
                        tabFilter.isShowRight = true
                        // 一级带权益码时由一级提示，二级不提示并继承一级权益码。
                        tabFilter.tab_list?.forEach { secondTab ->
                            secondTab.isShowRight = false
                            // Copying the code down before the tree is published lets
                            // hasSelectedFeature treat children of a gated tab as gated.
                            secondTab.featureCode = tabFilter.featureCode
                        }
                    }
                }
            }.onEach {
                // The tree is published only after the rights flags are applied, so the UI never
                // sees it without them.
                tabsState.update { _ -> it ?: emptyList() }
                setLoadState(LoadStatus.SUCCEED)
            }.onEach {
                // 取第一个带权益码的条目，用于查询剩余额度。
                (it ?: emptyList()).forEach { tab ->
                    if (!tab.featureCode.isNullOrEmpty()) {
                        featureCode = tab.featureCode
                        businessCode = tab.businessCode
                        // Returning from the onEach lambda ends the scan for this emission.
                        return@onEach
                    }
                    (tab.tab_list ?: emptyList()).forEach { item ->
                        if (item.featureCode?.isNotEmpty() == true) {
                            featureCode = item.featureCode
                            businessCode = item.businessCode
                            return@onEach
                        }
                        // 三级权益查询逻辑。
                        if (!item.list1.isNullOrEmpty() && item.list1.orEmpty().any { !it.featureCode.isNullOrEmpty() }) {
                            featureCode = item.featureCode
                            businessCode = item.businessCode
                            return@onEach
                        }
                    }
                }
            }.catch {
                // Catches failures from the request and from every onEach above; FAILURE lets
                // loadTabsIfNeeded retry.
                setLoadState(LoadStatus.FAILURE)
            }.launchIn(scope)
    }

    /**
     * 判断当前是否存在已选中的权益筛选项，便于控制查询/提示权益的逻辑。
     */
    private fun hasSelectedFeature(): Boolean {
        // Looks only at the direct list of each second-level item and not at list1 sub-tabs; an
        // item counts when it has a checked entry and a non-empty featureCode.
        var hiterd = false
        tabs.value.forEach { tabFilter ->
            val list = tabFilter.tab_list ?: emptyList()
            list.forEach { tab ->
                tab.list?.firstOrNull { it.isCheck } ?: return@forEach
                if (tab.featureCode.isNullOrEmpty()) {
                    return@forEach
                }
                hiterd = true
                return@forEach
            }
        }
        return hiterd
    }

    // region 对外方法

    /**
     * 重新拉取标签数据并重置筛选状态。
     */
    fun refresh() {
        // Moving back to IDEA before loadTabs keeps the state consistent with a fresh load; the
        // changed flag is left as it is.
        setLoadState(LoadStatus.IDEA)
        memo = null
        setFilterActive(false)
        selectionJson = null
        setTitle("更多筛选")
        loadTabs()
    }

    /**
     * 清空所有选中项及衍生状态（标题、提示、JSON 等）。
     */
    fun clearAll() {
        // Unlike clearChecks, this also drops the count memo and resets the changed flag.
        clearChecks()
        memo = null
        selectionJson = null
        setFilterActive(false)
        setTitle("更多筛选")
        changed = false
    }

    /**
     * 清理勾选项，并重置标题、提示与筛选 JSON。
     */
    fun clearChecks() {
        // Clears both the flat list and the list1 sub-tab lists, recomputing each sub-tab's state
        // and then each item's state.
        tabs.value.forEach {
            it.tab_list?.forEach {
                it.list?.forEach {
                    it.isCheck = false
                }
                it.list1?.forEach {
                    it.list?.forEach {
                        it.isCheck = false
                    }
                    it.verifyState()
                }
                it.verifyState()
            }
        }
        selectionJson = null
        setTitle("更多筛选")
        setFilterActive(false)
    }

    /**
     * 清理的同时标记发生变更。
     */
    fun clearAndMarkChanged() {
        clearChecks()
        changed = true
    }

    /**
     * 重置变更标记。
     */
    fun clearChanged() {
        changed = false
    }

    /**
     * 根据外部选中的枚举项同步内部勾选状态。
     */
    fun applyBeanSelection(data: EnterpriseFilterBean) {
        // Only second-level items whose code equals data.code are matched, and only their flat
        // list; the applySelection call then marks the state as changed.
        clearChecks()
        tabsState.value.forEach { tab ->
            tab.tab_list?.forEach { item ->
                if (item.code == data.code) {
                    item.list?.forEach { filterItem ->
                        if (data.list.find { it.code == filterItem.code } != null) {
                            filterItem.isCheck = true
                        }
                    }
                }
            }
        }

        applySelection(tabsState.value)
    }

    /**
     * 打开权益弹窗，统一参数构造逻辑。
     */
    fun openLogin(context: Context) {
        // The view model scope is passed along with the two codes.
        showRightsDialog(
            context,
            "businessCode" to businessCode,
            "featureCode" to featureCode,
            "coroutineScope" to scope
        )
    }

    /**
     * 根据当前勾选项拼装筛选 JSON、更新标题并维护已变更标记。
     */
    fun applySelection(moreFilter: List<TabMoreFilter>) {
        // size counts codes written. Example: one single-select code plus two checked multi-select
        // codes gives size 3 and the title "更多筛选3".
        var size = 0
        val json = buildJsonObject {
            moreFilter.forEach {
                (it.tab_list ?: emptyList()).forEach tab_each@{ tab ->
                    var result2 = false
                    val result1 = buildJsonArray {
                        if (!tab.list1.isNullOrEmpty()) {
                            tab.list1?.forEach { sub ->
                                sub.list?.forEach left@{
                                    if (it.isCheck.not()) {
                                        return@left
                                    }
                                    if (it.code.isNullOrEmpty().not()) {
                                        add(it.code)
                                        size += 1
                                    }
                                    // Set for any checked entry, even one with an empty code, so
                                    // the tab is still written with an empty array.
                                    result2 = true
                                }
                            }
                        } else if (!tab.isMultiple && tab.componentType == 1) {
                            // 单选项直接以字符串写入。
                            val code = tab.list?.find { it.isCheck }?.code
                            if (code != null) {
                                size += 1
                                // The single-select code is put on the outer object from inside
                                // the array builder; result1 stays empty and result2 false, so the
                                // check below skips the tab and the string is not overwritten.
                                this@buildJsonObject.put(tab.code ?: "", code)
                            }
                        } else {
                            tab.list?.forEach left@{
                                if (it.isCheck.not()) {
                                    return@left
                                }
                                if (it.code.isNullOrEmpty().not()) {
                                    add(it.code)
                                    size += 1
                                }
                                result2 = true
                            }
                        }
                    }
                    if (result1.isEmpty() && !result2) {
                        return@tab_each
                    }
                    // A tab without a code is keyed by the empty string.
                    put(tab.code ?: "", result1)
                }
            }
        }
        // With no codes counted, the selection is dropped even if keys with empty arrays were
        // built.
        if (size > 0) {
            selectionJson = json
            setTitle("更多筛选$size")
            setFilterActive(true)
        } else {
            selectionJson = null
            setTitle("更多筛选")
            setFilterActive(false)
        }
        // Set in both branches, including when the selection ends up empty.
        changed = true
    }

    /**
     * 校验当前账号是否具备使用权益，并在需要时触发登录/补充额度流程。
     */
    fun checkAccess(needPermission: Boolean, context: Context): Boolean {
        // Returns false whenever a login or rights dialog was opened. With needPermission, login
        // comes first and then the quota; without it, the quota matters only when a gated option
        // is checked.
        var result = true
        if (needPermission) {
            if (!getProvider().isLoggedIn()) {
                getProvider().doLoginAction(context, "APP综合搜索-企业页签-更多筛选")
                result = false
            } else if (remainingQuantity <= 0) {
                openLogin(context)
                result = false
            }
        } else if (remainingQuantity <= 0 && hasSelectedFeature()) {
            openLogin(context)
            result = false
        }
        return result
    }

    /**
     * 查询筛选条件对应的数量，失败时会恢复至上一次缓存数量，保证 UI 数字一致性。
     */
    fun queryCount(
        params: JsonObject,
        moreFilterJson: JsonObject?,
        keyword: String
    ) {
        // -1 marks the count as pending until the response arrives or the request fails.
        setCount(-1)
        val moreChoice = moreFilterJson
        val receiver = mergeParams(params, moreChoice, keyword)

        service.post(
            "/qzd-bff-app/app/index/findHighLevelByConditionsNewCount",
            json.encodeToString(receiver)
        ).map {
            decodeFromString(it, WrapInt.serializer())
        }.handleResult(false)
            .map {
                it.data
            }.flowOn(Dispatchers.IO)
            .onEach {
                // Null data is turned into an exception so that it takes the same catch path as a
                // failed request.
                val num = it ?: throw NullPointerException("没有数量")
                // The memo stores the count read back from state, which is the value just set.
                setCount(num)
                // 缓存成功时的选择状态，便于下次拉取数量失败时快速回退。
                memo = MoreChoiceHolder(moreChoice ?: JsonObject(emptyMap()), count)
            }.flowOn(Dispatchers.IO)
            .catch {
                // 失败时回退到上次缓存的选择，无缓存则清空。
                if (memo == null) {
                    // With no earlier success to return to, all choices are cleared.
                    clearChecks()
                } else {
                    // Restores the remembered checks and rebuilds the selection JSON and title
                    // from them; applySelection sets changed to true, so the earlier value is
                    // saved and written back.
                    restoreChecked(memo!!)
                    val wasChanged = changed
                    applySelection(tabs.value)
                    changed = wasChanged
                }
            }.launchIn(scope)
    }

    /**
     * 查询综合搜索的剩余可用额度。
     */
    fun queryRights() {
        // searchKey is the selection encoded as a string inside the body, or "{}" when there is
        // none; null codes are sent as JSON null.
        val builder = buildJsonObject {
            put("businessCode", businessCode)
            put("featureCode", featureCode)
            put("clientCode", 0)
            put("searchKey", json.encodeToString(selectionJson ?: buildJsonObject { }))
        }
        // The local val shadows the imported json only after this line; its initializer still
        // calls the imported serializer.
        val json = json.encodeToString(builder)
        service.post(
            "/qzd-bff-app/app/index/findEquityRecordForComprehensive",
            json
        ).map {
            decodeFromString(it, WrapRights.serializer())
        }.handleResult(false)
            .map {
                it.data.remainingQuantity
            }
            .flowOn(Dispatchers.IO)
            .onEach {
                setRemainingQuantity(it)
            }.launchIn(scope)
    }

    /**
     * 根据筛选参数请求高级搜索页面链接，并打开该链接。
     */
    fun queryUrl(context: Context, params: JsonObject) {
        // Params are posted unchanged; the returned link is opened on success.
        service.post(
            "/qzd-bff-app/app/index/search/enterprise/highUrl",
            json.encodeToString(params)
        ).map {
            decodeFromString(it, WrapString.serializer())
        }.handleResult(false)
            .map {
                it.data
            }
            .flowOn(Dispatchers.IO)
            .onEach {
                // Failures are caught below and nothing is shown.
                openUrl(context, it)
            }
            .catch {
                // 错误忽略。
            }
            .launchIn(scope)
    }

    /**
     * LOADING and SUCCEED return early, which avoids a second load while one is in flight or done.
     */
    fun loadTabsIfNeeded() {
        if (getLoadState() != LoadStatus.IDEA && getLoadState() != LoadStatus.FAILURE) {
            return
        }
        loadTabs()
    }

    // endregion
}
