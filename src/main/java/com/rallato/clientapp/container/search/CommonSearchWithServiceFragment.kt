/*
 * Runs a search landing page that stacks history, recent-record and hot-service holders in a
 * custom container above a horizontal hot-rank list, and embeds a child fragment in the content
 * area when a result-page Uri is supplied. onBeforeCreate reads parameters from mQZDContext,
 * createCustomView builds the list and starts the view model loading, and the observers registered
 * in initListener push LiveData and LiveEventBus updates into the holders and the adapter.
 * Event-bus search requests, history clicks and voice input all end in startSearch. Each hot-rank
 * item object is reported to SensorsTracker at most once, and the view model refreshes again when
 * the page resumes after a stop.
 */
package com.rallato.clientapp.container.search

import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.transition.Transition
import android.transition.TransitionSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.container.global.home.GlobalHomeSearchFragment
import com.rallato.clientapp.container.search.bean.SearchRecord
import com.rallato.clientapp.container.search.holder.SearchHistoryShowHolder
import com.rallato.clientapp.container.search.holder.SearchRecordsViewHolder
import com.rallato.clientapp.container.search.server.HotServiceViewHolder
import com.rallato.clientapp.container.search.server.SearchHotRank
import com.rallato.clientapp.container.search.server.SearchHotRankContent
import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.startVoiceDialog
import com.rallato.clientapp.search.startVoiceSearch
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SC_EVENT_PAGEVIEW_GENERAL
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter

import app.config.LoginProvider

import app.model.UiData
import app.model.UiDataSource

import app.util4.KeyboardUtils

import app.fragment.replaceChildFragment

import unnamed.addVisibleRangeListener
import unnamed.reportVisibleRange

class CommonSearchWithServiceFragment : CommonSearchBaseFragment(), UiDataSource {

    /**
     * Read from the "resultPagePath" parameter. When it is null, setupCustomContent adds no child
     * fragment and the channel fields stay empty.
     */
    private var resultPageUri: Uri? = null
    private var channelName = ""
    private var channelCode: String = ""

    /**
     * Scoped to this fragment through ViewModelProvider(this), separate from the base class's
     * searchViewModel, which supplies keyLiveData.
     */
    private val searchViewModel2 by lazy {
        ViewModelProvider(this).get(SearchServerViewModel::class.java)
    }

    /**
     * Holds the hot-rank items. updateAdapterItems replaces its whole contents on every emission.
     */
    private val adapter by lazy {
        BaseAdapter<HolderMetaDataProvider>(mViewHolderHelper = ViewHolderHelper(mQZDContext))
    }

    /**
     * The three holders depend on the lateinit customContainer2, so touching any of them before
     * createCustomView assigns it throws UninitializedPropertyAccessException.
     */
    private val historyHolder by lazy {
        SearchHistoryShowHolder(customContainer2)
    }

    private val hotServiceHolder by lazy {
        HotServiceViewHolder(childFragmentManager, customContainer2)
    }

    private val recordsHolder by lazy {
        SearchRecordsViewHolder(customContainer2)
    }

