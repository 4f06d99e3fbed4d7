/*
 * Shows one search channel's result list inside a tabbed search page. It reads its channel
 * settings in onAttach and initView, asks the presenter to load pages for the current keyword, and
 * draws results, loading, empty and error items in one shared adapter. The parent view model's
 * Refresh_All action clears every tab but reloads only the tab whose channelType matches the
 * position, and the others load when they become visible. The presenter answers through
 * showChannelList or showError, and both first strip the trailing placeholder item. A delayed
 * handler message adds the loading item only if the list is still empty after 500 ms.
 */
package com.rallato.clientapp.container.global.home.channel

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.ArrayMap
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.common.bean.CommonToLoginBean
import com.rallato.clientapp.common.common.bean.CustomerH5Param
import com.rallato.clientapp.common.container.search.CommonSearchViewModel
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.common.getViewLifecycleScope
import com.rallato.clientapp.common.openCustomerService
import com.rallato.clientapp.common.widget.stateview.SingleStateBean
import com.rallato.clientapp.common.widget.stateview.SingleStateViewHolder
import com.rallato.clientapp.container.global.home.bean.EnterprisePhone
import com.rallato.clientapp.container.global.home.bean.SearchChannel
import com.rallato.clientapp.container.global.home.channel.bean.CommonListWrapBean
import com.rallato.clientapp.container.global.home.channel.bean.ExertBean
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchTitleBean
import com.rallato.clientapp.container.global.home.channel.bean.TopTitle
import com.rallato.clientapp.container.global.home.channel.boss.BossTabFragment
import com.rallato.clientapp.container.global.home.channel.enterprise.EnterpriseTabFragment
import com.rallato.clientapp.container.global.home.channel.holder.ExertTipHolder
import com.rallato.clientapp.container.global.home.channel.policy.PolicyTabFragment
import com.rallato.clientapp.container.global.home.channel.report.ReportTabFragment
import com.rallato.clientapp.container.global.home.channel.stand.StandTabFragment
import com.rallato.clientapp.container.global.home.channel.suggest.SuggestSearchKey
import com.rallato.clientapp.container.global.home.view.CallPhoneSelectDialog
import com.rallato.clientapp.container.global.home.viewModel.SearchChannelViewModel
import com.rallato.clientapp.container.global.home.viewModel.SubGlobalSearchViewModel
import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.openWebView
import com.rallato.clientapp.sensors.RubbishReport
import com.rallato.clientapp.sensors.SensorsTracker
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseMVPFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import app.globalsearch.channel.SearchChannelRepository
import app.globalsearch.channel.SearchPresenter
import app.globalsearch.channel.SearchPresenterImpl
import app.globalsearch.channel.SearchView
import app.ui4.QzdContext
import globalsearch.channel.HolderFactories
import holders.ReportEmptyItem
import app.search.channel.TopTitleHolders
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import widget.loading.NewSimpleLoadingBean
import app.config.LoginProvider
import net.ApiException
import org.json.JSONObject
import app.listitem.SensorReporter
import app.util4.StringHelper
import app.signature.viewmodel.StateViewConfig
import app.signature.viewmodel.StateViewImpl
import app.model.UiData
import app.model.UiDataReceiver
import app.model.UiDataSource
import unnamed.addVisibleRangeListener
import unnamed.reportVisibleRange
import app.listitem2.ActionItem
import app.listitem2.fragmentViewModel
import app.listitem2.grandParentViewModel
import app.listitem2.parentViewModel
import java.util.UUID

/**
 * Implements SearchView so the presenter can deliver results and errors here, and UiDataSource so
 * callers get resultTitle.
 */
