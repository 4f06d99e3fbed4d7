/*
 * Runs the home screen's second floor, passing the layout's add, delete and reorder actions to the
 * view model and applying its LiveData and one-shot events back to the layout. The localChanged
 * flag marks a local edit waiting for its result. While it is set, recent data refreshes only the
 * recent list, and a reorder made meanwhile is held in pendingSortList. Each event clears the
 * flag, then flushPendingSort sends any held reorder and sets the flag again. onCreateView must
 * run first, since the other callbacks use the lateinit layouts.
 */
package com.rallato.clientapp.home.twolevel

import android.net.Uri
import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.TopInsetHolder
import com.rallato.clientapp.common.getViewLifecycleScope
import com.rallato.clientapp.home.home.HomeScrollListener
import com.rallato.clientapp.home.twolevel.mvi.TwoLevelAction
import com.rallato.clientapp.home.twolevel.mvi.TwoLevelViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.config.LoginProvider as LoginProviderHelper
import unnamed.Router
import app.util4.ToastUtils

/**
 * 首页二楼：最近使用与快捷应用，界面由 [TwoLevelLayout] 渲染。
 */
class TwoLevelFragment : Fragment(), HomeScrollListener {

    private val viewModel: TwoLevelViewModel by viewModels()

    private lateinit var animatorLayout: AnimatorLayout
    private lateinit var layout: TwoLevelLayout
    /**
     * True from a local edit until the view model sends its event; flushPendingSort may keep it
     * true while a held reorder is sent.
     */
    private var localChanged = false
    /**
     * Set by a recent-app delete whose myAppChange flag is true, and cleared after each
     * recent-data delivery.
     */
    private var pendingRefresh = false
    private var pendingSortList: List<AppBean>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        animatorLayout = AnimatorLayout(requireContext())
        layout = animatorLayout.layout
        // Only the top padding follows the inset; the other three sides keep the layout's current
        // values.
        TopInsetHolder.observeTopInset(animatorLayout) { topInset ->
            layout.setPadding(
                layout.paddingLeft,
                topInset,
                layout.paddingRight,
                layout.paddingBottom
            )
        }
        return animatorLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        layout.searchView.setOnClickListener {
            Router.open(
                Uri.parse("qzd://app/search/appService"), requireContext(),
                "businessSourcePrefix" to "APP首页-二楼-搜索应用-"
            )
        }
        layout.backToHomeView.setOnClickListener {
            val parent = parentFragment
            if (parent is RecentlyChangeCallback) parent.onChanged()
        }

        layout.recentlyView.openAppLinkCallBack = { bean -> openAppLink(bean) }
        layout.myQuickAppView.openAppLinkCallBack = { bean -> openAppLink(bean) }

        layout.addToRecentlyCall = { bean ->
            localChanged = true
            viewModel.addQuickApp(bean)
        }
        layout.deleteRecentlyCall = { bean, myAppChange ->
            localChanged = true
            viewModel.deleteRecentlyApp(bean)
            pendingRefresh = myAppChange
        }
        layout.deleteQuickAppCall = { bean ->
            localChanged = true
            viewModel.deleteQuickApp(bean)
        }
        // Only one request runs at a time. If an edit is waiting, the newest order overwrites any
        // held one, so two drags during a pending add send just the second list.
        layout.sortChangeQuickAppCall = { beanList ->
            if (!localChanged) {
                localChanged = true
                viewModel.sortChangeQuickApp(beanList)
                pendingSortList = null
            } else {
                pendingSortList = beanList
            }
        }
        layout.loginView.tvLogin.setOnClickListener {
            LoginProviderHelper.requireLogin(
                requireActivity(),
                ArrayMap<String, String>().apply { put("businessSource", "APP首页-二楼-最近使用") }
            ) {
                layout.refreshLoginState()
            }
        }