    /**
     * Defaults to false when "isShowVoiceDialog" is missing. A non-Boolean value would fail the
     * cast.
     */
    private var showVoiceDialog = false

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        // A null parameter passes through the nullable cast, but a value of another type throws
        // ClassCastException.
        resultPageUri = mQZDContext.getParam("resultPagePath") as Uri?
        channelName = resultPageUri?.getQueryParameter("channelName") ?: ""
        channelCode = resultPageUri?.getQueryParameter("channelCode") ?: ""
        showVoiceDialog =
            ((mQZDContext.getParam("isShowVoiceDialog")) as Boolean?) ?: false
    }

    override fun setupSharedTransition(transitionSet: TransitionSet) {
        // Only onTransitionEnd acts, so a requested voice dialog opens after the shared-element
        // transition completes rather than during it.
        transitionSet.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {
            }

            override fun onTransitionEnd(transition: Transition) {
                if (showVoiceDialog) showVoiceSearchDialog()
            }

            override fun onTransitionCancel(transition: Transition) {
            }

            override fun onTransitionPause(transition: Transition) {
            }

            override fun onTransitionResume(transition: Transition) {
            }

        })
    }

    override fun setCustomContainerVisible(isShow: Boolean) {
        super.setCustomContainerVisible(isShow)
        // A page view is reported on every call that shows the container, not only the first one.
        if (isShow) {
            reportPageView()
        }
    }

    override fun setupCustomContent() {
        if (resultPageUri == null) {
            return
        }
        // The child fragment is tagged "CommonSearchFragmentX1" and placed in fl_content. Its
        // arguments come from createGlobalHomeFragment.
        replaceChildFragment({
                createGlobalHomeFragment()
            }, "CommonSearchFragmentX1", R.id.fl_content
        )
    }

    override fun getUiData(): UiData {
        return UiData().apply {
            title = UiData::class.java.name
            // Re-reads the parameter instead of using channelName. For a Uri with query
            // "?channelName=news" the subtitle is "news", and it is "" when the parameter or the
            // query key is absent.
            subtitle = mQZDContext.getParam<Any>("resultPagePath")?.let {
                (it as Uri).getQueryParameter("channelName")
            } ?: ""
        }
    }


    private lateinit var customContainer2: LinearLayout
    private lateinit var recyclerView: RecyclerView
    override fun createCustomView(parent: ViewGroup): View {
        // With attachToRoot set to true, inflate returns parent itself, so the lookups below
        // search the whole parent and the returned view is parent.
        val inflate =
            LayoutInflater.from(requireContext())
                .inflate(R.layout.custom_container_composite, parent, true)
        customContainer2 = inflate.findViewById(R.id.custom_container)
        val recyclerView1 = inflate.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView = recyclerView1
        recyclerView1.adapter = adapter
        // Every item gets left padding, and only the last item also gets right padding. With three
        // items, positions 0 and 1 get right = 0 and position 2 gets padding, so both ends and
        // every gap are one padding wide.
        recyclerView1.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val padding = recyclerView1.context.resources.getDimensionPixelOffset(R.dimen.common_32)
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val childAdapterPosition = parent.getChildAdapterPosition(view)
                outRect.left = padding
                outRect.right = parent.adapter?.itemCount?.let {
                    if (childAdapterPosition + 1 == it) {
                        padding
                    } else {
                        0
                    }
                } ?: 0
                outRect.bottom = padding
                outRect.top =
                    recyclerView1.context.resources.getDimensionPixelSize(R.dimen.common_52)

            }
        })
        recyclerView1.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

        // createShowReportParam receives the visible index range and reports any newly visible
        // hot-rank items.
        recyclerView1.addVisibleRangeListener(false, ::createShowReportParam)

        setupContainers()
        return inflate
    }

    private fun setupContainers() {
        // firstLoad is set to true before loading begins. onLoginStateChanged later sets it to
        // false.
        searchViewModel2.firstLoad = true
        // The holders are added to the container in this order: history, records, hot service.
        historyHolder.addSelf2ViewGroup(customContainer2)
        recordsHolder.addSelf2ViewGroup(customContainer2)
        hotServiceHolder.addSelf2ViewGroup(customContainer2)

        searchViewModel2.initData()
        searchViewModel2.refreshData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // commitAllowingStateLoss lets the removal go through even if the parent's state has
        // already been saved, where a plain commit would throw.
        parentFragmentManager.findFragmentByTag("VoiceBtnFragment")?.let {
            parentFragmentManager.beginTransaction()
                .remove(it)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Set in onStop and consumed in onResume, so the first resume after creation skips a second
     * refresh because setupContainers has already loaded data.
     */
    private var needsRefresh = false
    override fun onResume() {
        super.onResume()
        if (!needsRefresh) return
        searchViewModel2.refreshData()
        needsRefresh = false
    }

    override fun onStop() {
        super.onStop()
        needsRefresh = true
    }

    override fun initListener() {
        super.initListener()
        contentLayout.setBackgroundColor(resources.getColor(R.color.common_EFF2F6))
        // The payload is cast unchecked to a nullable pair, and handleSearchItem ignores null.
        LiveEventBus.get<Any>("GlobalSearchSuggestFragment_item_search_event").observe(viewLifecycleOwner) {
            handleSearchItem(it as Pair<String, Int>?)
        }
        // The base view model's keyword stream feeds history reporting, which is gated on login.
        searchViewModel.keyLiveData.observe(viewLifecycleOwner) { saveSearchKeyword(it) }
        searchViewModel2.getHistoryWords().observe(viewLifecycleOwner) { updateHistory(it) }
        searchViewModel2.getRecords().observe(viewLifecycleOwner) { updateRecords(it) }

        searchViewModel2.hotServiceState.observe(viewLifecycleOwner) { updateHotServiceVisibility(it) }

        historyHolder.setClearAction { clearHistory() }
        historyHolder.setItemAction { onHistoryKeywordClick(it) }
        recordsHolder.clearAction = { clearRecords() }
        recordsHolder.itemAction = { onRecordClick(it) }
        LiveEventBus.get<Any>("searchServiceViewModel_event").observe(viewLifecycleOwner) {
            handleSearchEvent(it as Pair<String, Int>)
        }
        LiveEventBus.get<Any>("searchServiceViewModel_event_action").observe(viewLifecycleOwner) { onSearchAction() }

        // The raw payload is passed on, and onLoginStateChanged ignores anything that is not a
        // LoginState.
        LiveEventBus.get<Any>("login_state").observe(viewLifecycleOwner) { onLoginStateChanged(it) }
        val provider = searchViewModel2.getHotRanks()
        // Hot rank updates, like the other observers above, are bound to the view lifecycle.
        provider.observe(viewLifecycleOwner, { updateAdapterItems(it) })
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // The recognised text is ignored. The callback only opens the voice dialog.
        startVoiceSearch { onVoiceSearchRequested(it) }
    }


    private fun scheduleVisibleReport() {
        // Runs the same once-per-item reporting for whatever is visible right now.
        recyclerView.reportVisibleRange(false, 0, ::createShowReportParam)
    }

    private fun onVoiceSearchRequested(text: String) {
        showVoiceSearchDialog()
    }

    private fun handleSearchItem(v: Pair<String, Int>?) {
        v?.let { pair -> startSearch(pair.first, pair.second) }
    }

    private fun saveSearchKeyword(v: String?) {
        // The non-short-circuit `and` evaluates isLoggedIn even for an empty keyword. v!! is
        // reached only when v is non-null and non-empty.
        if (!v.isNullOrEmpty() and LoginProvider.providerHelper.provider.isLoggedIn()) {
            searchViewModel2.reportHistoryWord(v!!)
        }
    }

    private fun updateHistory(list: List<String>) {
        historyHolder.performUpdate(list)
    }

    private fun updateRecords(list: List<SearchRecord>) {
        recordsHolder.performUpdate(list)
    }

    private fun updateHotServiceVisibility(result: Pair<Int, List<SearchHotRank>>) {
        // The hot-service section is shown exactly when the rank list is non-empty. The Int in the
        // pair is not used.
        hotServiceHolder.performUpdate(result.second.isNotEmpty())
    }

    private fun clearHistory() {
        searchViewModel2.clearHistoryAndView()
    }

    private fun onHistoryKeywordClick(keyword: String) {
        startSearch(keyword, 2)
    }

    private fun clearRecords() {
        searchViewModel2.clearRecords()
    }

    private fun onRecordClick(bean: SearchRecord) {
        searchViewModel2.handleRecordClick(bean)
    }

    private fun handleSearchEvent(v: Pair<String, Int>) {
        startSearch(v.first, v.second)
    }

    private fun onLoginStateChanged(state: Any?) {
        // LOGIN refills history from the cached suggest value, using an empty list if there is
        // none. LOGIN_PRE_OUT clears history, and other states leave the holder unchanged.
        searchViewModel2.firstLoad = false
        when (state as? LoginState) {
            LoginState.LOGIN -> historyHolder.performUpdate(
                searchViewModel2.getSuggest().value?.historyWords ?: listOf()
            )
            LoginState.LOGIN_PRE_OUT -> historyHolder.performUpdate(listOf())
            else -> {}
        }
    }

    private fun updateAdapterItems(list: List<HolderMetaDataProvider>) {
        // Clears before refilling, so an empty emission empties the list.
        adapter.datas.clear()
        if (list.isNotEmpty())
            adapter.datas.addAll(list)
        adapter.notifyDataSetChanged()
        // Posting defers the exposure report until after the RecyclerView has laid out the new
        // items, so the visible range matches the new data.
        recyclerView.post { scheduleVisibleReport() }
    }

    private fun reportPageView() {
        SensorsTracker.report(SC_EVENT_PAGEVIEW_GENERAL().apply {
            pagetitle = "APP综合搜索中间页"
            track_sign = "aqzdys.b2502.pageview.SC_EVENT_PAGEVIEW_GENERAL"
            requirement_id = "319"
        })
    }

    private fun reportClick(
        currentPageName: String,
        name: String,
        searchContent: String,
        list: String
    ) {
        // Called from createShowReportParam for each newly visible hot-rank item, with the joined
        // content names as otherMsg.
        SensorsTracker.report(SC_EVENT_00078().apply {
            pageTitle = "APP综合搜索中间页"
            pageName = currentPageName
            moduleName = name
            buttonName = searchContent
            otherMsg = list
            track_sign = "ageneral.b2094.c2097.show.SC_EVENT_00078"
            requirement_id = "271"
        })
    }

    private fun showVoiceSearchDialog() {
        // Passes focusSearchInput and onVoiceInput to the dialog as its two callbacks.
        requireContext().startVoiceDialog(
            { focusSearchInput() },
            { input: String, searchFrom: Int ->
                onVoiceInput(input, searchFrom)
            }
        )
    }

    private fun focusSearchInput() {
        // Focuses the search field and then shows the keyboard with a delay.
        searchKeyView.requestFocus()
        KeyboardUtils.showKeyboardDelayed(searchKeyView)
    }

    private fun onVoiceInput(input: String, searchFrom: Int) {
        startSearch(input, searchFrom)
    }

    /**
     * Reports the exposure of hot rank items in the visible range, once per item.
     */
    private fun createShowReportParam(range: IntRange) {
        for (index in range) {
            // The bounds check skips indices from a stale range, for example one captured before
            // the data shrank.
            if (index >= 0 && index < adapter.datas.size) {
                val item = adapter.datas[index]
                if (item is SearchHotRank && item.reportCount == 0) {
                    // Raising reportCount above zero keeps the item from being reported again when
                    // it scrolls out and back, until a new emission supplies new item objects.
                    item.reportCount = item.reportCount + 1
                    // Null names become empty entries, so names "A", null and "C" give "A,,C".
                    val searchContent =
                        item.hotList.joinToString(",") { getHotContentName(it) }
                    reportClick(
                        activity?.javaClass?.name ?: "",
                        item.businessSource ?: "",
                        item.title ?: "",
                        searchContent
                    )
                }
            }
        }
    }

    private fun getHotContentName(item: SearchHotRankContent): String {
        return item.name ?: ""
    }

    private fun createGlobalHomeFragment(): Fragment {
        return GlobalHomeSearchFragment().apply {
            // The child receives the fragment's mQZDContext as a Bundle. A non-Bundle result would
            // fail the cast.
            arguments = mQZDContext.toBundle() as Bundle?
        }
    }

    companion object

}
