/*
 * Shows the report search results tab and holds every filter that narrows it: report type,
 * industry, publish date, sort, and a "more" dialog for page count, featured tag, org, bond and
 * author lists. Header views open or close filter child fragments in the filter_content container.
 * Those children report back through the callback interfaces, and each callback stores the choice
 * in a field, updates the header highlight and calls refreshList to reset paging and request
 * again. buildFilterParams turns the fields plus the view model's selectedGroup into JSON for both
 * getRequestParams and getNetParams. On every first page the fields are copied into the view
 * model, showError copies them back, and onDataRefreshed clears both.
 */
package com.rallato.clientapp.container.global.home.channel.report

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.android.material.appbar.AppBarLayout
import com.rallato.clientapp.container.global.home.channel.GlobalHomeSubSearchFragment
import com.rallato.clientapp.container.global.home.channel.bean.CommonListWrapBean
import com.rallato.clientapp.container.global.home.channel.report.date.ReportDataFragment
import com.rallato.clientapp.container.global.home.channel.report.filter.FilterCallback
import com.rallato.clientapp.container.global.home.channel.report.filter.FilterFragment
import com.rallato.clientapp.container.global.home.channel.report.filter.FilterState
import com.rallato.clientapp.container.global.home.channel.report.filter.KeyValue
import com.rallato.clientapp.container.global.home.channel.report.more.GetNetParams
import com.rallato.clientapp.container.global.home.channel.report.more.MoreFilterDialogFragment
import com.rallato.clientapp.container.global.home.channel.report.more.input.FilterBean
import com.rallato.clientapp.container.global.home.channel.report.sort.SortDialogFragment
import com.rallato.clientapp.container.global.home.channel.report.view.ReportFilterHeadLayout
import com.rallato.clientapp.container.global.home.channel.suggest.SuggestSearchKey
import com.rallato.clientapp.search.R
import com.rallato.clientapp.widget.filter.FilterHeadView
import app.config.LoginProvider
import org.json.JSONArray
import org.json.JSONObject

