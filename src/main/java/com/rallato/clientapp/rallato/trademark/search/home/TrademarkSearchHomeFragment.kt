/*
 * Shows a trademark search home page: a row of trade-type categories above a paged list of
 * trademarks filtered by the selected category. Launch options arrive as an extMsg JSON argument,
 * initData asks the presenter for categories, and showTradeTypes then calls reload, which resets
 * paging and goes through refreshResults and showState to presenter.loadTrademarks. The presenter
 * answers through showTrademarks, which either replaces or appends rows depending on the paging
 * state. Login events resume whichever action pendingAction recorded before login was opened.
 * Exposure tracking runs whenever the list's visible range changes and once after each first page
 * is shown.
 */
package com.rallato.clientapp.rallato.trademark.search.home

import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.config.LoginProvider
import app.debug.UrlConfig.isTrackingDisabled
import app.listitem2.ActionItem
import app.listitem2.fragmentViewModel
import app.model.UiData
import app.signature.viewmodel.StateView
import app.signature.viewmodel.StateViewConfig
import app.signature.viewmodel.StateViewImpl
import app.signature.viewmodel.StateViewListenerAdapter
import app.util4.ClickGuard
import app.util4.LogUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bean.CommonToLoginBean
import com.rallato.clientapp.common.common.setupFragmentActionBarTitleImage
import com.rallato.clientapp.common.openLogin
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.databinding.FragmentTrademarkSearchHomeBinding
import com.rallato.clientapp.rallato.SearchRouteHelper.openTrademarkDetail
import com.rallato.clientapp.rallato.SearchRouteHelper.openTrademarkDetailSale
import com.rallato.clientapp.rallato.SearchRouteHelper.openTrademarkInquiry
import com.rallato.clientapp.rallato.patent.search.PatentSearchFilters
import com.rallato.clientapp.rallato.trademark.search.bean.TradeTypeBean
import com.rallato.clientapp.rallato.trademark.search.bean.TrademarkInQueryBean
import com.rallato.clientapp.rallato.trademark.search.bean.TrademarkInQueryBean.TrademarkVo
import com.rallato.clientapp.sensors.ClickTrademark
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.sensors.TrademarkExposure
import com.rallato.clientapp.vendor.utils.visibleOrGone
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseMVPFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter
import org.json.JSONObject
import unnamed.addVisibleRangeListener
import unnamed.reportVisibleRange

class TrademarkSearchHomeFragment : BaseMVPFragment<TrademarkSearchHomePresenter>(), TrademarkSearchHomeView {

    /**
     * A non-empty value switches the page to sale mode: the bottom buttons are shown, trademark
     * clicks open the sale detail page, and initData keeps companyName from extMsg instead of
     * deriving it.
     */
    private var selectedIndex: String? = null
    private var industryCode2: String? = null
    private var industryCode3: String? = null
    private var sourceType: String? = null
    private var companyName: String? = null
    private lateinit var searchLly: LinearLayout
    private lateinit var binding: FragmentTrademarkSearchHomeBinding
    private lateinit var search_result_rv: RecyclerView
    private lateinit var bottom_view: LinearLayout
    private lateinit var result_refresh_layout: SmartRefreshLayout

    // Action to resume after login: 1 = inquiry/purchase page, 2 = transaction search
    private var pendingAction: Int? = null

