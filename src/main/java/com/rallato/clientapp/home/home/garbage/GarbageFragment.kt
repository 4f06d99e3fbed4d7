/*
 * Shows a paged content feed in a RecyclerView inside a SmartRefreshLayout, loading pages through
 * GarbageViewModel by sending it intents. lazyLoad calls reloadData, which resets the
 * PagingHelper, shows a loading view and sends a FetchPage intent that carries the helper. The
 * view model's state flow is collected by StateCollector, which sends content, loaded and error
 * states on to the adapter. The helper is bound to the refresh layout and given loadChannels as
 * its load callback. After a first page is shown, the visible items are reported as exposure
 * events through TabChildReport, and bus events remove single items by index.
 */
package com.rallato.clientapp.home.home.garbage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.LazyFragment
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.TabChildReport
import com.rallato.clientapp.home.home.garbage.adapter.InfoFlowAdapter
import com.rallato.clientapp.home.home.garbage.adapter.PagingHelper
import com.rallato.clientapp.home.home.garbage.decoration.ChannelInfoDecorate
import com.rallato.clientapp.home.home.garbage.mvi.GarbageIntent
import com.rallato.clientapp.home.home.garbage.mvi.GarbageState
import com.rallato.clientapp.home.home.garbage.mvi.GarbageViewModel
import com.rallato.clientapp.sensors.ReportedBaseBean
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import app.ui4.QzdContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * @Description 通用内容
 */
class GarbageFragment : LazyFragment() {

    // 列表适配器
    private val infoFlowAdapter = InfoFlowAdapter(
        ViewHolderHelper(
            QzdContext.createBuilder().setTarget(this).build()
        )
    )
    /**
     * Scoped to this fragment, so it outlives view recreation and keeps its state flow.
     */
    private val viewModelDelegate by viewModels<GarbageViewModel>()
    private lateinit var recyclerView: RecyclerView
    private lateinit var smartRefreshLayout: SmartRefreshLayout

    /**
     * 列表曝光埋点
     */
    private lateinit var tabChildReport: TabChildReport

    // 分页器
    private val adapterHelperDelegate: PagingHelper by lazy {
        // Created on first access in onViewCreated; every FetchPage intent carries this same
        // instance, so the view model and showResult share one paging position.
        PagingHelper(
            refreshFinishListener = ::onLoadStateChanged,
            onLoadData = ::loadChannels
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_garbage, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SmartRefreshLayout>(R.id.refresh_layout).also {
            // 是否启用代理内容视图滚动效果
            it.setEnableRefresh(false)
            // 是否启用下拉刷新
            it.setEnableLoadMore(false)
            // 是否启用上拉加载更多
            it.setEnableLoadMoreWhenContentNotFull(true)
            // 是否启用列表惯性滑动到底部时自动加载更多（默认开启）
            it.setEnableAutoLoadMore(true)
            // 启用越界滚动回弹效果
            it.setEnableOverScrollBounce(false)
            // 启用越界高弹效果（刷新头竖直前移）
            it.setEnableOverScrollDrag(false)
            smartRefreshLayout = it
            // Binding happens after the refresh layout's flags are set.
            adapterHelperDelegate.bindRefreshLayout(smartRefreshLayout)
        }
        view.findViewById<RecyclerView>(R.id.recyclerView).also {
            val context = it.context
            it.layoutManager = LinearLayoutManager(context)
            it.clipChildren = false
            it.addItemDecoration(ChannelInfoDecorate(requireContext()))
            it.adapter = infoFlowAdapter
            recyclerView = it
        }
        // Payloads that are not a Pair are ignored; the pair's second value is taken as the
        // adapter index to remove. The observer is tied to the view lifecycle, so it stops when
        // the view is destroyed.
        LiveEventBus.get<Any>("event_bus_shield").observe(viewLifecycleOwner) {
            (it as? Pair<*, *>)?.let {
                val removeIndex = (it.second as Number).toInt()
                infoFlowAdapter.removeItem(removeIndex)
            }
        }
        viewModelDelegate.sendIntent(lifecycleScope, GarbageIntent.ClearIntent())
        // Collecting in the view lifecycle scope stops collection with the view; a recreated view
        // starts a fresh collector.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModelDelegate.state.collect(StateCollector(this@GarbageFragment))
        }
        // Must come after recyclerView is assigned; the lambda reads adapter data each time a
        // report runs, not once here.
        this.tabChildReport = TabChildReport(recyclerView, { infoFlowAdapter.data }, view, ::buildExposureEvent)
    }

    /**
     * Every lazy load restarts from the first page.
     */
    override fun lazyLoad() {
        this.reloadData()
    }

    private fun onLoadStateChanged(isLoading: Boolean, isEmpty: Boolean) {

    }

    private fun loadChannels() {
        viewModelDelegate.sendIntent(lifecycleScope, GarbageIntent.FetchPage(adapterHelperDelegate))
    }

    /**
     * The helper is reset before the fetch, so the request starts from a fresh paging position
     * rather than continuing the old one.
     */
    private fun reloadData() {
        this.adapterHelperDelegate.reset()
        infoFlowAdapter.showLoading()
        viewModelDelegate.sendIntent(lifecycleScope, GarbageIntent.FetchPage(adapterHelperDelegate))
    }

    /**
     * A first page replaces the list even when empty, for example zero items clears old content.
     * Later pages are appended only when non-empty, so an empty page leaves the list unchanged.
     */
    private fun showResult(result: List<HolderMetaDataProvider>) {
        setLoaded(true) // 表示已加载
        if (adapterHelperDelegate.isFirstPage()) {
            infoFlowAdapter.setItems(result)
            // Posting defers the exposure report until after the new items are laid out.
            recyclerView.post(::reportTabShown)
        } else if (result.isNotEmpty()) {
            infoFlowAdapter.appendItems(result)
        }
    }

    private fun reportTabShown() {
        // The posted call can run after the view is destroyed, so it is skipped then.
        if (view != null) {
            tabChildReport.reportVisibleItems()
        }
    }

    /**
     * Built anew for each report; pageName is the host activity's class name.
     */
    private fun buildExposureEvent(): ReportedBaseBean {
        return SC_EVENT_00078().apply {
            requirement_id = "539"
            track_sign = "ageneral.b2090.c4672.show.SC_EVENT_00078"
            moduleName = "专利频道"
            pageTitle = "APP首页"
            pageName = requireActivity().javaClass.name
        }
    }

    /**
     * Holds the fragment to route each emitted state to its adapter and views.
     */
    private class StateCollector(private val fragment: GarbageFragment) : FlowCollector<GarbageState> {

        override suspend fun emit(value: GarbageState) {
            collectState(value)
        }

        private suspend fun collectState(state: GarbageState) {
            when (state) {
                is GarbageState.IdleState -> {
                    // nothing todo
                }
                is GarbageState.ContentState -> {
                    // Null data becomes an empty list; decorations are invalidated so item offsets
                    // are computed again for the replaced items.
                    fragment.infoFlowAdapter.setItems(state.data.orEmpty())
                    fragment.recyclerView.invalidateItemDecorations()
                }
                is GarbageState.LoadedState -> {
                    fragment.showResult(state.data)
                }
                is GarbageState.ErrorState -> {
                    // The full error view is shown only when the helper reports an empty page;
                    // otherwise loaded items stay visible.
                    if (fragment.adapterHelperDelegate.isEmptyPage()) {
                        fragment.infoFlowAdapter.showError(::onRetry)
                    }
                }
            }
        }

        private fun onRetry() {
            // Retry restarts from the first page, the same path as a lazy load.
            fragment.reloadData()
        }
    }
}
