/*
 * Shows the enterprise tab of the combined search results, with region, industry and 「更多筛选」 filter
 * heads above the list. Expanding a head swaps a child fragment into filter_content. Region and
 * industry choices live in activity-scoped view models keyed by filterKey, while setRefreshing
 * turns the more-filter selections into pendingFilterParams. getRequestParams merges both into
 * highLevelSearchQuery for each list request, and showChannelList or showError then update the
 * heads, total and any open MoreFragment. queryNum posts the same merged conditions to a count
 * endpoint so MoreFragment can show how many results a pending selection gives.
 */
package com.rallato.clientapp.container.global.home.channel.enterprise

import android.net.Uri
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import androidx.fragment.app.viewModels
import com.google.android.material.appbar.AppBarLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.common.api.bean.IntBean
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.common.getViewLifecycleScope
import com.rallato.clientapp.container.global.home.channel.GlobalHomeSubSearchFragment
import com.rallato.clientapp.container.global.home.channel.bean.CommonListWrapBean
import com.rallato.clientapp.container.global.home.channel.bean.FilterBean
import com.rallato.clientapp.container.global.home.channel.enterprise.industry.IndustryFragment
import com.rallato.clientapp.container.global.home.channel.enterprise.more.MoreFragment
import com.rallato.clientapp.container.global.home.channel.enterprise.more.FilterCountCallback
import com.rallato.clientapp.container.global.home.channel.enterprise.more.bean.TabMoreFilter
import com.rallato.clientapp.container.global.home.channel.enterprise.view.EnterpriseFilterHeadLayout
import com.rallato.clientapp.container.global.home.channel.filter.industry.IndustryViewModel
import com.rallato.clientapp.container.global.home.channel.filter.region.RegionChoiceFragment
import com.rallato.clientapp.container.global.home.channel.filter.region.RegionViewModel
import com.rallato.clientapp.container.global.home.channel.suggest.SuggestSearchKey
import com.rallato.clientapp.search.R
import com.rallato.clientapp.widget.filter.FilterHeadView
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import app.config.LoginProvider
import unnamed.Router
import net.ApiException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn

/**
 * 综合搜索结果页-企业 tab，带地区、行业、更多筛选
 */