    private val trackHelper: UiData by lazy { createTrackHelper() }
    private val tradeTypeAdapter: BaseAdapter<TradeTypeBean> by lazy { createTradeTypeAdapter() }
    private val resultAdapter: BaseAdapter<HolderMetaDataProvider> by lazy { createResultAdapter() }
    /**
     * This and pagingHelper read result_refresh_layout and search_result_rv when first used, so
     * neither may be touched before initView assigns those views.
     */
    private val stateViewHolder: StateViewHolder by lazy { createStateViewHolder() }
    private val stateView: StateViewImpl by lazy { createStateView() }
    private val pagingHelper: PagingDataHelper by lazy { createPagingHelper() }

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        // JSONObject.optString returns an empty string for a missing key, so a valid extMsg
        // without a key leaves that field as "" rather than null; malformed JSON is only logged
        // and every field stays null.
        arguments?.getString("extMsg")?.let { extMsg ->
            try {
                val obj = JSONObject(extMsg)
                selectedIndex = obj.optString("selectedIndex")
                industryCode2 = obj.optString("industry_code_2")
                industryCode3 = obj.optString("industry_code_3")
                sourceType = obj.optString("sourceType")
                companyName = obj.optString("companyName")
            } catch (e: Exception) {
                LogUtils.log("Exception", e.toString())
            }
        }
    }

    override fun onInit() {
        TrademarkSearchHomePresenterImpl(this, TrademarkSearchDataSourceImpl())
    }

    /**
     * Categories are replaced wholesale, and the first trademark query is issued here, so results
     * are only requested after the categories have arrived.
     */
    override fun showTradeTypes(beans: List<TradeTypeBean>) {
        tradeTypeAdapter.datas.clear()
        tradeTypeAdapter.datas.addAll(beans)
        tradeTypeAdapter.notifyDataSetChanged()
        reload()
    }

    override fun showTrademarks(beans: List<TrademarkInQueryBean.TrademarkVo>) {
        // On the first page the old rows are cleared so a new filter never mixes with earlier
        // results; later pages are appended.
        if (pagingHelper.isFirstPage()) {
            resultAdapter.datas.clear()
        }
        // Called before addAll, so it receives the list as it was before the new page is added,
        // together with the new page.
        SensorsTracker.updatePageOrders(resultAdapter.datas, beans)
        // Each row gets the shared trackHelper, which carries the page title and the current
        // category name used by click and exposure reports.
        resultAdapter.datas.addAll(beans.map { it.apply { injectUiData(trackHelper) } })
        if (pagingHelper.isLimitReached() && LoginProvider.provider.isVipUser()) {
            resultAdapter.datas.add(CommonToLoginBean("APP查商标-查商标首页-登录解锁"))
        }
        resultAdapter.notifyDataSetChanged()
        if (pagingHelper.isFirstPage()) {
            // Posted so the RecyclerView has laid out the new rows before the visible range is
            // measured; later pages rely on the range listener added in initListener.
            search_result_rv.post {
                search_result_rv.reportVisibleRange(visiableRange = ::createReportData)
            }
        }
    }

    override fun createViewByLayoutId(): Int = R.layout.fragment_trademark_search_home

    override fun initView(rootView: View) {
        super.initView(rootView)
        binding = FragmentTrademarkSearchHomeBinding.bind(rootView)
        search_result_rv = binding.searchResultRv
        bottom_view = binding.bottomView
        result_refresh_layout = binding.resultRefreshLayout
        setupFragmentActionBarTitleImage(rootView, "查商标")
        searchLly = rootView.findViewById(R.id.ll_common_search)
        rootView.findViewById<TextView>(R.id.tv_search_hint).text = "搜索商标名称、申请人"
        binding.tradeRecyclerView.bindAdapter(tradeTypeAdapter)
        search_result_rv.bindAdapter(resultAdapter)
        bottom_view.visibleOrGone(!selectedIndex.isNullOrEmpty())
    }

    override fun initData() {
        super.initData()
        // When no selectedIndex was given, companyName is derived from the login state: "" for new
        // or logged-out users, otherwise the user's real name.
        if (selectedIndex == null || selectedIndex?.isEmpty() == true) {
            val provider = LoginProvider.provider
            companyName = if (provider.isNewUser() || !provider.isLoggedIn()) "" else provider.getUserRealName2()
        }
        mPresenter.loadTradeTypes(stateView, companyName, selectedIndex)
    }

    override fun initListener() {
        super.initListener()
        // Only LOGIN events act. pendingAction is cleared before navigating so a later login event
        // does not reopen the same page, and with no pending action the list is reloaded from page
        // 1.
        LiveEventBus.get<Any>("login_state").observe(this, Observer {
            if (it is LoginState) {
                when (it) {
                    LoginState.LOGIN -> {
                        if (pendingAction == 1) {
                            pendingAction = null
                            PatentSearchFilters.openPurchasePage(requireContext(), "trademark")
                        } else if (pendingAction == 2) {
                            pendingAction = null
                            openTrademarkInquiry(requireContext(), mQZDContext, "transaction")
                        } else {
                            reload()
                        }
                    }
                    else -> {
                    }
                }
            }
        })
        searchLly.setOnClickListener { onSearchClick(it) }
        binding.saleBtn.setOnClickListener { onTransactionClick(it) }
        binding.buyBtn.setOnClickListener { onInquiryClick(it) }
        fragmentViewModel(this, SimpleViewModel::class.java).actionLiveData.observe(this, Observer {
            onTradeEvent(it)
        })
        // Reports exposure as the user scrolls; createReportData skips rows that were already
        // reported.
        search_result_rv.addVisibleRangeListener(visiableRange = ::createReportData)
    }

    private fun createTrackHelper(): UiData {
        val trackHelper = UiData()
        trackHelper.title = javaClass.name
        trackHelper.subtitle = ClickTrademark.TrademarkTitle.TITLE_CHECK_TRADEMARK.value
        return trackHelper
    }

    private fun createStateViewHolder(): StateViewHolder {
        // Retry restarts the query from page 1 through reload.
        return StateViewHolder(requireActivity(), object : StateViewHolder.OnRetryListener {
            override fun onRetry() {
                reload()
            }
        }).apply {
            setListener(object : StateViewListenerAdapter() {
                // An empty result switches the holder back to its loading state instead of leaving
                // the empty view.
                override fun onEmpty() {
                    super.onEmpty()
                    this@apply.showLoading()
                }
            })
            attachTo(result_refresh_layout).apply {
                setConfig(
                    StateViewConfig(
                        emptyViewResId = R.mipmap.commonui_empty_content,
                        emptyTipStrId = R.string.state_view_empty_str,
                        showRetryButton = false,
                        justFirstShowLoadingState = true
                    )
                )
            }
        }
    }

    private fun createStateView(): StateViewImpl {
        return StateViewImpl(requireContext(), false)
    }

    private fun createResultAdapter(): BaseAdapter<HolderMetaDataProvider> {
        return BaseAdapter(mViewHolderHelper = ViewHolderHelper(mQZDContext))
    }

    private fun createTradeTypeAdapter(): BaseAdapter<TradeTypeBean> {
        return BaseAdapter(mViewHolderHelper = ViewHolderHelper(mQZDContext))
    }

    private fun createPagingHelper(): PagingDataHelper {
        // loadMoreCallback calls refreshResults; by then currentPage is past 1, so the load goes
        // through the inline stateView instead of the full-page holder.
        return PagingDataHelper(
            result_refresh_layout,
            10,
            0.3F,
            search_result_rv,
            loadMoreCallback = { refreshResults() }
        )
    }

    private fun onTradeEvent(bean: ActionItem<*>) {
        when (bean.action) {
            "CommonItemHolder_clickitem" -> {
                // Repeated fast taps are dropped, so one tap opens one detail page.
                if (ClickGuard.isFastClick()) return
                // A null item reaches trademarkClick, which then does nothing.
                val data = bean.data as TrademarkVo?
                trademarkClick(data)
                LiveEventBus.get<Any>("event_homepage_tab_home_refresh").post(true)
            }
            "TradeTypeHolder_Item_Click_Action" -> {
                val data = bean.data as TradeTypeBean
                // Selection is single: e.g. tapping code X in [A, X, B] leaves only X selected,
                // although several items sharing X's code would all be marked.
                tradeTypeAdapter.datas.forEach { it.isSelect = it.industryCode == data.industryCode }
                tradeTypeAdapter.notifyDataSetChanged()
                // Becomes null when nothing is selected; reports made after this carry the new
                // category.
                trackHelper.actionText = tradeTypeAdapter.datas.firstOrNull { it.isSelect }?.industryName
                reload()
            }
        }
    }

    @SensorsDataInstrumented
    private fun onSearchClick(view: View) {
        openTrademarkInquiry(requireContext(), mQZDContext, sourceType)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onTransactionClick(view: View) {
        // When logged out, pendingAction 2 is recorded and login is opened; the login_state
        // observer then continues to the transaction search.
        if (LoginProvider.isLoggedIn) {
            openTrademarkInquiry(requireContext(), mQZDContext, "transaction")
        } else {
            val type = ArrayMap<String, String>()
            type["businessSource"] = "APP查商标-查商标首页-商标出售"
            pendingAction = 2
            requireContext().openLogin(type)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onInquiryClick(view: View) {
        if (LoginProvider.isLoggedIn) {
            PatentSearchFilters.openPurchasePage(requireContext(), "trademark")
        } else {
            val type = ArrayMap<String, String>()
            type["businessSource"] = "APP查商标-查商标首页-咨询求购"
            // The login_state observer reads this value and opens the purchase page after a
            // successful login.
            pendingAction = 1
            requireContext().openLogin(type)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun createReportData(intRange: IntRange) {
        // The range is inclusive, and getOrNull ignores positions past the list, e.g. a range of
        // 0..12 over 10 rows reports rows 0 to 9 only.
        for (i in intRange.first..intRange.last) {
            resultAdapter.datas.getOrNull(i)?.let {
                if (it is TrademarkVo) {
                    when {
                        // reportCount marks a row as reported, so scrolling back to it sends no
                        // second exposure event.
                        it.reportCount == 0 -> {
                            it.tradeMarkReportMsg(TrademarkExposure())
                            it.reportCount = 1
                        }
                        isTrackingDisabled() -> {
                            it.name
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends a click report after navigating; a null item is ignored.
     */
    fun trademarkClick(data: TrademarkVo?) {
        data?.apply {
            getDataId().let {
                if (!selectedIndex.isNullOrEmpty()) {
                    openTrademarkDetailSale(requireContext(), it, sourceType)
                } else {
                    openTrademarkDetail(requireContext(), it, sourceType = sourceType)
                }
                tradeMarkReportMsg(ClickTrademark())
            }
        }
    }

    private fun refreshResults() {
        // The first page clears the list and uses stateViewHolder, which covers the refresh layout
        // with loading, empty and error states; later pages use the inline stateView.
        if (pagingHelper.isFirstPage()) {
            resultAdapter.datas.clear()
            resultAdapter.notifyDataSetChanged()
            showState(stateViewHolder)
        } else {
            showState(stateView)
        }
    }

    private fun reload() {
        // Paging must be reset before refreshResults, which branches on isFirstPage; without it, a
        // category change after scrolling would append the new results to the old list.
        pagingHelper.resetLimit()
        pagingHelper.currentPage = 1
        refreshResults()
    }

    private fun showState(stateView: StateView) {
        // With no category selected, industry is null and the query is not filtered by category.
        val selected = tradeTypeAdapter.datas.firstOrNull { it.isSelect }
        // These two categories are queried by their code instead of their name
        val industry = if (selected?.industryCode == "key1" ||
            selected?.industryCode == "key2"
        ) {
            selected.industryCode
        } else selected?.industryName
        // Besides the chosen category, the extMsg industry codes are always passed, so a page
        // opened with them stays narrowed by them across category changes.
        mPresenter.loadTrademarks(stateView, pagingHelper, industry, industryCode2, industryCode3)
    }
}
