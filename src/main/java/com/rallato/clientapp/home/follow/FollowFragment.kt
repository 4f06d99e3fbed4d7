/*
 * Hosts the home screen's follow tab in a FollowLayout and drives three view models from it:
 * filter menus, paged follow content and a reminder red dot on the parent tab. lazyLoad first
 * fetches the filter menus if the condition bar lacks them. The resulting FilterOptionsEvent then
 * calls reloadFirstPage, which requests page 1 with the current selection. pageIndex is shared by
 * every path: load-more raises it before requesting, a failed later page lowers it again, and page
 * 1 decides whether results replace the list or show an empty state. All collectors run in
 * viewLifecycleScope and are tied to the view's lifecycle.
 */
package com.rallato.clientapp.home.follow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.follow.content.FollowContentUIBean
import app.router2.openWebPage
import host.HomeTabHost
import app.util4.ToastUtils
import com.rallato.clientapp.common.LazyFragment
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.home.follow.mvi.ClearEvent
import com.rallato.clientapp.home.follow.mvi.DismissEvent
import com.rallato.clientapp.home.follow.mvi.ErrorEvent
import com.rallato.clientapp.home.follow.mvi.FilterOptionsEvent
import com.rallato.clientapp.home.follow.mvi.FollowContentViewModel
import com.rallato.clientapp.home.follow.mvi.FollowDynamicReminderViewModel
import com.rallato.clientapp.home.follow.mvi.FollowFilterViewModel
import com.rallato.clientapp.home.follow.mvi.ItemsLoadedEvent
import com.rallato.clientapp.home.follow.mvi.ListLoadedEvent
import com.rallato.clientapp.home.follow.mvi.ReminderBadgeEvent
import com.rallato.clientapp.home.follow.mvi.ReminderSetEvent
import com.rallato.clientapp.home.follow.mvi.ResetEvent
import com.rallato.clientapp.home.follow.mvi.UrlEvent
import com.rallato.clientapp.home.follow.view.FollowLayout
import com.rallato.clientapp.home.home.TabChildReport
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 首页-关注
 */
class FollowFragment : LazyFragment() {

    /**
     * Page most recently requested. A value of 1 means results replace the list; higher values
     * append to it.
     */
    private var pageIndex = 1

    private val contentViewModel: FollowContentViewModel by viewModels()
    private val filterViewModel: FollowFilterViewModel by viewModels()
    private val dynamicReminderViewModel: FollowDynamicReminderViewModel by viewModels()

    /**
     * Set by UrlEvent. Once it is known, the empty-list action opens this page directly instead of
     * asking the view model again.
     */
    private var jumpUrl: String? = null

    private lateinit var tabChildReport: TabChildReport

    /**
     * True when tab 0 was the host's current tab at the last pause or view creation. onResume
     * reloads only when this is false and tab 0 is now current, that is, when the user has
     * switched back from another tab.
     */
    private var parentTabHidden = false

    /**
     * Null before onCreateView and after the view is gone, hence the safe calls throughout.
     */
    private val followLayout: FollowLayout?
        get() = view as? FollowLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FollowLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onPause() {
        super.onPause()
        parentTabHidden = (parentFragment as? HomeTabHost)?.currentTabIndex() == 0
    }

