/*
 * Builds a search page as one RecyclerView that stacks five adapters (tips, hot keys, history,
 * recommendations and paged content) inside a SmartRefreshLayout with load-more. Base-class
 * callbacks insert or refresh single holder beans in the first four adapters, while the view
 * model's live data fills the recommendation card and the paged content list, and PagingDataHelper
 * pushes its own state back into the view model. Visible content items send show reports through
 * SensorReporter, both on scroll and once after the first page is laid out. In altered soft-window
 * mode that first report waits until the first page has arrived and the keyboard has shown, which
 * two bit flags track. createCustomView must assign the lateinit views before pagingHelper or any
 * view is first touched, or the lateinit access throws.
 */
package com.rallato.clientapp.container.search

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.container.search.CommonSearchViewModel
import com.rallato.clientapp.common.container.search.bean.CommonSearchMoreCustom
import com.rallato.clientapp.common.container.search.bean.SearchHotServiceDivBean
import com.rallato.clientapp.common.container.search.bean.SearchKeyItemBean
import com.rallato.clientapp.container.search.bean.SearchHotServiceHolderBean
import com.rallato.clientapp.container.search.bean.SearchKeyBean
import com.rallato.clientapp.container.search.bean.SearchKeyHolderBean
import com.rallato.clientapp.container.search.bean.SearchTipsHolderBean
import com.rallato.clientapp.container.search.decoration.CommonSearchWithLoadMoreDecoration
import com.rallato.clientapp.search.R
import com.rallato.clientapp.sensors.RubbishReport
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.widget.viewholder.CommonTipMetaDataFactory
import com.rallato.clientapp.widget.viewholder.CommonTipTitleViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapters
import app.listitem.SensorReporter
import app.listitem2.ActionItem
import app.listitem2.fragmentViewModel
import app.search6.TitleStyle
import app.util4.LogUtils
import app.fragment.replaceChildFragment
import unnamed.Router
import unnamed.addVisibleRangeListener
import unnamed.reportVisibleRange

class CommonSearchWithLoadMoreFragment : CommonSearchImpFragment() {
    private val viewModel by lazy {
        fragmentViewModel(CommonSearchViewModel::class.java)
    }
    private val pagingHelper by lazy {
        // The trailing lambda republishes this helper into the view model through
        // notifyPagingState each time the helper calls back.
        PagingDataHelper(refreshLayout, 20, view = contentRecyclerView) {
            notifyPagingState()
        }
    }
    /**
     * This single instance is handed to every adapter below, so all five adapters share one
     * ViewHolderHelper built from mQZDContext.
     */
    private val loginHolderAdapter by lazy {
        ViewHolderHelper(mQZDContext)
    }
    private val tipsAdapter by lazy {
        BaseAdapter<HolderMetaDataProvider>(mViewHolderHelper = loginHolderAdapter)
    }
    private val hotKeyAdapter by lazy {
        BaseAdapter<HolderMetaDataProvider>(mViewHolderHelper = loginHolderAdapter)
    }
    private val historyAdapter by lazy {
        BaseAdapter<HolderMetaDataProvider>(mViewHolderHelper = loginHolderAdapter)
    }
    /**
     * Kept as one instance so each recommendation emission swaps its bean and refreshes the same
     * row rather than adding a new one.
     */
    private val hotServiceHolder by lazy {
        SearchHotServiceHolderBean(SearchHotServiceDivBean())
    }
    private val recommendAdapter by lazy {
        BaseAdapter<HolderMetaDataProvider>(mViewHolderHelper = loginHolderAdapter)
    }
    private val contentAdapter by lazy {
        BaseAdapter<HolderMetaDataProvider>(mViewHolderHelper = loginHolderAdapter)
    }
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var contentRecyclerView: RecyclerView
    /**
     * Stays null until moreCustomLiveData emits; until then there is no load-more title, the
     * recommendation title is "" and the show limit is -1.
     */
    private var moreCustom: CommonSearchMoreCustom? = null
    private var resultPageUri: Uri? = null

