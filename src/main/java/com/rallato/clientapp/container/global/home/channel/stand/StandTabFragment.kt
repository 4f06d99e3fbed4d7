/*
 * Shows the standard-search result tab and keeps the JSON filter parameters that the base class
 * reads through getRequestParams for its requests. Tapping a filter header first passes a login
 * check, then swaps a status/type or date panel into filter_content and locks app-bar scrolling.
 * When a panel reports a choice, the matching keys in searchParams change, paging resets and a
 * refresh starts. onDataRefreshed removes the panel, clears the header selection, empties the
 * parameters and clears both activity-scoped view models.
 */
package com.rallato.clientapp.container.global.home.channel.stand

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelStoreOwner
import app.config.LoginProvider
import com.google.android.material.appbar.AppBarLayout
import com.rallato.clientapp.container.global.home.channel.GlobalHomeSubSearchFragment
import com.rallato.clientapp.container.global.home.channel.bean.CommonListWrapBean
import com.rallato.clientapp.container.global.home.channel.stand.date.DataViewModel
import com.rallato.clientapp.container.global.home.channel.stand.date.DateChoice
import com.rallato.clientapp.container.global.home.channel.stand.date.DateFragment
import com.rallato.clientapp.container.global.home.channel.stand.normal.NormalFragment
import com.rallato.clientapp.container.global.home.channel.stand.view.StandFilterHeadLayout
import com.rallato.clientapp.container.global.home.channel.suggest.SuggestSearchKey
import com.rallato.clientapp.search.R
import com.rallato.clientapp.widget.filter.FilterHeadView
import java.text.SimpleDateFormat
import org.json.JSONArray
import org.json.JSONObject

