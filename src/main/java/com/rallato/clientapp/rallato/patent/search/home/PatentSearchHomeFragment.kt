/*
 * Shows an industry patent list: a row of industry categories, a filter bar and a paged result
 * list, plus buttons for selling or seeking patents. Launch arguments arrive as a JSON string in
 * extMsg and fill the filter fields. initData asks the presenter for the home filter, and the
 * answer comes back through showFilter, which fills the category row, builds the filter holder
 * once and calls reloadData. Category clicks, filter changes, retries, logins and paging all end
 * in showState, which calls loadPatents; results return through showPatents. When selectedIndex is
 * non-empty the screen also works as a picker that hands a checked item back to the calling
 * activity.
 */
package com.rallato.clientapp.rallato.patent.search.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bean.CommonToLoginBean
import com.rallato.clientapp.common.common.setupFragmentActionBarTitleImage
import com.rallato.clientapp.common.openLogin
import com.rallato.clientapp.common.widget.filterview.FilterViewModel
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.SearchRouteHelper
import com.rallato.clientapp.rallato.databinding.FragmentPatentSearchHomeLayoutBinding
import com.rallato.clientapp.rallato.patent.search.PatentSearchFilters
import com.rallato.clientapp.rallato.patent.search.bean.PatentInQueryBean
import com.rallato.clientapp.rallato.patent.search.bean.PatentSearchHomeFilterWrapBean
import com.rallato.clientapp.rallato.patent.search.manager.PatentManagerActivity
import com.rallato.clientapp.rallato.trademark.search.bean.TradeTypeBean
import com.rallato.clientapp.sensors.ClickPatent
import com.rallato.clientapp.sensors.PatentExposure
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.vendor.utils.setVisibleOrGone
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseMVPFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter
import app.config.LoginProvider
import app.debug.UrlConfig
import filter.nav.FilterNavGroup
import app.listitem2.ActionItem
import app.listitem2.CheckableItem
import app.listitem2.fragmentViewModel
import app.model.UiData
import app.model.UiDataReceiver
import org.json.JSONObject
import app.signature.viewmodel.StateView
import app.signature.viewmodel.StateViewConfig
import app.signature.viewmodel.StateViewImpl
import app.signature.viewmodel.StateViewListenerAdapter
import unnamed.addVisibleRangeListener
import unnamed.reportVisibleRange
import app.util4.ClickGuard
import app.util4.JsonUtils
import app.util4.LogUtils

/**
 * 行业专利
 */
class PatentSearchHomeFragment : BaseMVPFragment<PatentSearchHomePresenter>(), PatentSearchHomeView {

    private lateinit var binding: FragmentPatentSearchHomeLayoutBinding
    private lateinit var trade_recycler_view: RecyclerView
    private lateinit var search_result_rv: RecyclerView
    private lateinit var filter_tools_layout: FrameLayout
    private lateinit var result_refresh_layout: SmartRefreshLayout
    private lateinit var searchHintTv: TextView

    /**
     * Remembers which button sent the user to login: 1 for selling, 2 for purchase consulting.
     * onLoginStateChanged runs that action once after LOGIN and clears it; null means a plain
     * reload.
     */
    private var loginAction: Int? = null

    //页面参数
    private var extMsg: String? = null
    private var companyName: String? = null

    /**
     * A non-empty value switches the page into picking mode: bottomView is shown, detail pages
     * open with the extra argument 4, and companyName from extMsg is kept instead of being
     * replaced from the account.
     */
    private var selectedIndex: String? = null

    //过滤参数
    private var industryCode2: String? = null
    /**
     * industryCode2 and industryCode3 come from extMsg and go unchanged to loadPatents; inside
     * showState a local industryCode2 shadows the field, so the field is read there as
     * this.industryCode2.
     */
    private var industryCode3: String? = null
    private var sourceType: String? = null

    private lateinit var searchLly: LinearLayout

    /**
     * Null until showFilter receives a navGroupBean; while null, showState returns without
     * loading, so no patents are requested before the filter exists.
     */
    private var filterHolder: BaseViewHolder<FilterNavGroup>? = null