class EnterpriseTabFragment : GlobalHomeSubSearchFragment(),
    RegionChoiceFragment.RegionPickerListener,
    IndustryFragment.ParentCallback,
    MoreFragment.ParentCallback {

    /** 「更多筛选」生成的查询参数 */
    private var pendingFilterParams: JSONObject? = null

    /** 最近一次的请求参数，查询失败时回传给「更多筛选」 */
    private var requestParams: JSONObject? = null

    /** 当前结果总数，传给「更多筛选」 */
    private var total: Int = -1

    /** 进行中的结果数查询 */
    private var countJob: Job? = null

    /** 分页时记下的列表展示，受限错误时在 showError 中补做 */
    private var pendingRetry: (() -> Unit)? = null

    // ── View 绑定 ──
    private lateinit var appBarLayout: AppBarLayout
    /**
     * Assigned in initView; as lateinit properties, reading either before that throws.
     */
    private lateinit var filterHeadLayout: EnterpriseFilterHeadLayout
    // ── 地区、行业选择共用的 key ──
    private val filterKey: String = "enterprise_filter_key"

    // ── ViewModel 均取自宿主 Activity ──
    private val enterpriseViewModelLazy = viewModels<EnterpriseViewModel>(ownerProducer = { requireActivity() })
    /**
     * The getter reads the lazy holder each time, so the view model is resolved on first use and
     * shared with every fragment of the same activity that asks for EnterpriseViewModel.
     */
    private val enterpriseViewModel get() = enterpriseViewModelLazy.value

    private val regionViewModelLazy = viewModels<RegionViewModel>(ownerProducer = { requireActivity() })
    private val regionViewModel get() = regionViewModelLazy.value

    private val industryViewModelLazy = viewModels<IndustryViewModel>(ownerProducer = { requireActivity() })
    private val industryViewModel get() = industryViewModelLazy.value

    /**
     * Built on first access from the activity-scoped RegionViewModel under filterKey, the same key
     * RegionChoiceFragment is created with.
     */
    private val regionHelperLazy = lazy { createRegionHelper() }
    private val regionHelper get() = regionHelperLazy.value

    /**
     * Built on first access from the activity-scoped IndustryViewModel under filterKey, the same
     * key IndustryFragment is created with.
     */
    private val industryHelperLazy = lazy { createIndustryHelper() }
    private val industryHelper get() = industryHelperLazy.value

    override fun createViewByLayoutId(): Int = R.layout.fragment_global_home_sub_search_tab_enterprise

    override fun getRequestParams(): JSONObject {
        // When 「更多筛选」 params exist, the region and industry keys are written into a copy of that
        // object, so pendingFilterParams keeps only its own keys. With no
        // pending params, a fresh object holds only region and industry.
        val params = pendingFilterParams?.let { JSONObject(it.toString()) } ?: JSONObject()
        // Region and industry keys are written after the more-filter keys, so they win on a clash.
        // Example: pending {"a":["1"]} with province "11" gives
        // {"highLevelSearchQuery":{"a":["1"],"address_code_prov":["11"]}}.
        val addressIndustry = buildAddressIndustryParams()
        for (key in addressIndustry.keys()) {
            params.put(key, addressIndustry.opt(key))
        }
        return JSONObject().apply {
            put("highLevelSearchQuery", params)
        }
    }

    /**
     * Serializes channelCode, hasMore (under isHotWord), channelType, keyword and whatever
     * pagingHelper.fillCurrentParams adds into one JSON string.
     */
    override fun getAdvUrl(): String {
        val map = ArrayMap<String, Any>(4)
        map["channelCode"] = channelCode
        map["isHotWord"] = hasMore
        map["type"] = channelType
        map["searchKey"] = keyword
        pagingHelper.fillCurrentParams(map)
        return JSONObject(map).toString()
    }


    /**
     * Only the region head is collapsed; the industry and more heads keep their state.
     */
    override fun dismiss() {
        filterHeadLayout.getAddressHeadView().collapseIfExpanded()
    }

    /**
     * Each head gets the login check, and its expand state drives the handle*Toggle methods, which
     * show or remove the matching child fragment.
     */
    override fun initListener() {
        super.initListener()
        setupLoginInterceptor(filterHeadLayout.getAddressHeadView())
        setupLoginInterceptor(filterHeadLayout.getIndustryHeadView())
        setupLoginInterceptor(filterHeadLayout.getMoreHeadView())
        filterHeadLayout.getAddressHeadView().onStateChangeListener = { isExpand ->
            handleRegionToggle(isExpand)
        }
        filterHeadLayout.getIndustryHeadView().onStateChangeListener = { isExpand: Boolean ->
            handleIndustryToggle(isExpand)
        }
        filterHeadLayout.getMoreHeadView().onStateChangeListener = { isExpand: Boolean ->
            handleMoreFilterToggle(isExpand)
        }
    }

    // ── 列表结果 ──

    override fun showChannelList(
        commonListWrapBean: CommonListWrapBean,
        isNeedReport: Boolean,
        searchKey: String,
        requestParms: JSONObject?
    ) {
        // 分页时记下展示逻辑，受限错误时由 showError 补做
        if (pagingHelper.isFirstPage()) {
            // The closure captures this page's bean and request params so showError can redraw
            // them later through onDataLoadedDeferred.
            pendingRetry = {
                onDataLoadedDeferred(commonListWrapBean, isNeedReport, searchKey, requestParms)
            }
        } else {
            // A later page drops any replay kept from the first page, so a stale list is never
            // shown again.
            pendingRetry = null
        }

        // Base handling runs first; the head, count and action updates below read the same bean.
        super.showChannelList(commonListWrapBean, isNeedReport, searchKey, requestParms)

        if (pagingHelper.isFirstPage()) {
            // The head row is shown when the first row is a real result rather than a
            // SuggestSearchKey, or when any head is selected, so a selected filter stays reachable
            // even if it empties the list. Example: empty list with region selected → VISIBLE;
            // list starting with a SuggestSearchKey and nothing selected → GONE.
            filterHeadLayout.visibility = if (
                (commonListWrapBean.list.isNotEmpty()
                        && !(commonListWrapBean.list[0] is SuggestSearchKey)) ||
                filterHeadLayout.getAddressHeadView().isSelect() ||
                filterHeadLayout.getIndustryHeadView().isSelect() ||
                filterHeadLayout.getMoreHeadView().isSelect()
            ) View.VISIBLE else View.GONE
            // Saved only on the first page; a null pending value is stored as an empty object.
            enterpriseViewModel.saveParams(pendingFilterParams ?: JSONObject())
        }
        // Filter rows inside the list get click actions that apply that filter and reload through
        // applyFilter.
        for (item in commonListWrapBean.list) {
            if (item is FilterBean) {
                item.action = { onListFilterClick(item) }
            }
        }
        // Kept so queryNum's failure path can hand MoreFragment the last known params.
        requestParams = requestParms
        total = commonListWrapBean.total
        // MoreFragment.Companion::class and MoreFragment.javaClass both name the companion's
        // class, so this tag matches the one used in handleMoreFilterToggle. The count is pushed
        // only while MoreFragment is attached.
        childFragmentManager.findFragmentByTag(MoreFragment.Companion::class.java.simpleName)
            ?.let { (it as? FilterCountCallback)?.onCountChanged(total) }
    }

    /**
     * Replays the first-page display after a restricted-error response. It resyncs pagingHelper
     * from the saved bean, redraws the list and head row, and rebuilds the 「更多筛选」 label from the
     * saved request.
     */
    private fun onDataLoadedDeferred(
        commonListWrapBean: CommonListWrapBean,
        isNeedReport: Boolean,
        searchKey: String,
        requestParms: JSONObject?
    ) {
        pagingHelper.update(commonListWrapBean.current, commonListWrapBean.pages, commonListWrapBean.total)
        super.showChannelList(commonListWrapBean, isNeedReport, searchKey, requestParms)
        filterHeadLayout.visibility = if (
            (commonListWrapBean.list.isNotEmpty()
                    && !(commonListWrapBean.list[0] is SuggestSearchKey)) ||
            filterHeadLayout.getAddressHeadView().isSelect() ||
            filterHeadLayout.getIndustryHeadView().isSelect() ||
            filterHeadLayout.getMoreHeadView().isSelect()
        ) View.VISIBLE else View.GONE
        for (item in commonListWrapBean.list) {
            if (item is FilterBean) {
                item.action = { onFilterItemClick(item) }
            }
        }
        // Selections are restored from the highLevelSearchQuery of the request that produced this
        // list, so the heads match the shown results.
        enterpriseViewModel.restoreSelection(requestParms?.optJSONObject("highLevelSearchQuery"))
        val count = enterpriseViewModel.countSelected()
        filterHeadLayout.getMoreHeadView().setSelect(count > 0)
        // Example: three restored selections give "更多筛选 3" with the head selected; zero gives
        // plain "更多筛选".
        filterHeadLayout.getMoreHeadView().tvName.text = if (count <= 0) "更多筛选" else "更多筛选 $count"
        total = commonListWrapBean.total
        // With pending params cleared, the next getRequestParams sends only region and industry
        // until setRefreshing builds new ones.
        pendingFilterParams = null
    }

    override fun showError(throwable: Throwable, searchKey: String) {
        super.showError(throwable, searchKey)
        // Errors that are not ApiException map to -1 and take the else branch.
        val errorCode = (throwable as? ApiException)?.code ?: -1
        // For codes at or above this threshold, the user is asked to log in or shown the consult
        // dialog. The view model's error code is then cleared, pending params saved and the stored
        // first page shown again.
        if (errorCode >= 2_000_000) {
            if (!LoginProvider.isLoggedIn) {
                LoginProvider.requireLoginWithSource(requireContext(), "APP综合搜索-企业页签-更多筛选")
            } else {
                showConsultDialog()
            }
            enterpriseViewModel.errorCode = 0
            enterpriseViewModel.saveParams(pendingFilterParams ?: JSONObject())
            // Does nothing if no first page was recorded or a later page cleared it.
            pendingRetry?.invoke()
        } else {
            // Other errors drop the stored replay, so a later restricted error cannot bring back
            // an old list.
            pendingRetry = null
        }
    }

    /**
     * MoreFragment reports an empty selection; this answers with the same dialog used for
     * restricted errors.
     */
    override fun onNoFilterSelected() = showConsultDialog()

    private fun showConsultDialog() {
        // The scope passed to the dialog is MoreFragment's view lifecycle scope when it is
        // attached, otherwise this fragment's.
        val fragment = childFragmentManager.findFragmentByTag(MoreFragment.javaClass.simpleName)
        val scope = fragment?.let { it.getViewLifecycleScope() } ?: getViewLifecycleScope()
        // businessCode and featureCode are read from the shared view model at call time.
        Router.open(
            Uri.parse("qzd://vendor/dialog/rightsDialogUseLimit"),
            requireContext(),
            "businessCode" to enterpriseViewModel.businessCode,
            "featureCode" to enterpriseViewModel.featureCode,
            "coroutineScope" to scope
        )
    }

    // ── 基类钩子 ──

    override fun onSelectionFinished() {
        // Only the industry head is collapsed when a selection finishes.
        filterHeadLayout.getIndustryHeadView().collapseIfExpanded()
    }

    /**
     * Resets every filter for a new search. The open child is removed synchronously, the head row
     * hidden until a first page arrives, the app bar expanded without animation, and region,
     * industry and enterprise selections cleared.
     */
    override fun onDataRefreshed() {
        super.onDataRefreshed()
        // 移除已打开的子 Fragment
        childFragmentManager.findFragmentById(R.id.filter_content)?.let {
            childFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
        }
        filterHeadLayout.visibility = View.GONE
        filterHeadLayout.resetSelection()
        appBarLayout.setExpanded(true, false)
        // 清理行业/地区选择缓存 + 企业 ViewModel
        industryHelper.selectTopIndustry()
        regionHelper.clearAll()
        enterpriseViewModel.clearAll()
        pendingFilterParams = null
        // -1 marks no known total; MoreFragment.newInstance receives it if the panel opens before
        // the next result.
        total = -1
        pendingRetry = null
    }

    // ── 登录/筛选状态变化 ──

    override fun setRefreshing(isNeedRefresh: Boolean) {
        // first is the params object (null when nothing was counted); second is the selected
        // count.
        val tabFilter = buildFilterParams(enterpriseViewModel.getTabFilters())
        val count = tabFilter.second
        filterHeadLayout.getMoreHeadView().setSelect(count > 0)
        filterHeadLayout.getMoreHeadView().tvName.text = if (count <= 0) "更多筛选" else "更多筛选 $count"
        // Stored even when null, which clears earlier more-filter params.
        pendingFilterParams = tabFilter.first
        // Only the count query runs here; the list itself is not reloaded.
        if (isNeedRefresh) queryNum(tabFilter.first)
    }

    /**
     * Skips the reload when nothing is applied and the view model reports no change; otherwise
     * refreshes from a reset pagingHelper.
     */
    override fun onFilterCleared() {
        val unchanged = enterpriseViewModel.isUnchanged()
        if (enterpriseViewModel.appliedCount <= 0 && unchanged) {
            return
        }
        refreshList()
    }

    private fun refreshList() {
        // Data is cleared and paging reset before the request starts, so the new request begins
        // from the reset pagingHelper.
        clearData()
        pagingHelper.reset()
        startRefreshMessage()
    }

    override fun observeLoginState() {
        super.observeLoginState()
        // Any login_state event, whatever its payload, drops the more-filter state, resets paging,
        // collapses all three heads and reloads.
        LiveEventBus.get<Any>("login_state").observe(this) { _ ->
            pendingFilterParams = null
            enterpriseViewModel.reset()
            pagingHelper.clear()
            pagingHelper.reset()
            filterHeadLayout.getMoreHeadView().setSelect(false)
            filterHeadLayout.getMoreHeadView().tvName.text = "更多筛选"
            filterHeadLayout.getMoreHeadView().collapseIfExpanded()
            filterHeadLayout.getIndustryHeadView().collapseIfExpanded()
            filterHeadLayout.getAddressHeadView().collapseIfExpanded()
            startRefreshMessage()
        }
    }

    // ── 筛选条件点击 → 应用筛选并刷新 ──

    override fun onFilterFlag(flag: Int) {
        // The flag value is ignored; every call just collapses the more head.
        filterHeadLayout.getMoreHeadView().collapseIfExpanded()
    }

    /**
     * Used by filter rows of a replayed first page; it acts like onListFilterClick.
     */
    private fun onFilterItemClick(item: HolderMetaDataProvider) {
        applyFilter(item as FilterBean)
    }

    /**
     * Updates the industry head after its selection resets. The label comes from the deepest level
     * with a non-empty code; if none has one, the first level yields "全部行业". Example: [A(code 1),
     * B(code 2), null] → B's name, head selected. With no levels, nothing is updated or reloaded.
     */
    override fun onSelectionReset() {
        val levels = industryHelper.levels
        val selectedLevel = if (levels.isNotEmpty()) {
            levels.lastOrNull { !it?.industry_code.isNullOrEmpty() } ?: levels.first()
        } else {
            return
        }
        val industryName = if (selectedLevel != null && !selectedLevel.industry_code.isNullOrEmpty()) {
            selectedLevel.industry_name
        } else {
            null
        }
        with(filterHeadLayout.getIndustryHeadView()) {
            setSelect(!industryName.isNullOrEmpty())
            collapseIfExpanded()
            // Paging is reset and the reload started before the label is set.
            pagingHelper.reset()
            startRefreshMessage()
            tvName.text = industryName ?: "全部行业"
        }
    }

    private fun onListFilterClick(item: HolderMetaDataProvider) {
        applyFilter(item as FilterBean)
    }

    /**
     * Replaces earlier more-filter choices with just this item. Pending params and view-model
     * selection are cleared, the item applied, setRefreshing rebuilds params and label and queries
     * the count, and onFilterCleared reloads unless nothing changed.
     */
    private fun applyFilter(filterItem: FilterBean) {
        pendingFilterParams = null
        enterpriseViewModel.clearSelection()
        appBarLayout.setExpanded(true, false)
        enterpriseViewModel.applyFilter(filterItem)
        setRefreshing(true)
        onFilterCleared()
    }

    // ── 筛选参数构建 ──

    /**
     * 将 Tab 列表转换为 highLevelSearchQuery JSON
     * @return Pair(params, selectedCount)，未选中任何项时 params 为 null
     */
    private fun buildFilterParams(tabList: List<TabMoreFilter>?): Pair<JSONObject?, Int> {
        // tempArr is shared across filters and replaced only after being written into params, so
        // each multi-value filter gets its own array.
        val params = JSONObject()
        var tempArr = JSONArray()
        var selectedCount = 0
        // A null tab list yields (null, 0).
        tabList?.forEach { tab ->
            tab.tab_list.forEach { filter ->
                var hasSelection = false
                // Grouped filters collect codes from every selected item in every sub-list.
                if (!filter.list1.isNullOrEmpty()) {
                    filter.list1?.forEach { filterItem ->
                        filterItem.list?.forEach { item ->
                            if (item.isSelect) {
                                // A selected item with an empty code still marks the filter as
                                // chosen but adds no code and no count.
                                if (!TextUtils.isEmpty(item.code)) {
                                    tempArr.put(item.code)
                                    selectedCount++
                                }
                                hasSelection = true
                            }
                        }
                    }
                } else if (!filter.isMultiple && filter.componentType == 1) {
                    // Single-choice filters of component type 1 store the first selected code as a
                    // plain string. Example: "y" selected under "size" gives "size":"y" and one
                    // count.
                    filter.list?.firstOrNull { it.isSelect }?.code?.let { code ->
                        selectedCount++
                        params.put(filter.code, code)
                    }
                    // Returns from the tab_list lambda only, moving to the next filter and
                    // skipping the array write below.
                    return@forEach
                } else {
                    filter.list?.forEach { item ->
                        if (item.isSelect) {
                            if (!TextUtils.isEmpty(item.code)) {
                                tempArr.put(item.code)
                                selectedCount++
                            }
                            hasSelection = true
                        }
                    }
                }
                // Example: items "a" and "b" selected under "scale" give "scale":["a","b"] and add
                // 2; a selected item with an empty code writes "scale":[] without counting.
                if (tempArr.length() > 0 || hasSelection) {
                    params.put(filter.code, tempArr)
                    tempArr = JSONArray()
                }
            }
        }
        // If only empty-code items were selected, the count is 0 and params is dropped even though
        // it holds empty arrays.
        return Pair(if (selectedCount <= 0) null else params, selectedCount)
    }

    /** 构建包含省市行业的筛选参数（地区 + 行业转 JSON） */
    private fun buildAddressIndustryParams(): JSONObject {
        // Region keys nest: a city code is written only with a province code, and a district only
        // with a city. A blank or null id stops the chain there.
        val params = JSONObject()
        // 地区
        regionHelper.selectedProvince?.let { pro ->
            pro.id?.takeIf { it.isNotBlank() }?.let { proCode ->
                params.put("address_code_prov", JSONArray().put(proCode))
                regionHelper.selectedCity?.let { city ->
                    city.id?.takeIf { it.isNotBlank() }?.let { cityCode ->
                        params.put("address_code_city", JSONArray().put(cityCode))
                        regionHelper.selectedDistrict?.let { dis ->
                            dis.id?.takeIf { it.isNotBlank() }?.let { distCode ->
                                params.put("address_code_dist", JSONArray().put(distCode))
                            }
                        }
                    }
                }
            }
        }
        // 行业
        val industryLevels = industryHelper.levels
        // Industry levels 0–2 nest the same way, each code sent with its name in one-element
        // arrays. Example: level 0 code "C" named "N" gives industry_code_1 ["C"] and
        // industry_name_1 ["N"].
        industryLevels[0]?.let { level1 ->
            level1.industry_code?.takeIf { it.isNotBlank() }?.let { code1 ->
                params.put("industry_code_1", JSONArray().put(code1))
                params.put("industry_name_1", JSONArray().put(industryLevels[0]?.industry_name))
                industryLevels[1]?.let { level2 ->
                    level2.industry_code?.takeIf { it.isNotBlank() }?.let { code2 ->
                        params.put("industry_code_2", JSONArray().put(code2))
                        params.put("industry_name_2", JSONArray().put(industryLevels[1]?.industry_name))
                        industryLevels[2]?.let { level3 ->
                            level3.industry_code?.takeIf { it.isNotBlank() }?.let { code3 ->
                                params.put("industry_code_3", JSONArray().put(code3))
                                params.put("industry_name_3", JSONArray().put(industryLevels[2]?.industry_name))
                            }
                        }
                    }
                }
            }
        }
        // Empty when no region or industry is chosen.
        return params
    }

    // ── 子 Fragment 钩子 ──

    private fun handleRegionToggle(isExpand: Boolean) {
        // Expanding shows the region picker under the shared filterKey; collapsing removes it by
        // tag.
        val tag = RegionChoiceFragment::class.java.simpleName
        if (isExpand) {
            showChildFragment(
                tag,
                RegionChoiceFragment.newInstance(filterKey)
            )
        } else {
            removeChildFragment(tag)
        }
    }

    private fun handleIndustryToggle(isExpand: Boolean) {
        val tag = IndustryFragment::class.java.simpleName
        if (isExpand) {
            showChildFragment(
                tag,
                IndustryFragment.createInstance(filterKey)
            )
        } else {
            removeChildFragment(tag)
        }
    }

    private fun handleMoreFilterToggle(isExpand: Boolean) {
        // The tag is the companion's class name, matching the lookups in showChannelList and
        // queryNum. The current total is passed so the panel opens with the last count, or -1.
        val tag = MoreFragment.javaClass.simpleName
        if (isExpand) {
            showChildFragment(
                tag,
                MoreFragment.newInstance(total)
            )
        } else {
            removeChildFragment(tag)
        }
    }

    // ── 子 Fragment 辅助 ──

    private fun removeChildFragment(tag: String) {
        // Removal commits synchronously, so a later findFragmentByTag no longer finds it.
        childFragmentManager.findFragmentByTag(tag)?.let {
            childFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
        }
    }

    /**
     * Region and industry helpers are synced before the swap so the new child sees the current
     * selection. replace keeps at most one child in filter_content, so opening one panel discards
     * another.
     */
    private fun showChildFragment(tag: String, fragment: androidx.fragment.app.Fragment) {
        regionHelper.applySelection()
        industryHelper.selectFromLevels()
        childFragmentManager.beginTransaction()
            .replace(R.id.filter_content, fragment, tag)
            .commitNowAllowingStateLoss()
    }

    // ── 子 Fragment RegionPickerListener 实现 ──

    override fun onRegionSelected(text: String?) {
        // A null text resets the label to "全国"; null or empty text unselects the head.
        filterHeadLayout.getAddressHeadView().tvName.text = text ?: "全国"
        filterHeadLayout.getAddressHeadView().setSelect(!text.isNullOrEmpty())
        // Reloads from a reset pagingHelper; getRequestParams reads the new region from
        // regionHelper.
        pagingHelper.reset()
        startRefreshMessage()
    }

    // ── 地区/行业选择状态 ──
    private fun createRegionHelper() = regionViewModel.getSelection(filterKey)
    private fun createIndustryHelper() = industryViewModel.getOrCreateChoice(filterKey)

    /**
     * 为 FilterHeadView 设置登录拦截
     */
    private fun setupLoginInterceptor(view: FilterHeadView) {
        // The head hands its pending action to the interceptor, which runs it through
        // checkLoginThen.
        view.loginInterceptor = { after -> checkLoginThen(after) }
    }

    /**
     * 经登录检查后执行 after
     */
    private fun checkLoginThen(after: () -> Unit) {
        // after is passed as the callback of requireLoginWithSource with this source label.
        LoginProvider.requireLoginWithSource(requireContext(), "APP综合搜索_结果页_企业tab") { after() }
    }

    /**
     * Base view setup runs before the two views are bound.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        appBarLayout = rootView.findViewById(R.id.app_bar)
        filterHeadLayout = rootView.findViewById(R.id.filterLayout)
    }

    // ── 「更多筛选」结果数查询 ──

    private fun queryNum(params: JSONObject?) {
        // Conditions are region and industry first, then more-filter params on top, then keyword.
        // Example: {"scale":["a"]} with no region gives {"scale":["a"],"keyword":keyword}.
        val queryParams = buildAddressIndustryParams()
        if (params != null) {
            for (key in params.keys()) {
                queryParams.put(key, params.opt(key))
            }
        }
        queryParams.put("keyword", keyword)

        val body = queryParams.toString().toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())
        val countFlow = asSafeFlow(
            createApi().postBody("/qzd-bff-app/app/index/findHighLevelByConditionsNewCount", body),
            IntBean::class.java
        )
        // Any earlier count query is cancelled, so only the newest selection updates total.
        countJob?.cancel()
        countJob = flow {
            // Only each response's data field is emitted; flowOn moves this upstream work to IO,
            // while onEach and catch run in the collector's scope.
            countFlow.collect { emit(it.data) }
        }
            .flowOn(Dispatchers.IO)
            .onEach {
                // total and requestParams track the last successful count, used when MoreFragment
                // opens and in its failure message.
                total = it
                requestParams = params
                childFragmentManager.findFragmentByTag(MoreFragment.Companion::class.java.simpleName)?.let { fragment ->
                    (fragment as? FilterCountCallback)?.onCountChanged(it)
                }
            }
            .catch {
                // On failure, MoreFragment gets the error text with the params of the last
                // successful count or list load, not the ones that failed.
                childFragmentManager.findFragmentByTag(MoreFragment.Companion::class.java.simpleName)?.let { fragment ->
                    (fragment as? FilterCountCallback)?.onRequest("获取数据失败", requestParams)
                }
            }
            .launchIn(getViewLifecycleScope())
    }

}
