/*
 * Adds a filter bar to the search result list and sends the selected filter group with each
 * request. The FilterGroupView interface is delegated to a FilterBinder, and that binder holds the
 * filter state. Once the bar is bound in initListener, its ready callback sets filterPending and
 * calls onDataReady. onDataReady then starts a first-page refresh through the overridden
 * requestPage. When no filter group is selected yet, the search waits for the presenter to deliver
 * one.
 */
package com.rallato.clientapp.rallato.common.searchresult

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import com.rallato.clientapp.rallato.R
import filter.nav.FilterNavGroup
import app.filter.FilterBinder
import app.listitem2.fragmentViewModel
import com.rallato.clientapp.common.widget.filterview.FilterViewModel
import app.filter.FilterGroupView
import search2.FilterSearchContract
import search2.FilterSearchResultView
import app.signature.viewmodel.StateView

open class SearchResultFragmentWithFilter<ITEM_DATA : Any>
@SuppressLint("ValidFragment")
private constructor(
        private val filterViewImpl: FilterBinder<FilterSearchContract>
)
    : SearchResultFragment<FilterSearchContract, ITEM_DATA>(),
        FilterSearchResultView<ITEM_DATA>,
        FilterGroupView by filterViewImpl {

    protected val filterView: FilterBinder<FilterSearchContract>
        get() = filterViewImpl

    /**
     * Set when the filter bar reports ready and cleared by the next requestPage. While it is set,
     * a first page skips reloading the filter groups.
     */
    var filterPending = false

    /**
     * Android recreates fragments through a public no-argument constructor, and this one gives
     * each instance its own FilterBinder.
     */
    constructor(): this(FilterBinder())

    private fun onFilterReady() {
        filterPending = true
        onDataReady()
    }

    private fun onFilterNavSelected(iStateView: StateView, filterView: FilterNavGroup) {
        mPresenter.performFilteredSearch(
                searchKey = searchKey,
                enterpriseName = enterpriseName,
                eid = enterpriseId,
                filterNavGroupBean = filterView,
                pagingDataHelper = pagingHelper,
                iStateView = iStateView
        )
    }

    override fun requestPage(iStateView: StateView) {
        var selectedFilterData = filterView.getSelectedFilterGroup()
        // With no selection, the search runs from the subscription callback once the groups
        // arrive, so it does not run immediately.
        if (selectedFilterData == null) {
            mPresenter.subscribeFilterGroups {
                onFilterNavSelected(iStateView, it)
            }
            return
        } else {
            // On a first page that the filter bar's ready callback did not start, the groups are
            // reloaded and the selection is read again. The !! below requires that it is still
            // non-null.
            if (!filterPending && pagingHelper.isFirstPage()) {
                mPresenter.loadFilterGroups()
                selectedFilterData = filterView.getSelectedFilterGroup()
            }
        }
        if (filterPending) {
            filterPending = false
        }
        mPresenter.performFilteredSearch(
                searchKey = searchKey,
                enterpriseName = enterpriseName,
                eid = enterpriseId,
                filterNavGroupBean = selectedFilterData!!,
                pagingDataHelper = pagingHelper,
                iStateView = iStateView
        )
    }

    /**
     * Opens the filter bar's first filter panel, as a tap on that filter's title does; nothing
     * happens before the filter groups have arrived.
     */
    protected fun openFilter() {
        val nav = filterView.getSelectedFilterGroup()?.navList?.firstOrNull() ?: return
        val first = nav.filterViewList.firstOrNull() ?: return
        fragmentViewModel(FilterViewModel::class.java).topFilterData.value = first
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.fragment_search_result_filter_layout
    }

    override fun initListener() {
        super.initListener()
        // The binder's callback calls onFilterReady, which starts the first search.
        filterView.bindFilterView(this, filter_tools_layout) {
            onFilterReady()
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        filter_tools_layout = rootView.findViewById(R.id.filter_tools_layout)
    }

    /**
     * Assigned in initView and passed to the binder in initListener, so initView must run first.
     */
    private lateinit var filter_tools_layout: ViewGroup
}