    /**
     * One UiData object handed to every result item that implements UiDataReceiver; showState
     * rewrites its actionText with the selected industry name.
     */
    private val sensorData by lazy(this::createSensorData)
    private val tradeAdapter by lazy(this::createTradeAdapter)
    private val resultAdapter by lazy(this::createResultAdapter)

    /**
     * stateViewHolder attaches to result_refresh_layout, so it must first be touched after
     * initView has set that view.
     */
    private val stateViewHolder by lazy(this::createStateViewHolder)
    private val defaultStateView by lazy(this::createDefaultStateView)
    val accountHelper: LoginProvider by lazy(this::createCurrentAccount)
    /**
     * Reads result_refresh_layout and search_result_rv, so first access must come after initView
     * or the lateinit access throws.
     */
    private val pagingHelper by lazy(this::createPagingHelper)

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        arguments?.also {
            extMsg = it.getString("extMsg")
            if (extMsg != null) {
                try {
                    // optString returns an empty string, not null, for a missing key, so after a
                    // good parse these fields are non-null and checks use isNullOrEmpty; malformed
                    // JSON is logged and leaves every field null.
                    val json = JSONObject(extMsg!!)
                    selectedIndex = json.optString("selectedIndex")
                    industryCode2 = json.optString("industry_code_2")
                    industryCode3 = json.optString("industry_code_3")
                    sourceType = json.optString("sourceType")
                    companyName = json.optString("companyName")
                } catch (e: Exception) {
                    LogUtils.log("Exception", e.toString())
                }
            }
        }
    }

    override fun onInit() {
        super.onInit()
        // 创建Presenter
        PatentSearchHomePresenterImpl(this, PatentSearchHomeDataSourceImpl())
    }

    override fun createViewByLayoutId(): Int = R.layout.fragment_patent_search_home_layout

    override fun initData() {
        super.initData()
        // Outside picking mode the name from extMsg is overwritten: empty for new or logged-out
        // users, otherwise the account's real name.
        if (selectedIndex.isNullOrEmpty()) {
            companyName = if (accountHelper.isNewUser() || !accountHelper.isLoggedIn()) {
                ""
            } else {
                accountHelper.getUserRealName2()
            }
        }
        mPresenter.setIndustryCode("qy_xq_001")
        // Uses defaultStateView rather than stateViewHolder; the reply arrives through showFilter.
        mPresenter.loadHomeFilter(defaultStateView, companyName, selectedIndex)
    }

    override fun initListener() {
        super.initListener()
        // Every observer is bound to viewLifecycleOwner, so it stops with the view; searchLly and
        // the bindings must already be set by initView.
        LiveEventBus.get<Any>("login_state").observe(viewLifecycleOwner, this::onLoginStateChanged)
        searchLly.setOnClickListener(this::onSearchBarClick)
        binding.saleBtn.setOnClickListener(this::onPatentSellClick)
        binding.buyBtn.setOnClickListener(this::onConsultPurchaseClick)
        fragmentViewModel(SimpleViewModel::class.java).actionLiveData.observe(viewLifecycleOwner, this::onTradeOrPatentItemClick)
        fragmentViewModel(FilterViewModel::class.java).selectedOption.observe(viewLifecycleOwner, this::onFilterChanged)
        fragmentViewModel(SimpleViewModel::class.java).checkedItem.observe(viewLifecycleOwner, this::onCheckChanged)
        // Each reported visible range of the result list is passed to createReportData for
        // exposure tracking.
        search_result_rv.addVisibleRangeListener {
            createReportData(it)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        with(rootView) {
            binding = FragmentPatentSearchHomeLayoutBinding.bind(rootView)
            trade_recycler_view = binding.tradeRecyclerView
            search_result_rv = binding.searchResultRv
            filter_tools_layout = binding.filterToolsLayout
            result_refresh_layout = binding.resultRefreshLayout

            setupFragmentActionBarTitleImage(rootView, "行业专利")
            searchLly = findViewById(R.id.ll_common_search)
            searchHintTv = findViewById(R.id.tv_search_hint)
            searchHintTv.text = getString(R.string.patent_search_hint_str_search)
            trade_recycler_view.bindAdapter(tradeAdapter)
            search_result_rv.bindAdapter(resultAdapter)
            // Gone unless in picking mode.
            binding.bottomView.setVisibleOrGone(!selectedIndex.isNullOrEmpty())
        }
    }

    private fun createReportData(it: IntRange) {
        // The range is inclusive and an empty range runs no pass; positions outside datas are
        // skipped. Example: range 3..7 with 5 rows checks positions 3 and 4 only.
        iterate@ for (position in it.first..it.last) {
            if (position < 0 || position >= resultAdapter.datas.size) {
                continue@iterate
            }
            val item = resultAdapter.datas[position] as? PatentInQueryBean ?: continue
            // reportCount marks an item as reported, so each PatentInQueryBean sends one
            // PatentExposure however often it scrolls into view; rows that are not
            // PatentInQueryBean, such as CommonToLoginBean, fail the cast and are skipped.
            if (item.reportCount == 0) {
                item.landaTraMsg(PatentExposure())
                item.reportCount = 1
            } else {
                if (UrlConfig.isTrackingDisabled()) {
                    item.patent_name
                }
            }
        }
    }

    private fun onLoginStateChanged(state: Any) {
        if (state is LoginState) {
            when (state) {
                LoginState.LOGIN -> {
                    // loginAction is cleared before navigating, so a later login event does not
                    // repeat the action.
                    when (loginAction) {
                        1 -> {
                            loginAction = null
                            openTransaction()
                        }
                        2 -> {
                            loginAction = null
                            PatentSearchFilters.openPurchasePage(requireContext(), "patent")
                        }
                        else -> {
                            // A login with no pending action resets the paging limit and reloads
                            // from page one under the new account state.
                            pagingHelper.resetLimit()
                            reloadData()
                        }
                    }
                }
                else -> {}
            }
        }
    }

    //搜索专利
    private fun onSearchBarClick(view: View) {
        val sourceType = sourceType
        // A null sourceType from the arguments is passed as an empty string.
        SearchRouteHelper.openPatentSearchPop(requireContext(), searchStr = "", sourceType = sourceType ?: "")
    }

    //进入专利转让模式: 判断是否登录，如果已经登录进入专利转让页面，反之进入登录页面登录后处理
    private fun onPatentSellClick(view: View) {
        if (LoginProvider.isLoggedIn) {
            openTransaction()
        } else {
            // 1 tells onLoginStateChanged to call openTransaction once login succeeds.
            loginAction = 1
            val map = ArrayMap<String, String>()
            map["businessSource"] = "APP查专利-行业专利页-专利出售"
            requireContext().openLogin(map)
        }
    }

    //求购专利条件判断:如果没有登录会打开登录页面，登录成功后在执行跳转操作
    private fun onConsultPurchaseClick(view: View) {
        if (LoginProvider.isLoggedIn) {
            PatentSearchFilters.openPurchasePage(requireContext(), "patent")
        } else {
            // 2 tells onLoginStateChanged to open the purchase page once login succeeds.
            loginAction = 2
            val map = ArrayMap<String, String>()
            map["businessSource"] = "APP查专利-行业专利页-咨询求购"
            requireContext().openLogin(map)
        }
    }

    private fun onTradeOrPatentItemClick(event: ActionItem<*>) {
        when (event.action) {
            "TradeTypeHolder_Item_Click_Action" -> {
                val item = event.data as TradeTypeBean
                // Exactly the items whose industryCode equals the clicked one become selected and
                // all others are cleared; reloadData then sends the new category through
                // showState.
                tradeAdapter.datas.forEach {
                    it.isSelect = it.industryCode == item.industryCode
                }
                tradeAdapter.notifyDataSetChanged()
                reloadData()
            }
            "PatentItemHolder_Item_Click" -> {
                //防抖
                if (ClickGuard.isFastClick()) return
                openPatentDetail(event.data as PatentInQueryBean)
            }
            else -> {}
        }
    }

    //专利列表过滤框条件变化回调
    private fun onFilterChanged(filter: FilterNavGroup?) {
        // The new value is not used directly; showState reads the current options from
        // filterHolder.mData.
        reloadData()
    }

    private fun onCheckChanged(item: CheckableItem<Any>?) {
        if (item == null) return
        // Only a check, not an uncheck, of this action ends the screen: the item is serialized to
        // JSON under "patent" and returned as RESULT_OK; a null data payload does nothing.
        if (item.action == "CheckViewBaseHolder_check_change" && item.isChecked) {
            val data = item.data ?: return
            val intent = Intent()
            intent.putExtra("patent", JsonUtils.toJson(data))
            requireActivity().setResult(Activity.RESULT_OK, intent)
            requireActivity().finish()
        }
    }

    private fun createCurrentAccount(): LoginProvider = LoginProvider.provider

    private fun createPagingHelper(): PagingDataHelper {
        return PagingDataHelper(result_refresh_layout, 10, 0.3f, search_result_rv, loadMoreCallback = this::onPagingLoad)
    }

    //无限列表数据更新
    private fun onPagingLoad(firstPage: Boolean) {
        // firstPage is ignored; loadData decides from pagingHelper.isFirstPage().
        loadData()
    }

    //加载数据
    private fun loadData() {
        // On the first page old rows are cleared at once and stateViewHolder covers the load;
        // later pages use defaultStateView so the current list stays in place.
        if (pagingHelper.isFirstPage()) {
            resultAdapter.datas.clear()
            resultAdapter.notifyDataSetChanged()
            showState(stateViewHolder)
        } else {
            showState(defaultStateView)
        }
    }

    //列表数据来源(重新加载数据)
    private fun reloadData() {
        // Forcing page 1 makes loadData clear the list before fetching; used by category clicks,
        // filter changes, retries, logins and showFilter.
        pagingHelper.currentPage = 1
        loadData()
    }

    //用于列表上报
    private fun scheduleReport() {
        // Reports exposures for rows visible right after the first page is shown, using the same
        // createReportData as the scroll listener.
        search_result_rv.reportVisibleRange(visiableRange = this::createReportData)
    }

    //加载数据
    private fun showState(state: StateView) {
        val industryCode = tradeAdapter.datas.find { it.isSelect }
        // Example: a selected category with code key1 or key2 sends that code; any other code
        // sends its industryName; with no selection both this value and actionText are null.
        val industryCode2 = if (industryCode?.industryCode == "key1" || industryCode?.industryCode == "key2") {
            industryCode.industryCode
        } else {
            industryCode?.industryName
        }
        sensorData.actionText = industryCode?.industryName
        // Returns without loading until showFilter has built the filter holder; on the first page
        // the list has already been cleared by then.
        val option = filterHolder?.mData ?: return
        mPresenter.loadPatents(state, option, pagingHelper, industryCode2, this.industryCode2, industryCode3)
    }

    //数据上报
    private fun createSensorData(): UiData {
        return UiData().also {
            it.title = javaClass.name
            it.subtitle = ClickPatent.PatentTitle.TITLE_CHECK_PATENT.value
        }
    }

    //行业专利行业信息控制器
    private fun createTradeAdapter(): BaseAdapter<TradeTypeBean> {
        return BaseAdapter<TradeTypeBean>(mViewHolderHelper = ViewHolderHelper(mQZDContext))
    }

    //结果控制器
    private fun createResultAdapter(): BaseAdapter<HolderMetaDataProvider> {
        return BaseAdapter<HolderMetaDataProvider>(mViewHolderHelper = ViewHolderHelper(mQZDContext))
    }

    private fun openTransaction() {
        // New users go to the patent search pop with sourceType transaction; others open
        // PatentManagerActivity in transaction mode.
        if (LoginProvider.provider.isNewUser()) {
            SearchRouteHelper.openPatentSearchPop(requireContext(), searchStr = "", sourceType = "transaction")
        } else {
            PatentManagerActivity.start(requireContext(), "transaction")
        }
    }

    //创建默认状态控制器
    private fun createStateViewHolder(): StateViewHolder {
        // Retry reloads from page one.
        return StateViewHolder(requireActivity(), object : StateViewHolder.OnRetryListener {
            override fun onRetry() {
                reloadData()
            }
        }).also { holder ->
            holder.setListener(object : StateViewListenerAdapter() {
                // An empty result shows the list content instead of an empty page; the config
                // below also sets isEmptyShowContent and hides the retry button.
                override fun onEmpty() {
                    super.onEmpty()
                    holder.showContent()
                }
            })
            holder.attachTo(result_refresh_layout).setConfig(
                StateViewConfig(R.mipmap.commonui_empty_content, R.string.state_view_empty_str, showRetryButton = false, isEmptyShowContent = true)
            )
        }
    }

    //创建状态控制器
    private fun createDefaultStateView(): StateView = StateViewImpl(requireContext(), false)

    override fun showFilter(data: PatentSearchHomeFilterWrapBean) {
        // The category row is replaced wholesale by listBean, so the selection state comes only
        // from the new beans.
        tradeAdapter.datas.clear()
        tradeAdapter.datas.addAll(data.listBean)
        tradeAdapter.notifyDataSetChanged()
        val navGroupBean = data.navGroupBean
        // If navGroupBean is null and no holder exists yet, reloadData below still runs but only
        // clears the list, since showState returns early.
        if (navGroupBean != null) {
            // Holder的引用必须保存到本地, 不要每次performUpdate的时候全部重新创建.
            val holder = filterHolder ?: navGroupBean.holderMetaData.createx(
                    filter_tools_layout,
                    ViewHolderHelper(mQZDContext)
                ).also { it.addSelf2ViewGroup(filter_tools_layout) }
                .also { filterHolder = it }
            holder.performUpdate(navGroupBean)
        }
        //加载默认数据
        reloadData()
    }

    override fun showPatents(data: List<HolderMetaDataProvider>) {
        // Page one replaces the rows; later pages append after the existing ones.
        if (pagingHelper.isFirstPage()) {
            resultAdapter.datas.clear()
        }
        // Called before the new rows are added, while datas still holds only earlier pages.
        SensorsTracker.updatePageOrders(resultAdapter.datas, data)
        resultAdapter.datas.addAll(data.map {
            // The same sensorData object is passed to each receiving item, so later actionText
            // changes are seen through that one object.
            if (it is UiDataReceiver) {
                it.injectUiData(sensorData)
            }
            it
        })
        // When the pager reports its limit and isVipUser is true, a CommonToLoginBean row is
        // appended after the results.
        if (pagingHelper.isLimitReached() && LoginProvider.provider.isVipUser()) {
            resultAdapter.datas.add(CommonToLoginBean("APP查专利-行业专利页-登录解锁"))
        }
        resultAdapter.notifyDataSetChanged()
        if (pagingHelper.isFirstPage()) {
            // Posted so the visible range is read on a later pass of the main thread, after the
            // data change has been handled.
            search_result_rv.post {
                scheduleReport()
            }
        }
    }

    fun openPatentDetail(data: PatentInQueryBean?) {
        if (data == null) return
        // Picking mode passes the extra argument 4 to openPatentDetail; otherwise the call omits
        // it.
        if (selectedIndex.isNullOrEmpty()) {
            SearchRouteHelper.openPatentDetail(
                requireContext(),
                data.jumpId,
                sourceType = sourceType,
                out_num = data.out_num
            )
        } else {
            SearchRouteHelper.openPatentDetail(
                requireContext(),
                data.jumpId,
                4,
                sourceType = sourceType,
                out_num = data.out_num
            )
        }
        // A ClickPatent event is sent for every opened item, after navigation is requested.
        data.landaTraMsg(ClickPatent())
    }
}