    // 0x2: first page shown while the soft window is altered, 0x4: keyboard shown
    private var loadStateFlags: Int = 0
    /**
     * 6 is 0x2 or 0x4, so the mask test in loadMoreIfVisible passes only when both bits are set.
     */
    private val LOAD_MORE_FLAG_MASK = 6
    /**
     * One-shot guards: the first keyboard hide runs one scroll report and the first keyboard show
     * runs one load-more check for the life of this fragment.
     */
    private var hasRequestedScroll: Boolean = false
    private var hasLoadedVisible: Boolean = false
    /**
     * Last shown keyboard height, reset to 0 on hide and passed to reportVisibleRange.
     */
    private var keyboardHeight: Int = 0

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        // Read before setupCustomContent so that method can decide whether to add the result child
        // fragment.
        resultPageUri = arguments?.getParcelable("resultPagePath")
    }

    override fun setupCustomContent() {
        // The child result fragment is placed in fl_content under its tag only when a URI was
        // passed.
        if (resultPageUri != null) {
            replaceChildFragment({ createResultFragment() },
                "CommonSearchFragmentX1",
                R.id.fl_content)
        }
    }

    override fun initListener() {
        super.initListener()

        contentRecyclerView.addVisibleRangeListener {
            reportVisibleSensors(it, true)
        }

        viewModel.recommendsLiveData.observe(this) { recommendsData ->
            if (pagingHelper.isFirstPage()) {
                // On the first page the content list is rebuilt, with a title row prepended only
                // if a load-more title exists and the page is non-empty; later pages append.
                // Example: a first page of 20 with a title gives 21 rows, and a second page of 20
                // gives 41.
                contentAdapter.datas.clear()
                if (!moreCustom?.loadMoreTitle.isNullOrEmpty()) {
                    if (recommendsData.isNotEmpty()) {
                        contentAdapter.datas.add(CommonTipTitleViewHolder.CommonTipTitleData(if (getSourcePath() == "QZDAPP_SEARCH_BOSS")
                            CommonTipMetaDataFactory.bossTipTitleMetaData() else CommonTipMetaDataFactory.defaultTipTitleMetaData()).apply {
                            this.titleStr = moreCustom?.loadMoreTitle ?: ""
                        })
                    }
                }
            }
            // Called before addAll, so the tracker sees the rows already present together with the
            // incoming page.
            SensorsTracker.updatePageOrders(contentAdapter.datas, recommendsData)
            contentAdapter.datas.addAll(recommendsData)

            contentAdapter.notifyAllRangeChanged()
            if (pagingHelper.isFirstPage()) {
                // In altered soft-window mode this sets 0x2 and reports only if onKeyboardShow has
                // already set 0x4 (flags become 6); otherwise the report happens in that later
                // callback. Outside that mode the report runs straight away with height 0.
                if (isAlterSoftWindow()) {
                    loadStateFlags = loadStateFlags or 0x2
                    loadMoreIfVisible()
                } else {
                    scrollToVisibleAfterKeyboard()
                }
            }
        }

        viewModel.refreshLiveData.observe(this) {
            notifyPagingState()
        }

        viewModel.moreCustomLiveData.observe(this) {
            moreCustom = it
            // Load-more on the refresh layout follows the server's isNeedLoadMore flag.
            refreshLayout.setEnableLoadMore(it.isNeedLoadMore)
        }

        viewModel.moreRecommendsLiveData.observe(this) {
            val hotServiceBean = SearchHotServiceDivBean(
                moreCustom?.recommendTitle ?: "",
                false, moreCustom?.recommendShowLimit ?: -1, it
            )
            hotServiceHolder.bean = hotServiceBean
            // The contains check keeps the recommendation card to one row across repeated
            // emissions.
            if (!recommendAdapter.datas.contains(hotServiceHolder)) {
                recommendAdapter.datas.add(hotServiceHolder)
            }
            recommendAdapter.notifyDataItemChanged(hotServiceHolder)
        }

        // Click actions arrive through the shared SimpleViewModel. Only these three action names
        // forward a click report tagged with this class's name, and data that is not a
        // SensorReporter is ignored.
        fragmentViewModel(SimpleViewModel::class.java)
            .actionLiveData
            .observe(this) { it: ActionItem<*> ->
                when (it.action) {
                    "PatentRecommendHolder_click_action",
                    "ProjectRecommendHolder_click_action",
                    "AttentionCompanyHolder_report_item_click" ->
                        (it.data as? SensorReporter)?.targetSensorClickReport(this.javaClass.name)
                }
            }

        // A login event sets refreshLiveData to true, and that observer republishes the paging
        // state to the view model.
        LiveEventBus.get<Any>("login_state").observe(this) {
            if ((it as? LoginState) == LoginState.LOGIN) {
                viewModel.refreshLiveData.value = true
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        if (getSourcePath() == "QZDAPP_SEARCH_BOSS") contentLayout.setBackgroundColor(
            ContextCompat.getColor(
                rootView.context,
                R.color.common_EFF2F6
            )
        )

        contentRecyclerView.run {
            // With no item animator, notifyAllRangeChanged redraws rows without change animations.
            itemAnimator = null
            addItemDecoration(CommonSearchWithLoadMoreDecoration())
            // Adapter order sets the display order: tips, hot keys, history, recommendations,
            // then content.
            bindAdapters(
                arrayListOf(tipsAdapter, hotKeyAdapter, historyAdapter, recommendAdapter, contentAdapter)
            )
        }
    }

    override fun addOrUpdateSearchHotKeyView(
        searchHotKeyHolderBean: SearchKeyHolderBean,
        isInit: Boolean
    ) {
        // A bean already present is refreshed in place; otherwise it is added as the adapter's
        // only row.
        if (hotKeyAdapter.datas.contains(searchHotKeyHolderBean)) {
            hotKeyAdapter.notifyDataItemChanged(searchHotKeyHolderBean)
        } else {
            hotKeyAdapter.datas.add(searchHotKeyHolderBean)
            hotKeyAdapter.notifyItemInserted(0)
        }
    }

    override fun addOrUpdateSearchHistoryKeyView(
        searchHistoryHolderBean: SearchKeyHolderBean,
        isEmpty: Boolean,
        isInit: Boolean
    ) {
        // Cases: empty and present removes the row; non-empty and present refreshes it; non-empty
        // and absent adds it; empty and absent does nothing.
        if (isEmpty && historyAdapter.datas.contains(searchHistoryHolderBean)) {
            historyAdapter.datas.remove(searchHistoryHolderBean)
            historyAdapter.notifyItemRemoved(0)
        } else {
            if (historyAdapter.datas.contains(searchHistoryHolderBean))
                historyAdapter.notifyDataItemChanged(searchHistoryHolderBean)
            else {
                //如果不是空的，则插在顶部
                if (!isEmpty) {
                    historyAdapter.datas.add(searchHistoryHolderBean)
                    historyAdapter.notifyItemInserted(0)
                }
            }
        }
    }

    override fun updateSearchTips(
        searchTipsHolderBean: SearchTipsHolderBean,
        isInit: Boolean
    ) {
        if (tipsAdapter.datas.contains(searchTipsHolderBean))
            tipsAdapter.notifyDataItemChanged(searchTipsHolderBean)
        else {
            tipsAdapter.datas.add(searchTipsHolderBean)
            tipsAdapter.notifyItemInserted(0)
        }
        // Scrolls back to the top after each tips update so the tips row, the first adapter, is in
        // view.
        contentRecyclerView.scrollToPosition(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RubbishReport.reportRubbish(this)
    }

    override fun createCustomView(parent: ViewGroup): View {
        // With attachToRoot true, inflate returns the parent itself, so viewHolderViewGroup is the
        // parent and the findViewById calls search through it.
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.custom_container_loadmore, parent, true)
        viewHolderViewGroup = view as ViewGroup
        refreshLayout =
            view.findViewById<SmartRefreshLayout>(R.id.ll_custom_container_scrollview)

        contentRecyclerView = view.findViewById(R.id.content_rv)
        return view
    }

    override fun onKeyboardHide(keyBoradHeight: Int) {
        keyboardHeight = 0
        // Only in altered soft-window mode, the first hide reports the visible range with height
        // 0.
        if (isAlterSoftWindow() && !hasRequestedScroll) {
            hasRequestedScroll = true
            scrollToVisibleAfterKeyboard()
        }
    }

    override fun onKeyboardShow(keyBoradHeight: Int) {
        // Bit 0x4 and the height are recorded in every mode so that a later first page can
        // complete the flag pair.
        loadStateFlags = loadStateFlags or 0x4
        keyboardHeight = keyBoradHeight
        if (isAlterSoftWindow() && !hasLoadedVisible) {
            hasLoadedVisible = true
            loadMoreIfVisible()
        }
    }

    private fun notifyPagingState() {
        viewModel.pagingLiveData.value = pagingHelper
    }

    private fun createResultFragment(): Fragment {
        // Falls back to an empty Fragment when there is no URI or the router does not resolve it,
        // so that replaceChildFragment always receives a fragment.
        return (resultPageUri?.let { Router.resolve(it) as Fragment? } ?: Fragment()).apply {
            arguments = mQZDContext.toBundle()
        }
    }

    private fun loadMoreIfVisible() {
        LogUtils.log("CommonSearchWithLoadMoreFragment", "loadMoreToFindVisiableView:%s", loadStateFlags)
        // When only one of the two bits is set nothing happens; the call that sets the other bit
        // runs the report.
        if ((loadStateFlags and LOAD_MORE_FLAG_MASK) == LOAD_MORE_FLAG_MASK) {
            scrollToVisibleAfterKeyboard(keyboardHeight)
        }
    }

    private fun scrollToVisibleAfterKeyboard(keyBoradHeight: Int = 0) {
        // Posting defers the range report until after the pending layout pass, so positions
        // reflect the data just notified.
        contentRecyclerView.post {
            contentRecyclerView.reportVisibleRange(true, keyBoradHeight) {
                reportVisibleSensors(it, true)
            }
        }
    }

    private fun reportVisibleSensors(range: IntRange, isOnlyOne: Boolean) {
        // Example: with one row each in tips, hot keys, history and recommendations the offset is
        // 4, so range 3..7 maps to content indices -1..3 and index -1 is skipped.
        var index = range.first
        // Walks the range by hand and breaks when index equals last, so the loop never increments
        // past the last index. Positions are shifted by the rows ahead of the content, because the
        // RecyclerView also holds the tips, hot-key, history and recommendation adapters, and
        // positions outside the content list are skipped.
        val offset = tipsAdapter.itemCount + hotKeyAdapter.itemCount +
            historyAdapter.itemCount + recommendAdapter.itemCount
        while (index <= range.last) {
            val contentIndex = index - offset
            if (contentIndex >= 0 && contentIndex < contentAdapter.datas.size) {
                (contentAdapter.datas[contentIndex] as? SensorReporter)
                    ?.targetSensorShowReport(CommonSearchWithLoadMoreFragment::class.java.name, isOnlyOne)
            }
            if (index == range.last) {
                break
            }
            index++
        }
    }

    override fun buildHistoryKeyBean(searchKeyList: List<SearchKeyItemBean>): SearchKeyBean {
        // For that source path the history bean uses a gray title on a gray background; other
        // paths keep the base class's bean.
        if (getSourcePath() == "QZDAPP_SEARCH_BOSS") {
            return SearchKeyBean(
                getString(R.string.search_history_searchkey),
                true,
                searchKeyList,
                false,
                TitleStyle.GRAY_TITLE_GRAY_BACKGROUND
            )
        }
        return super.buildHistoryKeyBean(searchKeyList)
    }

    override fun buildHotKeyBean(searchKeyList: List<SearchKeyItemBean>): SearchKeyBean {
        // Mirrors buildHistoryKeyBean: that source path gets the hot-search title string and the
        // gray style, and other paths defer to the base class.
        if (getSourcePath() == "QZDAPP_SEARCH_BOSS") {
            return SearchKeyBean(
                getString(R.string.search_hot_search_key),
                false,
                searchKeyList,
                false,
                TitleStyle.GRAY_TITLE_GRAY_BACKGROUND
            )
        }
        return super.buildHotKeyBean(searchKeyList)
    }

    companion object
}