open class GlobalHomeSubSearchFragment : BaseMVPFragment<SearchPresenter>(),
    SearchView,
    UiDataSource {

    /**
     * Built once on first access; getUiData rewrites only its extra field on each call.
     */
    private val resultTitle by lazy {
        UiData().run {
            title = requireActivity().javaClass.name
            subtitle = "综合搜索结果页"
            linkUrl = "综合搜索"
            this
        }
    }

    /**
     * Injected into every UiDataReceiver item after each page is added. Being lazy, actionText
     * takes whatever channelTitle holds at first access, and reportSearchResult replaces the badge
     * on each reported search.
     */
    private val tabTitle by lazy {
        UiData().run {
            title = requireActivity().javaClass.name
            subtitle = getString(R.string.global_search_page_title_str)
            linkUrl = "综合搜索"
            actionText = channelTitle
            this
        }
    }

    /**
     * One instance is reused across reloads, so a kcCallAction set by loadLpUrl survives list
     * clears.
     */
    private val topTitle by lazy {
        TopTitle()
    }

    /**
     * removeStateItem matches it by equality with the last adapter item, so it must stay this
     * single instance.
     */
    private val loadingHolder by lazy {
        NewSimpleLoadingBean()
    }

    private val loadingDialog by lazy {
        StateViewImpl(requireContext())
    }

    private val errorStateView by lazy {
        SingleStateBean(
            object : SingleStateViewHolder.OnRetryListener {
                override fun onRetry() {
                    onErrorRetry()
                }
            }
        )
    }

    /**
     * Lazy, so isAdvancedSearchType is read on first use, which comes after initView has set
     * channelType. Only channelType 7 gets the extra bottom text that opens the policy page.
     */
    private val emptyStateView by lazy {
        SingleStateBean(
            object : SingleStateViewHolder.OnRetryListener {
                override fun onRetry() {
                    onErrorRetry()
                }
            },
            HolderFactories.emptyStateFactory()
        ).apply {
            stateData = (
                StateViewConfig(
                    emptyViewResId = R.mipmap.commonui_empty_search,
                    emptyTipStrId = R.string.empty_view_hint_search,
                    emptyBannerResId = -1
                )
            )
            if (isAdvancedSearchType()) {
                bottomText = (
                    StringHelper.colorKeyword(
                        requireContext(),
                        "试试 高级搜索",
                        "高级搜索",
                        R.color.color_427AFF
                    )
                )
                bottomClickAction = {
                    openPolicyPage()
                }
            }
        }
    }

    private val searchViewModel by lazy {
        grandParentViewModel(CommonSearchViewModel::class.java)
    }

    /**
     * Page size 20; its callback reloads through startRefreshMessage. It reads srfContent and
     * rvChannelContent, so first access before initView would throw on the uninitialised lateinit
     * fields.
     */
    val pagingHelper by lazy {
        PagingDataHelper(
            srfContent,
            20,
            view = rvChannelContent
        ) {
            startRefreshMessage()
        }
    }

    protected val adapter by lazy {
        val helper = QzdContext.createBuilder().setTarget(this@GlobalHomeSubSearchFragment).build()
        BaseAdapter<HolderMetaDataProvider>(mViewHolderHelper = ViewHolderHelper(helper))
    }

    private val refreshDelay = 500L
    /**
     * Message 1 adds the loading item only when the list is still empty and the fragment is
     * user-visible, so a response faster than refreshDelay never shows the loader.
     */
    private val delayHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> if (adapter.datas.isEmpty() && userVisibleHint) {
                    adapter.datas.add(loadingHolder)
                    adapter.notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * Set from the context in initView; it selects top-title (0, 7), report (12) and source-string
     * branches throughout.
     */
    var channelType: Int = 0
        private set
    var channelTitle: String = ""
    var channelCode: String = ""
    var channelName: String = ""
    protected var keyword: String = ""
        private set
    protected var hasMore: Boolean = false
        private set

    private var businessSource: String? = null

    /**
     * True once a load succeeds or fails; setUserVisibleHint starts a load only while it is false.
     */
    private var dataLoaded = false

    /**
     * Last value posted on the "pageOrder" bus, passed to the search report.
     */
    private var pageOrder: Int = -1

    private lateinit var rvChannelContent: RecyclerView
    protected lateinit var srfContent: SmartRefreshLayout
    protected lateinit var btnBackToTop: View
    private lateinit var backToTopManger: BackToTopManger

    /**
     * Extra request body for loadChannel; null unless a subclass overrides it.
     */
    protected open fun getRequestParams(): JSONObject? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Missing channelName and channelTitle fall back to "", while a missing businessSource
        // stays null.
        channelName = mQZDContext.get("channelName") as String? ?: ""
        businessSource = mQZDContext.get("businessSource") as String?
        channelTitle = mQZDContext.get("channelTile") as String? ?: ""
        // the presenter binds itself to this view
        SearchPresenterImpl(this, SearchChannelRepository(requireActivity(), channelTitle))
    }

    override fun initData() {
        super.initData()
        RubbishReport.reportRubbish(this, JSONObject().apply { put("type", channelType) })
    }

    override fun initListener() {
        super.initListener()
        // Any emission, whatever channel was selected, sets the shared searchType to 10.
        ViewModelProvider(requireActivity())
            .get(SearchChannelViewModel::class.java).selectedChannel.observe(this) {
                searchViewModel.searchType = 10
            }
        observeLoginState()

        // Clearing the search input cancels the presenter's pending work.
        LiveEventBus.get<Any>("search_action_input_clear").observe(this) {
            mPresenter.destroy()
        }
        fragmentViewModel(this, SimpleViewModel::class.java).liveData.observe(this) { action ->
            when (action?.action) {

                "ExertHolder_item_CLICK" -> {
                    (action.data as? ExertBean)?.let {
                        // An empty or null detailUrl ignores the click; otherwise the page opens
                        // only after login, with a source string chosen by whether channelType is
                        // 0.
                        val url = it.detailUrl
                        if (!url.isNullOrEmpty()) {
                            val params = ArrayMap<String, String?>()
                            params["businessSource"] = if (channelType == 0) {
                                "APP综合搜索-综合页签列表-专家卡片"
                            } else {
                                "APP综合搜索-专家页签列表-专家卡片"
                            }
                            params["registerPage"] = it.nickname
                            // Cast needed because nickname may be null, while requireLogin takes
                            // non-null values.
                            @Suppress("UNCHECKED_CAST")
                            LoginProvider.requireLogin(requireContext(), params as ArrayMap<String, String>) {
                                openSearchResult(url)
                            }
                        }
                    }
                }

                "GlobalSearchTitleItemHolder_value_click" -> {
                    // Asks the parent to switch tabs to the clicked title's dataType.
                    val data = action.data as GlobalSearchTitleBean
                    parentViewModel(
                        this,
                        SubGlobalSearchViewModel::
                        class.java
                    ).results.postValue(
                        ActionItem(
                            "SubGlobalSearchViewModel_CHANGE_SEARCH_TAB",
                            data.dataType
                        )
                    )
                }

                ExertTipHolder.itemClickAction -> {
                    showConsultDialog()
                }

                "GLOBAL_SEARCH_COMPANY_MATE_CLICK" -> {
                    // Data that is not a String ends this observer call without searching.
                    val elementInfo = action.data as? String ?: return@observe
                    mPresenter.searchByJson(elementInfo, loadingDialog)
                }

                "global_search_company_phont_call" -> {
                    @Suppress("UNCHECKED_CAST")
                    mPresenter.loadEnterprisePhone(action.data as Map<String, String>, loadingDialog)
                }
            }
        }

        parentViewModel(
            this,
            SubGlobalSearchViewModel::class.java
        ).results.observe(this) {
            when (it?.action) {
                "SubGlobalSearchViewModel_Refresh_All" -> {
                    // Only the Triple type itself is checked here; data of any other type ends the
                    // call.
                    val (position, key, more) = it.data as? Triple<Int, String, Boolean>
                        ?: return@observe
                    // Every tab resets its list, paging and refresh flags, and queues the delayed
                    // loader. Tabs other than position reload later through setUserVisibleHint,
                    // because dataLoaded is now false.
                    dataLoaded = false
                    adapter.datas.clear()
                    restartDelayedMessage()
                    adapter.notifyDataSetChanged()
                    keyword = key
                    hasMore = more
                    pagingHelper.reset()
                    srfContent.setEnableRefresh(false)
                    srfContent.setEnableLoadMore(false)
                    onDataRefreshed()
                    //刷新当前tab页
                    if (channelType == position){
                        startRefreshMessage(true)
                    }
                }
            }
        }

        rvChannelContent.addVisibleRangeListener(visiableRange = this::reportShowParamAction)

        LiveEventBus.get<Any>("pageOrder").observe(this) {
            pageOrder = it as Int
        }
    }

    protected open fun onDataRefreshed() {}

    /**
     * Removing the pending message first means repeated calls leave one loader message, due
     * refreshDelay after the last call.
     */
    private fun restartDelayedMessage() {
        delayHandler.removeMessages(1)
        delayHandler.sendEmptyMessageDelayed(1, refreshDelay)
    }

    /**
     * Runs after login. With no jumpUrl yet, it asks the presenter for hot words, and
     * showHotWordsUrl stores the URL and calls back here. The second pass opens the URL with
     * keyword added as a query parameter.
     */
    private fun openPolicyPage() {
        LoginProvider.requireLoginWithSource(requireContext(), "APP综合搜索_结果页_政策tab") {
            if (jumpUrl.isEmpty()) {
                mPresenter.loadHotWords(loadingDialog)
            } else {
                val uri = Uri.parse(jumpUrl).buildUpon()
                uri.appendQueryParameter("keyword", this.keyword)
                requireContext().openWebView(uri.build().toString())
            }
        }
    }

    private var jumpUrl = ""

    protected open fun isSearchTypeAllowed() = true

    /**
     * Presenter callback for a loaded page. It reports, swaps out placeholders, appends the page,
     * adds empty or limit items, may insert the top title, then redraws and refreshes the
     * back-to-top button.
     */
    override fun showChannelList(
        commonListWrapBean: CommonListWrapBean,
        isNeedReport: Boolean,
        searchKey: String,
        requestParams: JSONObject?
    ) {
        // Only the first page of a search is reported as a search result.
        if (isNeedReport && pagingHelper.isFirstPage()) {
            reportSearchResult(searchKey, commonListWrapBean)
        }

        onListReport(commonListWrapBean, isNeedReport, searchKey, requestParams)

        dataLoaded = true
        // The trailing placeholder must go before new items are appended, or it would sit between
        // pages.
        removeStateItem()
        srfContent.setEnableRefresh(false)
        // The first page replaces the list, and later pages append to it.
        if (pagingHelper.isFirstPage()) {
            adapter.datas.clear()
        }
        // Called before addAll so page orders are based on the items already shown.
        SensorsTracker.updatePageOrders(adapter.datas, commonListWrapBean.list)
        adapter.datas.addAll(commonListWrapBean.list)
        adapter.datas.filterIsInstance<UiDataReceiver>().forEach {
            it.injectUiData(tabTitle)
        }

        // An empty first page shows ReportEmptyItem for channelType 12 and the shared empty state
        // for every other type.
        if (adapter.datas.isEmpty()) {
            if (isReportType()) {
                adapter.datas.add(ReportEmptyItem())
            } else {
                adapter.datas.add(emptyStateView)
            }
        }

        // When pagingHelper reports its limit and the user is a VIP, a login-unlock item ends the
        // list and load-more is switched off.
        if (pagingHelper.isLimitReached() && LoginProvider.provider.isVipUser()) {
            adapter.datas.add(CommonToLoginBean(createLoginUnlockText(), searchKey))
            srfContent.setEnableLoadMore(false)
        }

        // False when a subclass disallows it, the list is empty, or the first item is a search
        // suggestion.
        val isNonSearchResult = isSearchTypeAllowed() &&
            adapter.datas.isNotEmpty() &&
            adapter.datas[0] !is SuggestSearchKey

        // For example, a first page of channelType 4 with results puts topTitle at index 0 showing
        // the response total. Types 0 and 7 never get it here, and they get top spacing from the
        // decoration instead.
        if (pagingHelper.isFirstPage() && !isTopTitleType() && isNonSearchResult) {
            topTitle.total = commonListWrapBean.total
            loadLpUrl()
            adapter.datas.add(0, topTitle)
        }

        adapter.notifyDataSetChanged()
        // Posted so the RecyclerView has laid out the new items before the visible range is
        // measured.
        rvChannelContent.post { reportVisibleItems() }
        backToTopManger.updateButtonVisibility()
    }

    private fun reportVisibleItems() {
        rvChannelContent.reportVisibleRange(visiableRange = this::reportShowParamAction)
    }

    /**
     * Ranges can run past the current list after a change, so out-of-bounds indices are skipped.
     */
    private fun reportShowParamAction(range: IntRange) {
        for (i in range) {
            if (i < 0 || i >= adapter.datas.size) continue
            val item = adapter.datas[i]
            if (item is SensorReporter) {
                item.targetSensorShowReport(this::class.java.name, true)
            }
        }
    }


    /**
     * A new UUID goes into tabTitle.badge, so injected items carry this search's id. In customized
     * mode a blank or null businessSource becomes "APP综合搜索中间页" and is then cleared, so later
     * searches use that default; otherwise null becomes "".
     */
    private fun reportSearchResult(searchKey: String, commonListWrapBean: CommonListWrapBean) {
        val id = UUID.randomUUID().toString()
        tabTitle.badge = id
        val isCustomized = searchViewModel.isCustomizedType
        val lastSource = if (isCustomized) businessSource?.takeIf { it.isNotBlank() } ?: "APP综合搜索中间页" else businessSource ?: ""
        if (isCustomized) {
            businessSource = null
        }
        reportSearchEvent(id, searchKey, commonListWrapBean, lastSource, pageOrder)
    }

    private fun onErrorRetry() {
        pagingHelper.reset()
        removeStateItem()
        startRefreshMessage()
    }

    /**
     * ApiException code 122 leaves an empty list without the error item, and any non-ApiException
     * counts as -1 and shows it. A non-empty list keeps its items and gets no error item.
     */
    override fun showError(throwable: Throwable, searchKey: String) {
        dataLoaded = true
        removeStateItem()
        srfContent.setEnableRefresh(false)
        if (adapter.datas.size == 0) {
            val errorCode = (throwable as? ApiException)?.code ?: -1
            if (errorCode != 122) {
                adapter.datas.add(errorStateView)
            }
        }
        adapter.notifyDataSetChanged()
        backToTopManger.updateButtonVisibility()
    }

    /**
     * Only the last item is checked. Removing the loader also cancels a pending loader message, so
     * it cannot be re-added after data arrives.
     */
    private fun removeStateItem() {
        if (adapter.datas.size <= 0) return
        val lastOne = adapter.datas.last()
        if (lastOne == loadingHolder) {
            delayHandler.removeMessages(1)
            adapter.datas.remove(lastOne)
        } else if (lastOne == errorStateView) {
            adapter.datas.remove(lastOne)
        } else if (lastOne == emptyStateView) {
            adapter.datas.remove(lastOne)
        }
        // ReportEmptyItem is matched by exact class, since a new instance is made each time.
        if (lastOne.javaClass == ReportEmptyItem::class.java) {
            adapter.datas.remove(lastOne)
        }
    }

    /**
     * Does nothing while keyword is empty. It cancels earlier presenter work so only the latest
     * request answers, and on the first page it clears the list and schedules the loader before
     * loading.
     */
    protected fun startRefreshMessage(isNeedReport: Boolean = true) {
        if (keyword.isNotEmpty()) {
            mPresenter.destroy()
            if (pagingHelper.isFirstPage()) {
                adapter.datas.clear()
                restartDelayedMessage()
                adapter.notifyDataSetChanged()
                backToTopManger.updateButtonVisibility()
            }
            mPresenter.loadChannel(channelCode, channelType, hasMore, keyword, pagingHelper, isNeedReport, getRequestParams())
        }
    }

    /**
     * Returns the tab to its unloaded state, so the next visibility change reloads it.
     */
    fun clearData() {
        dataLoaded = false
        pagingHelper.reset()
        adapter.datas.clear()
        adapter.notifyDataSetChanged()
        backToTopManger.updateButtonVisibility()
    }

    fun getShowType(): Int = searchViewModel.searchType

    override fun showUrl(url: String) {
        QZDRouterSchemeParser.match2(requireContext(), url, null)
    }

    override fun showHotWordsUrl(url: String) {
        if (url.isNotEmpty()) {
            jumpUrl = url
            openPolicyPage()
        }
    }

    /**
     * Tells the parent to hide the keyboard by setting hideKeyboardEvent.
     */
    override fun hideLoading() {
        parentViewModel(this, SubGlobalSearchViewModel::class.java).hideKeyboardEvent.value = true
    }

    /**
     * The dialog's source notes the tab (0 is the combined tab) and the company name from params.
     * The America flag is true only for the exact string "true".
     */
    override fun showEnterprisePhone(data: EnterprisePhone, params: Map<String, String>) {
        val source = UiData()
        source.title = requireActivity().javaClass.name
        source.subtitle = "APP综合搜索结果页"
        source.actionText = params["name"]
        source.linkUrl = if (channelType == 0) "综合tab-单条企业-电话弹窗" else "企业tab-单条企业-电话弹窗"

        val isAmericaCompany = params["is_america_company"] == "true"
        CallPhoneSelectDialog(requireContext(), data, isAmericaCompany, source).show()
    }

    override fun createViewByLayoutId() = R.layout.fragment_global_home_sub_search

    /**
     * channelType is set here, so lazy members that read it must not be first used before this
     * runs.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)

        channelType = mQZDContext.get("type") as Int? ?: 0
        channelCode = mQZDContext.get("channelCode") as String? ?: ""

        rvChannelContent = rootView.findViewById<RecyclerView>(R.id.rvChannelContent).apply {
            layoutManager = AdjustLinearLayoutManager(requireContext())
            adapter = this@GlobalHomeSubSearchFragment.adapter
            addItemDecoration(
                GlobalSearchItemDecoration(
                    requireContext(),
                    if (isTopTitleType()) resources.getDimensionPixelOffset(R.dimen.common_24) else 0
                )
            )
            // A subclass's decoration is added after the shared one.
            getItemDecorationOrNull()?.let { addItemDecoration(it) }
            // Only one topTitle item exists, so one recycled view of its type is kept.
            recycledViewPool.setMaxRecycledViews(TopTitleHolders.topTitleHolder.viewType, 1)
        }
        srfContent = rootView.findViewById(R.id.srfContent)
        btnBackToTop = rootView.findViewById(R.id.back_to_top)
        btnBackToTop.visibility = View.GONE

        // Drops a pending loader and stale items when the view is recreated on a retained
        // fragment.
        delayHandler.removeMessages(1)
        adapter.datas.clear()
        adapter.notifyDataSetChanged()

        backToTopManger = BackToTopManger(rvChannelContent, btnBackToTop)

        topTitle.skipToProject = {
            openPolicyPage()
        }
        topTitle.type = channelType
    }

    protected open fun getItemDecorationOrNull(): RecyclerView.ItemDecoration? {
        return null
    }

    /**
     * A tab shown for the first time, or after a reset, starts loading its first page.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && !dataLoaded) {
            startRefreshMessage()
        }
    }

    protected open fun onListReport(
        commonListWrapBean: CommonListWrapBean,
        isNeedReport: Boolean,
        searchKey: String,
        requestParms: JSONObject?
    ) {

    }

    /**
     * Both login and logout reset the paging limit and page, then reload, since limit items depend
     * on login.
     */
    protected open fun observeLoginState() {
        LiveEventBus.get<Any>("login_state").observe(this) {
            val state = it as? LoginState
            if (state == LoginState.LOGIN || state == LoginState.LOGIN_OUT) {
                pagingHelper.resetLimit()
                pagingHelper.reset()
                startRefreshMessage()
            }
        }
    }

    private fun openSearchResult(detailUrl: String) {
        requireContext().openWebView(detailUrl, "")
    }

    /**
     * channelType 4 and 11 have their own source strings, and all other types send "" both to the
     * login check and to the consult page.
     */
    private fun showConsultDialog() {
        val eventTier = ArrayMap<String, String>()
        val source = when (channelType) {
            4 -> "APP综合搜索-综合搜索结果页-专家页签联系客服"
            11 -> "APP综合搜索-综合搜索结果页-技术成果页签联系客服"
            else -> ""
        }
        eventTier["businessSource"] = source
        LoginProvider.requireLogin(requireContext(), eventTier) {
            openConsultPage(source)
        }
    }

    /**
     * Every field except expertPageSource is fixed; that one comes from showConsultDialog's
     * source.
     */
    private fun openConsultPage(businessSource: String) {
        val param = CustomerH5Param()
        param.sourceData = "90022"
        param.pageTitle = "APP综合搜索结果页"
        param.pageName = requireActivity().javaClass.name
        param.expertPageSource = businessSource
        param.requirement_id = "128"
        param.track_sign = "aqzdsearch.b755.click.SC_CONSULT_EVENT"
        openCustomerService(
            context = requireContext(),
            param = param
        )
    }

    /**
     * For a channelTitle of "X" the result is "APP综合搜索-X页签列表-登录解锁".
     */
    protected fun createLoginUnlockText(): String {
        return "APP综合搜索-$channelTitle" + "页签列表-登录解锁"
    }

    fun isTopTitleType(): Boolean {
        return channelType == 0 || channelType == 7
    }

    /**
     * kcCallAction doubles as a guard. An empty action is set at once so a second first page does
     * not start another request, a failure resets it to null so a later first page retries, and
     * success routes the returned string. The flow is bound to the view lifecycle scope.
     */
    private fun loadLpUrl() {
        if (topTitle.kcCallAction != null) return

        topTitle.kcCallAction = {

        }
        createApi().getSigned(
            "/qzd-bff-app/dictionary/getStringConfig",
            mapOf("group" to "app", "key" to "standard_search_lp"),
            ""
        ).asSafeFlow(StringBean::class.java).map {
            it.data
        }.flowOn(Dispatchers.IO).catch {
            topTitle.kcCallAction = null
        }.onEach {
            topTitle.kcCallAction = {
                QZDRouterSchemeParser.match2(requireContext(), it, null)
            }
        }.launchIn(getViewLifecycleScope())
    }

    private fun isReportType() = channelType == 12

    private fun isAdvancedSearchType():Boolean{
        return channelType == 7
    }

    /**
     * Chooses the fragment class by dataType, falling back to this base class, and stores the
     * channel settings under the keys onAttach and initView read; a null channel.type becomes 0.
     */
    companion object {

        // 此函数返回 GlobalHomeSubSearchFragment 或其子类对象
        fun create2(
            channel: SearchChannel,
            channelCode: String,
            channelTile: String,
            channelName: String,
            businessSource: String?
        ) = when (channel.dataType) {
            "ENTERPRISE" -> EnterpriseTabFragment()
            "BOSS" -> BossTabFragment()
            "subsidy_document" -> PolicyTabFragment()
            "REPORTS_NEW" -> ReportTabFragment()
            "STANDARD" -> StandTabFragment()
            else -> GlobalHomeSubSearchFragment()
        }.apply {
            arguments = Bundle().apply {
                putInt("type", channel.type ?: 0)
                putString("channelCode", channelCode)
                putString("channelTile", channelTile)
                putString("channelName", channelName)
                putString("businessSource", businessSource)
            }
        }
    }

    /**
     * Returns the same lazy instance each time, with extra updated to the current channelTitle.
     */
    override fun getUiData(): UiData {
        return resultTitle.also {
            it.extra = channelTitle
        }
    }
}