    override fun onResume() {
        // The reset runs before super.onResume(), and setLoaded(false) marks the page as not
        // loaded.
        if (!parentTabHidden && (parentFragment as? HomeTabHost)?.currentTabIndex() == 0) {
            pageIndex = 1
            followLayout?.conditionBar?.resetSelection()

            setLoaded(false)

            dynamicReminderViewModel.setDynamicReminder()
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        parentTabHidden = (parentFragment as? HomeTabHost)?.currentTabIndex() == 0

        contentViewModel.events.onEach { event ->
            when (event) {
                is ItemsLoadedEvent -> renderList(event.items)

                is UrlEvent -> {
                    setLoaded(false)
                    jumpUrl = event.url

                    requireContext().openWebPage(event.url, "")
                }

                is ErrorEvent -> {
                    // A failed first page shows the empty state with a retry through lazyLoad. A
                    // failed later page shows a toast and rolls pageIndex back so the next
                    // load-more asks for the same page again; for example, a failure on page 3
                    // leaves pageIndex at 2.
                    if (pageIndex == 1) {
                        followLayout?.showEmptyState {
                            followLayout?.hideState()
                            lazyLoad()
                        }
                    } else {
                        ToastUtils.showShortToastIfNotEmpty(requireContext(), event.error)
                        pageIndex--
                    }
                }

                // Only first-page loads clear a previous no-more-data state on the refresh layout.
                ClearEvent -> if (pageIndex == 1) followLayout?.refreshLayout?.resetNoMoreData()

                // Ends both the refresh and the load-more indicators, whichever one started the
                // request.
                ResetEvent -> {
                    followLayout?.refreshLayout?.finishRefresh()
                    followLayout?.refreshLayout?.finishLoadMore()
                }

                else -> Unit
            }
        }.launchIn(viewLifecycleScope)

        filterViewModel.events.onEach { event ->
            when (event) {
                is ListLoadedEvent -> followLayout?.conditionBar?.setGroupFilterMenuList(event.items)

                is FilterOptionsEvent -> {
                    followLayout?.conditionBar?.apply {
                        // A null list leaves the existing menu unchanged.
                        event.times?.let(::setTimeRangeFilterMenuList)
                        event.levels?.let(::setDynamicLevelFilterMenuList)
                        event.types?.let(::setDynamicTypeFilterMenuList)
                    }

                    reloadFirstPage()
                }

                DismissEvent -> {
                    followLayout?.showEmptyState {
                        followLayout?.hideState()
                        lazyLoad()
                    }
                }

                else -> Unit
            }
        }.launchIn(viewLifecycleScope)

        dynamicReminderViewModel.events.onEach { event ->
            when (event) {
                // Index 0 is the same tab index checked in onPause and onResume.
                ReminderBadgeEvent -> (parentFragment as? HomeTabHost)?.showTabRedDot(0)
                ReminderSetEvent -> (parentFragment as? HomeTabHost)?.hideTabRedDot(0)
            }
        }.launchIn(viewLifecycleScope)

        followLayout?.apply {
            conditionBar.menuSelectCallback = {
                reloadFirstPage()
            }
            refreshLayout.setOnLoadMoreListener {
                // The pre-increment makes pageIndex equal to the requested page, so a list on page
                // 1 asks for page 2.
                contentViewModel.getFollowContent(conditionBar.selectFilterMenu, ++pageIndex)
            }

            // Assigned here, so postTabReport must not run before onViewCreated.
            tabChildReport = TabChildReport(rvContent, { listAdapter.items }, view, null)
            listAdapter.onItemsChanged = {
                postTabReport()
            }
        }

        dynamicReminderViewModel.getDynamicReminder()
    }

    override fun lazyLoad() {
        // When menus are missing, both lists are loaded and content follows from
        // FilterOptionsEvent. Otherwise content reloads at once.
        if (followLayout?.conditionBar?.isDataMissing() == true) {
            filterViewModel.loadFilterGroupList()
            filterViewModel.loadFilterList()
        } else {
            reloadFirstPage()
        }

        setLoaded(true)
    }

    /**
     * 刷新列表页
     */
    private fun reloadFirstPage() {
        followLayout?.let { layout ->
            pageIndex = 1
            // Scrolls to the top so the replaced list is shown from its first item.
            layout.rvContent.scrollToPosition(0)
            contentViewModel.getFollowContent(layout.conditionBar.selectFilterMenu, pageIndex)
        }
    }

    /**
     * 渲染页面列表
     */
    private fun renderList(data: List<FollowContentUIBean>) {
        // An empty first page shows the error state. Its action opens jumpUrl if one is known;
        // otherwise it asks the view model for the add-follow page URL, which comes back as a
        // UrlEvent.
        val isFirstPageNoData = pageIndex == 1 && data.isEmpty()
        if (isFirstPageNoData) {
            followLayout?.showErrorState {
                jumpUrl?.run {
                    setLoaded(false)

                    requireContext().openWebPage(this, "")
                } ?: contentViewModel.getAddFollowPageUrl()
            }
        } else {
            if (pageIndex == 1) {
                // The first page reports here; later changes report through
                // listAdapter.onItemsChanged.
                postTabReport()
            }
            followLayout?.setContentData(data, pageIndex == 1)
        }
    }

    private fun postTabReport() {
        // Posting delays reporting until after layout, and the view check skips the report if the
        // view was destroyed in the meantime.
        followLayout?.rvContent?.post {
            if (view != null) {
                tabChildReport.reportVisibleItems()
            }
        }
    }
}
