/*
 * Runs the policy tab of the search results page: a collapsible app bar holds a filter head with
 * region, industry, level and department drop-downs plus policy tabs, and each drop-down opens a
 * child filter fragment in one shared container. Selections are kept in view models, with region,
 * policy tab and department scoped to the activity and industry scoped to this fragment. Each
 * confirm callback updates its head label and calls refreshSearchResult, which resets paging and
 * reloads. getRequestParams rebuilds the policyQuery JSON from that state on every request, and
 * onDataRefreshed clears all of it for a new search.
 */
package com.rallato.clientapp.container.global.home.channel.policy

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.android.material.appbar.AppBarLayout
import com.rallato.clientapp.container.global.home.channel.GlobalHomeSubSearchFragment
import com.rallato.clientapp.container.global.home.channel.bean.CommonListWrapBean
import com.rallato.clientapp.container.global.home.channel.filter.region.RegionChoiceFragment
import com.rallato.clientapp.container.global.home.channel.filter.region.RegionSelection
import com.rallato.clientapp.container.global.home.channel.filter.region.RegionViewModel
import com.rallato.clientapp.container.global.home.channel.policy.department.DepartmentFragment
import com.rallato.clientapp.container.global.home.channel.policy.department.DepartmentViewModel
import com.rallato.clientapp.container.global.home.channel.policy.department.bean.Department
import com.rallato.clientapp.container.global.home.channel.policy.industry.Industry2Fragment
import com.rallato.clientapp.container.global.home.channel.policy.industry.IndustrySelector
import com.rallato.clientapp.container.global.home.channel.policy.industry.IndustryViewModel
import com.rallato.clientapp.container.global.home.channel.policy.level.LevelFragment
import com.rallato.clientapp.container.global.home.channel.policy.sort.SortDialogFragment
import com.rallato.clientapp.container.global.home.channel.policy.sort.SortPolicyData
import com.rallato.clientapp.container.global.home.channel.policy.view.PolicyFilterHeadLayout
import com.rallato.clientapp.container.global.home.channel.suggest.SuggestSearchKey
import com.rallato.clientapp.search.R
import com.rallato.clientapp.widget.filter.FilterHeadView
import app.config.LoginProvider
import org.json.JSONArray
import org.json.JSONObject

/**
 * 搜索 -> 结果页 -> 政策tab
 *
 */