class StandTabFragment : GlobalHomeSubSearchFragment(), NormalFragment.FilterCallback,
    DateFragment.DateSelectListener {

    private lateinit var filterHeadLayout: StandFilterHeadLayout

    /**
     * Mutated in place by the filter callbacks and handed out as-is by getRequestParams;
     * onDataRefreshed swaps in a fresh object rather than clearing keys.
     */
    private var searchParams = JSONObject()

    /**
     * Scoped to the activity through standOwner, so the instance outlives this fragment's view and
     * is shared with other activity-scoped requests for the same class; onDataRefreshed clears its
     * selection explicitly.
     */
    private val standViewModel: StandViewModel by viewModels(
        ownerProducer = { standOwner(this) }
    )

    private val dataViewModel: DataViewModel by viewModels(
        ownerProducer = { dataOwner(this) }
    )

    private lateinit var appBarLayout: AppBarLayout

    /**
     * Uses the default locale and time zone; the Z pattern writes a numeric offset such as +0800
     * after the milliseconds.
     */
    private val dateFormat: SimpleDateFormat by lazy { createDateFormat() }

    /**
     * Drag is re-enabled even when no fragment carries the tag, so a header deselect always
     * restores app-bar scrolling.
     */
    private fun removeFilterFragment(tag: String) {
        setAppBarDragEnabled(true)
        val f = childFragmentManager.findFragmentByTag(tag)
        f?.let {
            childFragmentManager.beginTransaction()
                .remove(it)
                .commitNowAllowingStateLoss()
        }
    }

    private fun createDateFormat(): SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")

    /** 使AppBarLayout可折叠或不可折叠 */
    private fun setAppBarDragEnabled(isEnable: Boolean) {
        // Safe casts make this a no-op when the app bar is not in a CoordinatorLayout or has no
        // AppBarLayout.Behavior attached yet.
        val appBarLp = appBarLayout.layoutParams as? CoordinatorLayout.LayoutParams
        val behavior = appBarLp?.behavior as? AppBarLayout.Behavior
        behavior?.setVerticalOffsetEnabled(isEnable)
    }

    /**
     * replace discards whatever panel occupies filter_content, so at most one panel is shown;
     * commitNow applies it synchronously so a later findFragmentByTag sees it.
     */
    private fun showFilterFragment(tag: String, f: Fragment) {
        setAppBarDragEnabled(false)
        childFragmentManager.beginTransaction()
            .replace(R.id.filter_content, f, tag)
            .commitNowAllowingStateLoss()
    }

    override fun createViewByLayoutId(): Int =
        R.layout.fragment_global_home_sub_search_tab_stand

    override fun initView(rootView: View) {
        super.initView(rootView)
        appBarLayout = rootView.findViewById(R.id.app_bar)
        filterHeadLayout = rootView.findViewById(R.id.filterLayout)
    }

    override fun getRequestParams(): JSONObject =
        searchParams

    override fun onDataRefreshed() {
        super.onDataRefreshed()

        // Looks the panel up by container id instead of by tag, so whichever panel is open gets
        // removed.
        childFragmentManager.findFragmentById(R.id.filter_content)?.let {
            childFragmentManager.beginTransaction()
                .remove(it)
                .commitNowAllowingStateLoss()
        }

        setAppBarDragEnabled(true)

        filterHeadLayout.visibility = View.GONE
        filterHeadLayout.resetSelection()
        appBarLayout.setExpanded(true, false)

        searchParams = JSONObject()

        standViewModel.clearSelected()
        dataViewModel.clearAll()
    }

    override fun showChannelList(
        commonListWrapBean: CommonListWrapBean,
        isNeedReport: Boolean,
        searchKey: String,
        requestParms: JSONObject?
    ) {
        super.showChannelList(commonListWrapBean, isNeedReport, searchKey, requestParms)

        // Header visibility is decided only when the first page arrives; later pages leave it
        // unchanged.
        if (pagingHelper.isFirstPage()) {
            val withFilter = filterHeadLayout.run {
                stateHeadView.isSelect()
                        || typeHeadView.isSelect()
                        || dateHeadView.isSelect()
                        || datePublicHeadView.isSelect()
            }
            // An empty list or a first item of type SuggestSearchKey is treated as having no real
            // results. The header then stays hidden unless a filter is selected: for example, an
            // empty list with the status header selected still shows the header.
            val isNetData = commonListWrapBean.list.isEmpty()
                    || commonListWrapBean.list[0] is SuggestSearchKey
            filterHeadLayout.isVisible = withFilter || !isNetData
        }
    }

    override fun initListener() {
        super.initListener()

        filterHeadLayout.run {
            // Each header asks for login before running its own action, passing that action along
            // as the continuation.
            attachLoginInterceptor(stateHeadView)
            attachLoginInterceptor(typeHeadView)
            attachLoginInterceptor(dateHeadView)
            attachLoginInterceptor(datePublicHeadView)

            stateHeadView.onStateChangeListener = this@StandTabFragment::stateFilterChange
            typeHeadView.onStateChangeListener = this@StandTabFragment::typeFilterChange
            dateHeadView.onStateChangeListener = this@StandTabFragment::dateCarryChange
            datePublicHeadView.onStateChangeListener = this@StandTabFragment::datePublicChange
        }
    }

    private fun stateFilterChange(select: Boolean) {
        // Tag is the companion object's class name
        val tag = NormalFragment.javaClass.simpleName
        if (select) {
            // Argument 0 pairs with type 0 in onFilterSelected and onFilterClosed, which maps to
            // standard_status; 1 maps to standard_type.
            val f = NormalFragment.newInstance(0)
            showFilterFragment(tag, f)
        } else {
            removeFilterFragment(tag)
        }
    }

    private fun typeFilterChange(select: Boolean) {
        val tag = NormalFragment.javaClass.simpleName
        if (select) {
            val f = NormalFragment.newInstance(1)
            showFilterFragment(tag, f)
        } else {
            removeFilterFragment(tag)
        }
    }

    private fun dateCarryChange(select: Boolean) {
        // The same tag is handed to DateFragment and comes back as the key in onDateSelected and
        // onDateDismissed.
        val tag = "data_carry"
        if (select) {
            val f = DateFragment.newInstance(tag)
            showFilterFragment(tag, f)
        } else {
            removeFilterFragment(tag)
        }
    }

    private fun datePublicChange(select: Boolean) {
        val tag = "data_public"
        if (select) {
            val f = DateFragment.newInstance(tag)
            showFilterFragment(tag, f)
        } else {
            removeFilterFragment(tag)
        }
    }

    private fun attachLoginInterceptor(fhv: FilterHeadView) {
        // The interceptor receives the header's pending action as after and runs it as the
        // post-login action.
        fhv.loginInterceptor = { after ->
            LoginProvider.requireLoginWithSource(
                context = requireContext(),
                businessSource = "APP综合搜索_结果页_标准tab",
                afterLoginAction = { after() }
            )
        }
    }

    override fun onFilterClosed(type: Int) {
        filterHeadLayout.run {
            // Any type other than 0 resolves to the type header.
            if (type == 0) stateHeadView else typeHeadView
        }.collapseIfExpanded()
    }

    override fun onFilterSelected(type: Int, data: MutableList<String>) {
        val key = when (type) {
            0 -> "standard_status" // 状态
            else -> "standard_type" // 类型
        }

        // An empty selection drops the key instead of sending an empty array. For example, type 1
        // with "a","b" stores standard_type as ["a","b"].
        if (data.isEmpty()) {
            searchParams.remove(key)
        } else {
            searchParams.put(key, JSONArray().apply { data.forEach { put(it) } })
        }

        pagingHelper.reset()
        startRefreshMessage()

        filterHeadLayout.apply {
            val fhv = if (type == 0) stateHeadView else typeHeadView
            // The header stays highlighted only while at least one value is chosen.
            fhv.setSelect(data.isNotEmpty())
        }
    }

    override fun onDateSelected(key: String, choice: DateChoice) {
        // key = "data_carry" -> 实施日期的筛选面板
        // key = "data_public" -> 发布日期的筛选面板

        val selectStart = choice.beginDate // 选中的开始时间
        val selectEnd = choice.endDate // 选中的结束时间

        // Only this choice decides the header highlight: both ends must be set.
        val selectedEnough = selectStart != null && selectEnd != null

        val fhv = filterHeadLayout.run {
            if (key == "data_carry") dateHeadView else datePublicHeadView
        }

        var startKey = "implementation_date_start"
        var endKey = "implementation_date_end"
        // All four date keys are rebuilt from the view model for both panels, not from choice, so
        // selecting in one panel also re-syncs the other panel's keys.
        val carryChoice = dataViewModel.choiceFor("data_carry")

        // JSONObject.put returns the object itself, so the remove runs only when the date is null.
        if (carryChoice.beginDate == null
            || searchParams.put(startKey, dateFormat.format(carryChoice.beginDate)) == null
        ) {
            searchParams.remove(startKey)
        }

        if (carryChoice.endDate == null
            || searchParams.put(endKey, dateFormat.format(carryChoice.endDate)) == null
        ) {
            searchParams.remove(endKey)
        }

        // The variables are reused for the publication-date pair.
        startKey = "pub_date_start"
        endKey = "pub_date_end"
        val publicChoice = dataViewModel.choiceFor("data_public")

        if (publicChoice.beginDate == null
            || searchParams.put(startKey, dateFormat.format(publicChoice.beginDate)) == null
        ) {
            searchParams.remove(startKey)
        }

        if (publicChoice.endDate == null
            || searchParams.put(endKey, dateFormat.format(publicChoice.endDate)) == null
        ) {
            searchParams.remove(endKey)
        }

        fhv.setSelect(selectedEnough)

        // The refresh runs even if the resulting params are unchanged.
        pagingHelper.reset()
        startRefreshMessage()
    }

    override fun onDateDismissed(key: String) {
        filterHeadLayout.run {
            if (key == "data_carry") dateHeadView else datePublicHeadView
        }.collapseIfExpanded()
    }

    /**
     * Both owners resolve to the hosting activity, so it must be attached when the view models are
     * first accessed.
     */
    private fun standOwner(vmOwner: Fragment): ViewModelStoreOwner = vmOwner.requireActivity()

    private fun dataOwner(vmOwner: Fragment): ViewModelStoreOwner = vmOwner.requireActivity()
}