        // While an edit is waiting, only the recent list is updated and the quick-app list keeps
        // the user's local arrangement; otherwise bindData redraws everything.
        viewModel.recentlyLiveDataRef.observe(viewLifecycleOwner) { data ->
            if (localChanged) {
                layout.updateRecentlyData(data.recentlyApplication)
            } else {
                layout.bindData(data)
            }
            // This follows the reload requested on DeleteRecentlySuccess, so quick-app order is
            // refreshed after the new data arrives.
            if (pendingRefresh) {
                layout.notifyQuickAppSortChanged()
            }
            pendingRefresh = false
        }

        viewModel.events.onEach { action ->
            localChanged = false
            when (action) {
                is TwoLevelAction.SortSuccess -> {
                    layout.notifyQuickAppSortChanged()
                    flushPendingSort()
                }

                is TwoLevelAction.AddQuickAppFailed -> {
                    ToastUtils.showShortToastIfNotEmpty(requireContext(), "添加失败，检查网络情况")
                    applyRecently()
                    flushPendingSort()
                }

                is TwoLevelAction.DeleteRecentlySuccess -> {
                    // When the deleted recent app also changed my apps, the list is reloaded
                    // instead of only renotifying order.
                    if (pendingRefresh) {
                        viewModel.getRecently()
                    } else {
                        layout.notifyQuickAppSortChanged()
                    }
                    flushPendingSort()
                }

                is TwoLevelAction.DeleteRecentlyFailed -> {
                    ToastUtils.showShortToastIfNotEmpty(requireContext(), "删除失败，检查网络情况")
                    applyRecently()
                    flushPendingSort()
                }

                is TwoLevelAction.DeleteQuickAppSuccess -> {
                    flushPendingSort()
                }

                is TwoLevelAction.DeleteQuickAppFailed -> {
                    ToastUtils.showShortToastIfNotEmpty(requireContext(), "删除失败，检查网络情况")
                    applyRecently()
                    flushPendingSort()
                }

                is TwoLevelAction.AddQuickAppSuccess -> {
                    flushPendingSort()
                }

                is TwoLevelAction.SortFailed -> {
                    ToastUtils.showShortToastIfNotEmpty(requireContext(), "排序失败，检查网络情况")
                    // A failed reorder drops any held order instead of sending it, then restores
                    // both lists from the last loaded data.
                    pendingSortList = null
                    localChanged = false
                    applyRecently()
                }
            }
        }.launchIn(getViewLifecycleScope())
    }

    override fun onResume() {
        super.onResume()
        // The recent list is reloaded only when refreshLoginState returns true.
        if (layout.refreshLoginState()) {
            viewModel.getRecently()
        }
    }

    override fun onPercentChanged(percent: Float) {
        animatorLayout.scaleByPercent(percent)
    }

    /** 打开应用链接：isLogin 为 0 时先经登录校验再跳转，否则直接跳转。 */
    private fun openAppLink(bean: AppBean) {
        // An isLogin value of 0 sends the navigation through the login check first; any other
        // value navigates at once.
        if (bean.isLogin == 0) {
            LoginProviderHelper.requireLogin(requireActivity()) {
                QZDRouterSchemeParser.navigate(requireContext(), bean.showHref, null)
            }
        } else {
            QZDRouterSchemeParser.navigate(requireContext(), bean.showHref, null)
        }
    }

    /** 用 LiveData 中当前的最近使用数据刷新列表。 */
    private fun applyRecently() {
        // If no data has loaded yet, the value is null and nothing is redrawn.
        viewModel.recentlyLiveDataRef.value?.let { layout.bindData(it) }
    }

    /** 提交暂存的排序结果；无暂存排序时重置本地修改标记。 */
    private fun flushPendingSort() {
        // With a held list, it is sent and localChanged stays true until its own event. With none,
        // the flag becomes false.
        pendingSortList?.let { viewModel.sortChangeQuickApp(it) }
        localChanged = pendingSortList != null
        pendingSortList = null
    }

}