class PolicyTabFragment : GlobalHomeSubSearchFragment(), RegionChoiceFragment.RegionPickerListener,
    Industry2Fragment.ParentCallback, LevelFragment.ParentCallback, DepartmentFragment.ParentCallback, SortDialogFragment.SortSelectionListener {

    private lateinit var appBarLayout: AppBarLayout
    private lateinit var filterHeadLayout: PolicyFilterHeadLayout
    private lateinit var filterContentLayout: FrameLayout

    /**
     * Scoped to the activity, so the region selection outlives this fragment's view and is shared
     * with any fragment of the same activity that asks for this view model the same way.
     */
    private val regionViewModel: RegionViewModel by viewModels({ requireActivity() })

    /**
     * Unlike the other view models, this one is scoped to this fragment, so industry state is
     * dropped when the fragment is destroyed.
     */
    private val industryViewModel: IndustryViewModel by viewModels()

    private val policyTabViewModel: PolicyTabViewModel by viewModels({ requireActivity() })

    private val departmentViewModel: DepartmentViewModel by viewModels({ requireActivity() })

    /**
     * Looked up under the same "policy_filter_key" string that is passed to
     * RegionChoiceFragment.newInstance and Industry2Fragment.create.
     */
    private val regionFilterState: RegionSelection by lazy {
        regionViewModel.getSelection("policy_filter_key")
    }

    private val industryFilterState: IndustrySelector by lazy {
        industryViewModel.getInnerViewModel("policy_filter_key")
    }

    /**
     * Holds the last vertical offset reported by the AppBarLayout: 0 when fully expanded and
     * negative as it collapses. showFilterFragment uses it to move the filter container up with
     * the head.
     */
    private var scrollOffset = 0

    /**
     * Lazy because resources are only reachable once the fragment is attached.
     */
    private val topMarginPx by lazy {
        resources.getDimensionPixelSize(R.dimen.common_82)
    }

    /**
     * One object is reused for every request. getRequestParams removes each key it manages before
     * writing it again, so a cleared filter does not linger from an earlier request.
     */
    private val extraParams: JSONObject = JSONObject()

    /**
     * A single lambda instance, assigned to every PolicyFilterQuickData row on the first page
     * outside sorted tabs.
     */
    private val dataTypeCallback = { dataType: String ->
        onDataTypeChanged(dataType)
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.fragment_global_home_sub_search_tab_policy
    }

    override fun initView(rootView: View) {
        super.initView(rootView)

        // AppBarLayout
        appBarLayout = rootView.findViewById(R.id.app_bar)
        // 顶部过滤条件
        filterHeadLayout = rootView.findViewById(R.id.filterLayout)
        // 过滤弹窗容器
        filterContentLayout = rootView.findViewById(R.id.filter_content)

        // The tab and sort load result reaches onFilterStateChanged through the observer added in
        // initListener. LiveData hands the latest value to a new observer, so the order of these
        // two calls does not lose the result.
        policyTabViewModel.retryLoad()
    }

    override fun initListener() {
        super.initListener()

        // 地区
        filterHeadLayout.headFilterLayout.addressHeadView.let {
            // Sends the head's login interception through runWithLogin. The state listener then
            // opens or closes the region filter fragment.
            it.initHeadFilterView()
            it.onStateChangeListener = { isExpanded ->
                onRegionToggled(isExpanded)
            }
        }

        // 行业
        filterHeadLayout.headFilterLayout.industryHeadView.let {
            it.initHeadFilterView()
            it.onStateChangeListener = { isExpanded ->
                onIndustryToggled(isExpanded)
            }
        }

        // 级别
        filterHeadLayout.headFilterLayout.levelHeadView.let {
            it.initHeadFilterView()
            it.onStateChangeListener = { isExpanded ->
                onLevelToggled(isExpanded)
            }
        }

        // 政府部门
        filterHeadLayout.headFilterLayout.departmentHeadView.let {
            it.initHeadFilterView()
            it.onStateChangeListener = { isExpanded ->
                onDepartmentToggled(isExpanded)
            }
        }

        // Tab checks on the head are login-gated in the same way as the drop-down heads.
        filterHeadLayout.loginInterceptor = { runWithLogin(it) }
        filterHeadLayout.onTabCheckListener = {
            onPolicyFilterSelected(it)
        }

        // 政策tab条件状态变化
        policyTabViewModel.state.observe(viewLifecycleOwner) {
            // Bound to viewLifecycleOwner, so updates stop once the view is destroyed and restart
            // with the latest state when it is recreated.
            onFilterStateChanged(it)
        }

        // Only records the offset; nothing is laid out here.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            onAppBarOffsetChanged(appBarLayout, verticalOffset)
        })
    }

    /*
     * ==================================================
     * region tab 區
     * ==================================================
     */
    private fun onPolicyFilterSelected(filter: PolicyFilter) {
        // The chosen tab decides which sort list applies. For example, a tab with code 3 and
        // dataType "projectinfo" takes the first entry of tabAndSort.sort, and other data types
        // take the first of sort_1. A tab with code 0 or less, or any state other than Success,
        // leaves the sort null, so no sortType is sent.
        policyTabViewModel.selectedTab = filter
        // 分拣政策排序默认为第一项
        policyTabViewModel.selectedSort = if (filter.code > 0) {
            (policyTabViewModel.state.value as? PolicyTabState.Success)?.let {
                val sortList = if (filter.dataType == "projectinfo") it.tabAndSort.sort else it.tabAndSort.sort_1
                sortList?.firstOrNull()
            }
        } else {
            null
        }
        refreshSearchResult()
    }

    /**
     * 政策（tab, sort）策略状态发生变化
     *
     * @param state : 为成功状态时更新tab
     */
    private fun onFilterStateChanged(state: PolicyTabState?) {
        // Only a Success state rebuilds the tabs. The current selectedTab is passed in so the head
        // keeps showing the existing choice, and loading or failed states leave the head
        // unchanged.
        when (state) {
            is PolicyTabState.Success -> {
                // 过滤条件加载成功：显示tab条件
                filterHeadLayout.setFilters(state.tabAndSort.zc_app_tab ?: emptyList(), policyTabViewModel.selectedTab)
            }
            else -> {
            }
        }
    }

    /**数据类型变化时，展开AppBar并选中对应tab */
    private fun onDataTypeChanged(dataType: String) {
        // Runs only after the login check. It expands the app bar first so the head is visible,
        // then selects the tab whose data type matches.
        runWithLogin {
            appBarLayout.setExpanded(true)
            filterHeadLayout.selectByDataType(dataType)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        scrollOffset = verticalOffset
    }
    /*
     * ==================================================
     * endregion
     * ==================================================
     */

    /*
     * ==================================================
     * region 地區 區
     * ==================================================
     */
    /**地区expandable状态状态变化 */
    private fun onRegionToggled(isExpanded: Boolean) {
        // Region uses the "policy_filter_key" tag, and collapsing removes the fragment by that
        // same tag.
        toggleFilterFragment("policy_filter_key", RegionChoiceFragment.newInstance("policy_filter_key"), isExpanded)
    }

    /*
     * ====================================================
     * endregion
     * ====================================================
     */

    /*
     * ==================================================
     * region 行業 區
     * ==================================================
     */
    /**行業expandable狀態變化 */
    private fun onIndustryToggled(isExpanded: Boolean) {
        // The industry, level and department toggles share the literal tag "javaClass".
        // showFilterFragment replaces the container's content, so only one of them sits in
        // filter_content at a time.
        toggleFilterFragment("javaClass", Industry2Fragment.create("policy_filter_key"), isExpanded)
    }

    /*
     * ==================================================
     * endregion
     * ==================================================
     */

    /*
     * ==================================================
     * region 级别 区
     * ==================================================
     */
    private fun onLevelToggled(isExpanded: Boolean) {
        // Passes the current level keyword to the new LevelFragment.
        toggleFilterFragment("javaClass", LevelFragment.newInstance(policyTabViewModel.keyword), isExpanded)
    }

    /**
     * The level is stored as the view model keyword, which getRequestParams sends as projectGrade
     * and onDepartmentToggled sends as grade. The head is marked selected only for a non-empty
     * level, and a null level restores the default label.
     */
    override fun onLevelSelected(level: String?) {
        policyTabViewModel.keyword = level
        filterHeadLayout.headFilterLayout.levelHeadView.run {
            setSelect(!level.isNullOrEmpty())
            tvName.text = if (level == null) "级别" else level
        }
        refreshSearchResult()
    }

    override fun onDismiss() {
        filterHeadLayout.headFilterLayout.levelHeadView.collapse()
    }
    /*
     * ================================================
     * endregion
     * ================================================
     */

    /*
     * ====================================================
     * region  部门 區
     * ====================================================
     */
    /**部门expandable状态状态变化 */
    private fun onDepartmentToggled(isExpanded: Boolean) {
        // Builds the region and grade context for the department list. The codes are nested: a
        // city is read only if the province has a non-blank id, and a county only if the city
        // does. For example, a province "11" with a blank city gives just {"provinceCode":"11"},
        // plus "grade" when a level keyword is set.
        val policyGrade = JSONObject()
        // 地域信息
        val province = regionFilterState.selectedProvince?.takeIf { it.id.isNotBlank() }
        province?.let {
            policyGrade.put("provinceCode", it.id)

            val city = regionFilterState.selectedCity?.takeIf { it.id.isNotBlank() }
            city?.let {
                policyGrade.put("cityCode", it.id)

                val county = regionFilterState.selectedDistrict?.takeIf { it.id.isNotBlank() }
                county?.let {
                    policyGrade.put("countyCode", it.id)
                }
            }
        }
        // 级别
        policyTabViewModel.keyword?.let {
            policyGrade.put("grade", it.toRegionLevel().toString())
        }

        toggleFilterFragment("javaClass", DepartmentFragment.newInstance(policyGrade), isExpanded)
    }

    /**
     * Collapses the department head when the child fragment asks to dismiss.
     */
    override fun onDismissRequest() {
        filterHeadLayout.headFilterLayout.departmentHeadView.collapse()
    }

    override fun onResultSelected() {
        // Reads the saved selection at index 1, the same slot getRequestParams sends as
        // childCategory. The label prefers categoryName, falls back to departmentName, and uses
        // the default text when nothing is selected.
        val params = departmentViewModel.selection
        val checkbox = params.getSavedSelections()[1]
        filterHeadLayout.headFilterLayout.departmentHeadView.run {
            setSelect(checkbox != null)
            val department = checkbox as Department?
            tvName.text = department?.let {
                it.categoryName ?: it.departmentName
            } ?: "政府部门"
        }
        refreshSearchResult()
    }
    /*
     * ====================================================
     * endregion
     * ====================================================
     */

    /*
     * ==================================================
     * region others
     * ==================================================
     */
    /**分拣政策点击排序，打开排序弹窗 */
    private fun refreshAfterSort() {
        // Only opens the sort dialog; the reload happens later in onSortSelected once a sort is
        // picked.
        showSortDialog()
    }

    override fun onRegionSelected(text: String?) {
        // A null text shows the nationwide default label, and the head counts as selected only for
        // non-empty text.
        filterHeadLayout.headFilterLayout.addressHeadView.run {
            tvName.text = text ?: "全国"
            setSelect(!text.isNullOrEmpty())
        }
        refreshSearchResult()
    }

    override fun dismiss() {
        filterHeadLayout.headFilterLayout.addressHeadView.collapse()
    }

    override fun onConfirm() {
        // The head counts as selected only when the first-level industry code is non-empty. The
        // label comes from selectedIndustryName, with a default when it is null.
        val levels = industryFilterState.levelList
        val code = levels[0]?.industry_code
        filterHeadLayout.headFilterLayout.industryHeadView.run {
            setSelect(!code.isNullOrEmpty())
            tvName.text = industryFilterState.selectedIndustryName ?: "行业"
        }
        refreshSearchResult()
    }

    override fun onDismiss2() {
        filterHeadLayout.headFilterLayout.industryHeadView.collapse()
    }

    override fun onListReport(commonListWrapBean: CommonListWrapBean, isNeedReport: Boolean, searchKey: String, requestParms: JSONObject?) {
        // Acts only on the first page of a non-empty result. Under a tab with a positive code, it
        // inserts a SortPolicyData row at index 0 with the current sort, total and keyword, and
        // clicking that row opens the sort dialog. Under any other tab, each quick-filter row gets
        // dataTypeCallback so it can switch tabs.
        if (pagingHelper.isFirstPage() && commonListWrapBean.total > 0) {
            // 政策tab
            val tab = policyTabViewModel.selectedTab
            if (tab != null && tab.code > 0) {
                // 政策分拣tab下才添加排序
                commonListWrapBean.list.add(0, SortPolicyData(policyTabViewModel.selectedSort, commonListWrapBean.total, keyword).apply {
                    clickAction = {
                        refreshAfterSort()
                    }
                })
            } else {
                // 其他tab下设置数据类型回调
                commonListWrapBean.list.filterIsInstance<PolicyFilterQuickData>().forEach {
                    it.listener = dataTypeCallback
                }
            }
        }
    }

    override fun showChannelList(commonListWrapBean: CommonListWrapBean, isNeedReport: Boolean, searchKey: String, requestParms: JSONObject?) {
        super.showChannelList(commonListWrapBean, isNeedReport, searchKey, requestParms)

        // The filter head is hidden in onDataRefreshed and only shown again here, once the first
        // page of a search has been displayed.
        if (pagingHelper.isFirstPage()) {
            filterHeadLayout.hasExpandedHead()
            filterHeadLayout.visibility = View.VISIBLE

            if (commonListWrapBean.list.isNotEmpty()) {
                val isSearchKeys = commonListWrapBean.list[0] is SuggestSearchKey
            }
        }
    }

    /**
     * Resets everything for a new search: it removes any open filter fragment, re-enables app bar
     * scrolling, hides and resets the head, and expands the app bar without animation. It then
     * clears the region, industry, tab/sort and department selections so the next request starts
     * unfiltered.
     */
    override fun onDataRefreshed() {
        super.onDataRefreshed()

        // 重置
        childFragmentManager.findFragmentById(R.id.filter_content)?.let {
            childFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
        }

        setAppBarScrollEnabled(true)
        filterHeadLayout.visibility = View.GONE
        filterHeadLayout.resetHeads()
        appBarLayout.setExpanded(true, false)

        // 地区重置
        regionFilterState.clearAll()
        // 行业重置
        industryFilterState.reset()
        // 政策tab重置
        policyTabViewModel.resetSelection()
        // 部门重置
        departmentViewModel.clearSelection()
    }

    /**
     * policyQuery is the same object as extraParams, so the returned JSON shares that instance
     * with later calls.
     */
    protected override fun getRequestParams(): JSONObject {

        // 政策查询参数
        val policyQuery = extraParams
        policyQuery.remove("areaDTO")
        policyQuery.remove("industryCode1")
        policyQuery.remove("industryCode2")
        policyQuery.remove("industryCode3")
        policyQuery.remove("industryCode4")
        policyQuery.remove("projectGrade")
        policyQuery.remove("zcAppTab")
        policyQuery.remove("sortType")

        // 地区
        val region = regionFilterState
        // areas always holds one area object, but it is attached only when that object gained
        // keys. For example, a province alone gives areaDTO = [{provinceCode, provinceName}], and
        // no province leaves areaDTO absent.
        val areas = JSONArray()
        val area = JSONObject()
        val province = region.selectedProvince?.takeIf { it.id.isNotBlank() }
        province?.let {
            area.put("provinceCode", it.id)
            area.put("provinceName", it.name)

            val city = region.selectedCity?.takeIf { it.id.isNotBlank() }
            city?.let {
                area.put("cityCode", it.id)
                area.put("cityName", it.name)

                val county = region.selectedDistrict?.takeIf { it.id.isNotBlank() }
                county?.let {
                    area.put("countyCode", it.id)
                    area.put("countyName", it.name)
                }
            }
        }
        areas.put(area)
        if (area.length() > 0) {
            policyQuery.put("areaDTO", areas)
        }

        // 行业
        val levels = industryFilterState.levelList
        // Industry levels 0 to 3 map to industryCode1 to industryCode4, each sent as a one-element
        // array and only when that level has a code.
        levels[0]?.industry_code?.let {
            policyQuery.put("industryCode1", JSONArray().put(it))
        }
        levels[1]?.industry_code?.let {
            policyQuery.put("industryCode2", JSONArray().put(it))
        }
        levels[2]?.industry_code?.let {
            policyQuery.put("industryCode3", JSONArray().put(it))
        }
        levels[3]?.industry_code?.let {
            policyQuery.put("industryCode4", JSONArray().put(it))
        }

        // 级别
        policyTabViewModel.keyword?.let {
            // Here the converted level is put as its own value, while onDepartmentToggled puts its
            // toString() form under "grade".
            policyQuery.put("projectGrade", it.toRegionLevel())
        }

        // 部门
        policyQuery.remove("childCategory")
        // childCategory is removed and re-added here rather than in the block above. It reads the
        // same index-1 selection used for the department head label.
        val checkbox = departmentViewModel.selection.getSavedSelections()[1] as Department?
        checkbox?.let {
            policyQuery.put("childCategory", it.departmentId)
        }

        // 政策tab
        val tab = policyTabViewModel.selectedTab
        // zcAppTab and sortType are sent only for tabs with a positive code, and sortType only
        // when a sort is chosen. This matches onListReport, which adds the sort row only under
        // such tabs.
        if (tab != null && tab.code > 0) {
            policyQuery.put("zcAppTab", tab.code)
            val sort = policyTabViewModel.selectedSort
            if (sort != null) {
                policyQuery.put("sortType", sort.code)
            }
        }

        val params = JSONObject()
        // With no filters set, policyQuery is empty and an empty object is returned instead of one
        // holding an empty policyQuery.
        if (policyQuery.length() > 0) {
            params.put("policyQuery", policyQuery)
        }
        return params
    }
    /*
     * ==================================================
     * endregion
     * ==================================================
     */

    /*
     * ==================================================
     * region sort
     * ==================================================
     */
    /**打开排序弹窗 */
    private fun showSortDialog() {
        // Login-gated with the same source label as runWithLogin. The dialog is shown through
        // childFragmentManager, and the chosen sort comes back through onSortSelected.
        LoginProvider.requireLoginWithSource(requireContext(), "APP综合搜索_结果页_政策tab") {
            val callback = SortDialogFragment()
            callback.show(childFragmentManager, "policySort")
        }
    }

    override fun onSortSelected(data: PolicyFilter) {
        // Replaces only the sort; the selected tab stays, so the new sortType goes out with the
        // same zcAppTab.
        policyTabViewModel.selectedSort = data
        refreshSearchResult()
    }
    /*
     * ==================================================
     * endregion sort
     * ==================================================
     */

    /*
     * ==================================================
     * region common
     * ==================================================
     */
    /**执行需要登录的操作 */
    private fun runWithLogin(after: () -> Unit) {
        // Every login-gated action in this fragment passes this one source label.
        LoginProvider.requireLoginWithSource(requireContext(), "APP综合搜索_结果页_政策tab") {
            after.invoke()
        }
    }

    /**显示过滤条件弹窗 */
    private fun showFilterFragment(tag: String, fragment: Fragment) {
        // Stops the app bar from moving while a filter overlay is open. The container's top margin
        // follows the collapse: for example, topMarginPx 200 with scrollOffset -80 gives 120. The
        // commit is synchronous and tolerates a saved state, so the fragment is in place before
        // this method returns.
        setAppBarScrollEnabled(false)
        (filterContentLayout.layoutParams as ConstraintLayout.LayoutParams).run {
            topMargin = topMarginPx + scrollOffset
            filterContentLayout.layoutParams = this
        }
        childFragmentManager.beginTransaction().replace(R.id.filter_content, fragment, tag).commitNowAllowingStateLoss()
    }

    /**隐藏过滤条件弹窗 */
    private fun removeFilterFragment(tag: String) {
        // Scrolling is re-enabled even when no fragment carries the tag.
        setAppBarScrollEnabled(true)
        childFragmentManager.findFragmentByTag(tag)?.let {
            childFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
        }
    }

    private fun toggleFilterFragment(tag: String, fragment: Fragment, expand: Boolean) {
        if (expand) {
            showFilterFragment(tag, fragment)
        } else {
            removeFilterFragment(tag)
        }
    }

    private fun refreshSearchResult() {
        // Resetting paging first makes the next load count as the first page, which is when
        // onListReport adds the sort row and showChannelList shows the filter head.
        pagingHelper.reset()
        startRefreshMessage()
    }

    private fun FilterHeadView.initHeadFilterView() {
        // Routes each drop-down head's login interception through runWithLogin.
        loginInterceptor = { runWithLogin(it) }
    }

    /**
     * If the layout params or behavior are of another type, the safe casts make this do nothing.
     * When disabled, the behavior stops applying vertical offset changes to the app bar.
     */
    private fun setAppBarScrollEnabled(enable: Boolean) {
        (appBarLayout.layoutParams as? CoordinatorLayout.LayoutParams)?.run {
            (behavior as? AppBarLayout.Behavior)?.setVerticalOffsetEnabled(enable)
        }
    }
    /*
     * ==================================================
     * endregion
     * ==================================================
     */
}