class ReportTabFragment :
    GlobalHomeSubSearchFragment(),
    SortDialogFragment.OnSortSelectedListener,
    ReportDataFragment.DateFilterCallbacks,
    FilterFragment.FilterCallback,
    MoreFilterDialogFragment.FilterCallback,
    GetNetParams {

    /**
     * Assigned in initView; reading it or filterHeadLayout before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var filterHeadLayout: ReportFilterHeadLayout
    /**
     * Result count of the most recent first page, passed to FilterFragment and
     * MoreFilterDialogFragment when they open and pushed to live filter children in
     * showChannelList.
     */
    private var total = 0
    /**
     * For these two lists, null means no filter, but an empty list still sends an empty code array
     * from buildFilterParams, because only null skips the ?.let.
     */
    private var reportTypes: List<KeyValue>? = null
    private var industryTypes: List<KeyValue>? = null
    /**
     * Null means no page-count filter; featuredTagFilter works the same way and is only sent when
     * set.
     */
    private var pageNumFilter: KeyValue? = null
    private var featuredTagFilter: KeyValue? = null
    /**
     * Null or empty means no filter here: getRequestParams and updateMoreHeadState both treat an
     * empty list as unset.
     */
    private var orgNameFilters: List<FilterBean>? = null
    private var bondNameFilters: List<FilterBean>? = null
    private var authorFilters: List<FilterBean>? = null
    /**
     * Scoped to this fragment, so it outlives view recreation and holds the copy of the filters
     * that showError restores.
     */
    private val viewModel by viewModels<ReportTabViewModel>()
    private fun reportViewModel(): ReportTabViewModel = viewModel

    /** 排序方式 */
    private var sortType = 1

    override fun createViewByLayoutId(): Int = R.layout.fragment_global_home_sub_search_tab_report

    /**
     * Only looks up the views; listeners are bound separately in initListener.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        appBarLayout = rootView.findViewById(R.id.app_bar)
        filterHeadLayout = rootView.findViewById(R.id.filterLayout)
    }

    /**
     * Each header first passes through the login check, then receives a Boolean that is true when
     * it expands and false when it collapses.
     */
    override fun initListener() {
        super.initListener()
        // 绑定登录检查
        filterHeadLayout.getTypeHeadView().bindLoginInterceptor()
        filterHeadLayout.getIndustryHeadView().bindLoginInterceptor()
        filterHeadLayout.getMoreHeadView().bindLoginInterceptor()
        filterHeadLayout.getDataHeadView().bindLoginInterceptor()
        // 绑定状态状态
        filterHeadLayout.getTypeHeadView().onStateChangeListener = {
            if (it) {
                // Index 0 is report type and 1 is industry, the same values onTypeSelected and
                // onFiltersApplied branch on. All three inline panels share filter_content, so
                // opening one replaces whichever is shown.
                replaceChildFragment("filter_type", FilterFragment.newInstance(0, total))
            } else {
                removeChildFragment("filter_type")
            }
        }
        filterHeadLayout.getIndustryHeadView().onStateChangeListener = {
            if (it) {
                replaceChildFragment("filter_industry", FilterFragment.newInstance(1, total))
            } else {
                removeChildFragment("filter_industry")
            }
        }
        filterHeadLayout.getDataHeadView().onStateChangeListener = {
            if (it) {
                replaceChildFragment("data", ReportDataFragment.newInstance())
            } else {
                removeChildFragment("data")
            }
        }
        // Only expansion is handled here; the collapse comes back through onFilterDismissed when
        // the dialog closes.
        filterHeadLayout.getMoreHeadView().onStateChangeListener = {
            if (it) {
                filterHeadLayout.getTypeHeadView().collapseIfExpanded()
                filterHeadLayout.getIndustryHeadView().collapseIfExpanded()
                filterHeadLayout.getDataHeadView().collapseIfExpanded()
                val fm = childFragmentManager
                val ft = fm.beginTransaction()
                // 弹窗模式是直接屏蔽底下的fragment
                val fragments = fm.fragments
                // The dialog covers this area, so any inline panel in filter_content is removed
                // instead of being left behind it.
                fragments.filter {
                    it.id == R.id.filter_content
                }.forEach {
                    ft.remove(it)
                }
                ft.commitAllowingStateLoss()
                // 等view绘制完成
                requireView().post {
                    view ?: return@post
                    // 设置弹窗最大高度
                    val maxHeight = (requireView().findViewById<View>(R.id.filter_content).measuredHeight * 0.9).toInt()
                    // 延迟加载弹窗
                    val dialog = MoreFilterDialogFragment.newInstance(total, maxHeight)
                    dialog.show(childFragmentManager, "filter_more")
                }
            }
        }
    }

    /**
     * Wraps the shared filter JSON under "reportParam" and adds the org, bond and author key
     * arrays only when non-empty. Example: two org beans give "orgNameAbbrList" holding their two
     * keys, while an empty author list adds nothing.
     */
    override fun getRequestParams(): JSONObject {
        val result = JSONObject()
        val reportParam = buildFilterParams()
        orgNameFilters.let {
            if (!it.isNullOrEmpty()) {
                val array = JSONArray()
                for (item in it) {
                    array.put(item.key)
                }
                reportParam.put("orgNameAbbrList", array)
            }
        }
        bondNameFilters.let {
            if (!it.isNullOrEmpty()) {
                val array = JSONArray()
                for (item in it) {
                    array.put(item.key)
                }
                reportParam.put("bondNameList", array)
            }
        }
        authorFilters.let {
            if (!it.isNullOrEmpty()) {
                val array = JSONArray()
                for (item in it) {
                    array.put(item.key)
                }
                reportParam.put("authorList", array)
            }
        }
        result.put("reportParam", reportParam)
        return result
    }

    override fun isSearchTypeAllowed(): Boolean = false

    /**
     * The type argument is ignored. The result carries the keyword and the shared filters, but not
     * the org, bond or author lists that getRequestParams adds.
     */
    override fun getNetParams(type: String?): JSONObject {
        val result = buildFilterParams()
        result.put("keyword", keyword)
        return result
    }

    override fun getItemDecorationOrNull(): ReportTabItemDecoration = ReportTabItemDecoration(resources)

    override fun showChannelList(
        commonListWrapBean: CommonListWrapBean,
        isNeedReport: Boolean,
        searchKey: String,
        requestParams: JSONObject?
    ) {
        // A title row with the total and sort control goes into the first page only, and only when
        // the list is non-empty and does not start with a suggestion.
        if (pagingHelper.isFirstPage()) {
            if (commonListWrapBean.list.isNotEmpty() && commonListWrapBean.list[0] !is SuggestSearchKey) {
                // 首项为HitReport时插在其后
                if (commonListWrapBean.list[0] is HitReport) {
                    // Example: [HitReport, r1] becomes [HitReport, title, r1], keeping the hit
                    // report on top.
                    commonListWrapBean.list.add(1, ReportTitleModel(commonListWrapBean.total, sortType, sortClick))
                } else {
                    commonListWrapBean.list.add(0, ReportTitleModel(commonListWrapBean.total, sortType, sortClick))
                }
            }
        }
        // Called after insertion so the title row is part of what the base class shows.
        super.showChannelList(commonListWrapBean, isNeedReport, searchKey, requestParams)
        if (pagingHelper.isFirstPage()) {
            val hasSelection = filterHeadLayout.hasSelection()
            // 判断空搜隐藏filter
            val hide = (commonListWrapBean.list.isEmpty() || commonListWrapBean.list[0] is SuggestSearchKey) && !hasSelection
            filterHeadLayout.visibility = if (hide) View.GONE else View.VISIBLE
            // 记录total设置筛选弹窗数据
            total = commonListWrapBean.total
            // 回传viewModel
            reportViewModel().groupOptions = reportTypes
            reportViewModel().sortOptions = industryTypes
            reportViewModel().selectedSort = pageNumFilter
            reportViewModel().selectedTime = featuredTagFilter
            reportViewModel().timeFilters = orgNameFilters
            reportViewModel().regionFilters = bondNameFilters
            reportViewModel().moreFilters = authorFilters
            // 通知筛选fragment结果数量
            childFragmentManager.fragments.forEach {
                if (it is FilterCallback) {
                    it.onItemChanged(commonListWrapBean.total)
                }
            }
        }
        // 加载中状态时重新加载
        if (reportViewModel().state.value is FilterState.Loading == true) {
            reportViewModel().loadData()
        }
    }

    /**
     * Passes the error text to open filter children, or an empty string when the throwable has no
     * message.
     */
    override fun showError(throwable: Throwable, searchKey: String) {
        super.showError(throwable, searchKey)
        // 通知筛选fragment错误信息
        childFragmentManager.fragments.forEach {
            if (it is FilterCallback) {
                it.showMessage(throwable.message ?: "")
            }
        }
        // 保底恢复viewModel数据
        reportTypes = reportViewModel().groupOptions
        industryTypes = reportViewModel().sortOptions
        pageNumFilter = reportViewModel().selectedSort
        featuredTagFilter = reportViewModel().selectedTime
        orgNameFilters = reportViewModel().timeFilters
        bondNameFilters = reportViewModel().regionFilters
        authorFilters = reportViewModel().moreFilters
        // 更新状态
        filterHeadLayout.getTypeHeadView().setSelect(!reportViewModel().groupOptions.isNullOrEmpty())
        filterHeadLayout.getIndustryHeadView().setSelect(!reportViewModel().sortOptions.isNullOrEmpty())
        // The more head is marked selected from all of its restored filters.
        updateMoreHeadState()
    }

    /**
     * Resets sort to 1 and clears every filter, both here and in the view model, so a new search
     * starts unfiltered.
     */
    override fun onDataRefreshed() {
        super.onDataRefreshed()
        // 恢复所有筛选条件
        sortType = 1
        reportTypes = null
        industryTypes = null
        pageNumFilter = null
        featuredTagFilter = null
        orgNameFilters = null
        bondNameFilters = null
        authorFilters = null
        // 清空viewModel
        reportViewModel().selectedGroup = null
        reportViewModel().selectedSort = null
        reportViewModel().selectedTime = null
        reportViewModel().groupOptions = null
        reportViewModel().sortOptions = null
        reportViewModel().timeFilters = null
        reportViewModel().regionFilters = null
        reportViewModel().moreFilters = null
        // 清除fragment
        val fm = childFragmentManager
        val fragment = fm.findFragmentById(R.id.filter_content)
        fragment?.let {
            // Committed now so the panel is gone before the header is hidden and reset below.
            fm.beginTransaction().remove(it).commitNowAllowingStateLoss()
        }
        // 隐藏head
        filterHeadLayout.visibility = View.GONE
        filterHeadLayout.resetSelection()
        // 恢复展开状态
        appBarLayout.setExpanded(true, false)
    }

    /**
     * 0 collapses the type header and any other value collapses the industry header, matching the
     * index given in FilterFragment.newInstance.
     */
    override fun onTypeSelected(type: Int) {
        if (type == 0) {
            filterHeadLayout.getTypeHeadView().collapseIfExpanded()
        } else {
            filterHeadLayout.getIndustryHeadView().collapseIfExpanded()
        }
    }

    /**
     * The label shows the count. Example: three types read "报告类型3", and an empty list restores the
     * plain label. The empty list is stored rather than null.
     */
    override fun onFiltersApplied(type: Int, filter: List<KeyValue>) {
        if (type == 0) {
            filterHeadLayout.getTypeHeadView().setSelect(filter.isNotEmpty())
            filterHeadLayout.getTypeHeadView().tvName.text = if (filter.isNotEmpty()) "报告类型${filter.size}" else "报告类型"
            reportTypes = filter
        } else {
            filterHeadLayout.getIndustryHeadView().setSelect(filter.isNotEmpty())
            filterHeadLayout.getIndustryHeadView().tvName.text = if (filter.isNotEmpty()) "行业分类${filter.size}" else "行业分类"
            industryTypes = filter
        }
        refreshList()
    }

    /**
     * Clears only the "more" dialog's filters; type, industry, date and sort are kept.
     */
    override fun onResetFilters() {
        pageNumFilter = null
        featuredTagFilter = null
        orgNameFilters = null
        bondNameFilters = null
        authorFilters = null
        updateMoreHeadState()
        refreshList()
    }

    override fun onFilterDismissed() {
        filterHeadLayout.getMoreHeadView().collapseIfExpanded()
    }

    /**
     * The date choice lives only in the view model's selectedGroup; the header shows its name or
     * falls back to the default label.
     */
    override fun onFilterChanged() {
        filterHeadLayout.getDataHeadView().setSelect(reportViewModel().selectedGroup != null)
        filterHeadLayout.getDataHeadView().tvName.text = reportViewModel().selectedGroup?.name ?: "发布时间"
        refreshList()
    }

    override fun onDismiss() {
        filterHeadLayout.getDataHeadView().collapseIfExpanded()
    }

    /**
     * Pulls every "more" filter from the view model at once, the counterpart of the snapshot in
     * showChannelList.
     */
    override fun onFiltersChanged() {
        pageNumFilter = reportViewModel().selectedSort
        featuredTagFilter = reportViewModel().selectedTime
        orgNameFilters = reportViewModel().timeFilters
        bondNameFilters = reportViewModel().regionFilters
        authorFilters = reportViewModel().moreFilters
        updateMoreHeadState()
        refreshList()
    }

    /**
     * This setter and the four after it each store one "more" filter, refresh the header highlight
     * and request again.
     */
    override fun setFeatureFilter(value: KeyValue?) {
        featuredTagFilter = value
        updateMoreHeadState()
        refreshList()
    }

    override fun setReportLenFilter(value: KeyValue?) {
        pageNumFilter = value
        updateMoreHeadState()
        refreshList()
    }

    override fun setOrgNameFilter(data: List<FilterBean>?) {
        orgNameFilters = data
        updateMoreHeadState()
        refreshList()
    }

    override fun setBondNameFilter(data: List<FilterBean>?) {
        bondNameFilters = data
        updateMoreHeadState()
        refreshList()
    }

    override fun setAuthorFilter(data: List<FilterBean>?) {
        authorFilters = data
        updateMoreHeadState()
        refreshList()
    }

    /**
     * Always includes sort. publishDate, pageNum and featuredTag are added only when set, and the
     * two type lists are added whenever non-null.
     */
    private fun buildFilterParams(): JSONObject {
        val result = JSONObject()
        // 排序方式
        result.put("sort", sortType)
        // 发布时间和报告类型
        reportViewModel().selectedGroup?.let {
            result.put("publishDate", it.code)
        }
        reportTypes?.let {
            val type = JSONArray()
            for (item in it) {
                type.put(item.code)
            }
            result.put("reportTypeList", type)
        }
        industryTypes?.let {
            val industry = JSONArray()
            for (item in it) {
                industry.put(item.code)
            }
            result.put("industryTypeList", industry)
        }
        pageNumFilter?.let {
            result.put("pageNum", it.code)
        }
        featuredTagFilter?.let {
            result.put("featuredTag", it.code)
        }
        return result
    }

    /**
     * The "more" header is highlighted if any of its five filters holds a value; empty lists count
     * as unset.
     */
    private fun updateMoreHeadState() {
        filterHeadLayout.getMoreHeadView().setSelect(pageNumFilter != null || featuredTagFilter != null || !orgNameFilters.isNullOrEmpty()
                || !bondNameFilters.isNullOrEmpty() || !authorFilters.isNullOrEmpty())
    }

    /** 回调排序选项 */
    override fun onSortSelected(sort: Int) {
        // Stores the new sort and reloads from the first page; the next title row shows this
        // value.
        sortType = sort
        refreshList()
    }

    /** 点击排序 */
    private val sortClick = {
        val dialog = SortDialogFragment.newInstance(sortType)
        dialog.show(childFragmentManager, "sort")
    }

    /**
     * Paging is reset first so the reply counts as a first page, which inserts the title row and
     * takes the view model snapshot.
     */
    private fun refreshList() {
        pagingHelper.reset()
        startRefreshMessage()
    }

    /**
     * The header passes the action it wants to run as after; it is run from the login provider's
     * callback.
     */
    private fun FilterHeadView.bindLoginInterceptor() {
        loginInterceptor = { after ->
            LoginProvider.requireLoginWithSource(requireContext(), "APP综合搜索_结果页_研报tab") { after() }
        }
    }

    /**
     * Does nothing when no fragment has this tag. Otherwise it commits at once, so a later lookup
     * will not find it.
     */
    private fun removeChildFragment(tag: String) {
        val fm = childFragmentManager
        val fragment = fm.findFragmentByTag(tag)
        fragment ?: return
        fm.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
    }

    /**
     * Restarts a view model load still marked Loading, then replaces whatever is in filter_content
     * under the given tag for later removal.
     */
    private fun replaceChildFragment(tag: String, fragment: Fragment) {
        // 加载中状态时重新加载
        if (reportViewModel().state.value is FilterState.Loading == true) {
            reportViewModel().loadData()
        }
        val fm = childFragmentManager
        val ft = fm.beginTransaction()
        ft.replace(R.id.filter_content, fragment, tag).commitNowAllowingStateLoss()
    }
}
