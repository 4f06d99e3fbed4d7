/*
 * Shows trademark search results beneath a two-row filter bar and turns filter, login and monitor
 * events into reloads or detail navigation. onInit builds a TrademarkSearchDataSource and a
 * TrademarkLibSearchPresenter, then picks the action bar setup from resultStyle. Loading has two
 * phases: the first requestPage, while filterHolder is null, fetches the filter groups.
 * showFilterGroups then builds the two filter holders and starts the search, and later requests
 * call search with the top filter data. The FilterViewModel observers share the filter state held
 * in selectedFilterName, checkedFilterKeys and lastFilterKey, which decides whether a change
 * reloads page 1.
 */
package com.rallato.clientapp.rallato.trademark.search

import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import app.config.LoginProvider
import app.debug.UrlConfig
import app.listitem2.fragmentViewModel
import app.model.UiData
import app.scheme.openWebView
import app.signature.viewmodel.StateView
import app.signature.viewmodel.StateViewConfig
import app.signature.viewmodel.StateViewImpl
import app.trademark.search.TrademarkLibSearchPresenter
import app.trademark.search.TrademarkSearchActions
import app.trademark.search.TrademarkSearchDataSource
import app.trademark.search.TrademarkSearchView
import app.util4.ClickGuard
import app.util4.StringUtils
import app.util4.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.common.openAuthCheck
import com.rallato.clientapp.common.openLogin
import com.rallato.clientapp.common.container.search.bean.SearchCustomizedBean
import com.rallato.clientapp.common.widget.filterview.FilterViewModel
import com.rallato.clientapp.common.widget.filterview.IFilterViewData
import com.rallato.clientapp.common.widget.filterview.IFilterViewGroupData
import com.rallato.clientapp.common.widget.filterview.IFilterViewItemData
import com.rallato.clientapp.common.widget.filterview.SimpleAreaFilterViewGroupBean
import com.rallato.clientapp.common.widget.filterview.SimpleFilterViewGroupBean
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.SearchRouteHelper
import com.rallato.clientapp.rallato.common.searchresult.SearchResultFragment
import com.rallato.clientapp.rallato.trademark.search.bean.TrademarkInQueryBean
import com.rallato.clientapp.rallato.trademark.search.bean.TrademarkTypeBean
import com.rallato.clientapp.sensors.ScSearchReqEventParams
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams
import com.rallato.clientapp.sensors.SensorsEventFactory
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.greendao.auth.CompanyNewAuthModel
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import filter.nav.FilterNavGroup

/**
 * 搜索结果页
 */
class TrademarkLibSearchFragment : SearchResultFragment<TrademarkSearchActions, TrademarkInQueryBean.TrademarkVo>(),
    TrademarkSearchView<TrademarkInQueryBean.TrademarkVo> {
    /**
     * Name of the last chosen top filter ("精确查询", "近似查询" or "申请人"); it lets a repeated "近似查询" be
     * ignored and is cleared when the search key changes.
     */
    private var selectedFilterName: String = ""
    /**
     * Set when the register button is tapped while logged out, so that the next LOGIN event opens
     * the auth dialog instead of reloading results.
     */
    private var pendingLogin: Boolean = false
    /**
     * Lazy, so innerSearchType is read on first use, which is in trackSearchResult.
     */
    private val searchReqParams: UiData by lazy {
        getSearchParams()
    }

    /**
     * Read in onInit and handed to the data source.
     */
    val searchClickParams: UiData by lazy {
        getClickParams()
    }

    /**
     * State view passed to the presenter when it loads filter groups and trademark types.
     */
    private val linearLayoutHelper: StateViewImpl by lazy {
        StateViewImpl(requireContext())
    }
    /**
     * State view passed to the presenter for monitor start and stop calls.
     */
    private val gridLayoutHelper: StateViewImpl by lazy {
        StateViewImpl(requireContext(), false, false)
    }
    private val authManager: LoginProvider by lazy {
        LoginProvider.provider
    }
    /**
     * Search key the filters were last reset for; it starts null, so the first shouldSkipLoad
     * after filters exist resets them.
     */
    private var lastFilterKey: String? = null
    /**
     * Holder for beans[0] in filter_tools_layout; while it is null, requestPage loads filters
     * instead of searching.
     */
    private var filterHolder: BaseViewHolder<FilterNavGroup>? = null
    /**
     * filterTitleKey values that were checked in navList[1] of the top filter at the last reload,
     * compared in updateCheckedKeys to skip reloads that change nothing.
     */
    private var checkedFilterKeys: MutableList<String> = mutableListOf()
    /**
     * Assigned in initView, so showFilterGroups must not run before it.
     */
    private lateinit var filter_tools_layout: ViewGroup
    /**
     * Holder for beans[1]; its navList[0] holds the trademark category group that
     * showTrademarkTypes fills.
     */
    private  var subFilterHolder: BaseViewHolder<FilterNavGroup>? = null
    private lateinit var filter_sub_layout: ViewGroup

    /**
     * Empty-result state whose button runs the trademark register flow.
     */
    private val emptyStateView by lazy {
        StateViewConfig(R.mipmap.commonui_empty_search, R.string.trademark_lib_no_data_tip_str,
            emptyIsShowLoginBtn = true,
            loginBtnStr = "立即商标注册",  loginBtnClickAction =  {
                onTrademarkRegisterClick()
            }
            )
    }

    override fun onInit() {
        super.onInit()
        // The third argument is true only for the "search_in_home_qzd" style.
        val dataSource = TrademarkSearchDataSource(
            requireActivity().application,
            resultStyle,
            resultStyle == "search_in_home_qzd",
            searchClickParams
        )
        // The presenter instance is not kept here; later calls go through mPresenter.
        TrademarkLibSearchPresenter(this, this, dataSource, resultStyle)
        val model = when (resultStyle) {
            "search_in_company_by_title" -> {
                onDataReady()
                // When searchTitle is null the model stays null and no customization is posted.
                searchTitle?.let {
                    SearchCustomizedBean(
                        hitString = getString(R.string.trademark_home_search_tip_str_search),
                        actionBarTitle = it,
                        searchViewClickListener = View.OnClickListener {
                            openCompanySearch(3)
                        }
                    )
                }
            }
            "search_in_home_qzd" -> {
                // Both right-side listeners are empty, so those taps do nothing.
                SearchCustomizedBean(
                    hitString = getString(R.string.trademark_home_search_tip_str_search),
                    actionRightCancelBtClick = View.OnClickListener {
                    }, actionBarRightBtClick = View.OnClickListener {
                    }
                )
            }
            else -> {
                // Order matters: an empty title is checked first, and a null title falls through
                // to the companyJson case, where it becomes "".
                when {
                    searchTitle?.isEmpty() == true ->
                        if (!innerSearchType.isNullOrEmpty() && innerSearchType == "transaction") {
                            SearchCustomizedBean(
                                hitString = "搜索你想要出售的商标名称、申请人"
                            )
                        } else {
                            SearchCustomizedBean(hitString = getString(R.string.trademark_home_search_tip_str_search))
                        }
                    companyJson.isNullOrEmpty() -> {
                        SearchCustomizedBean(
                            hitString = getString(R.string.trademark_home_search_tip_str_search),
                            actionBarTitle = StringUtils.defaultIfNull(searchTitle, "")
                        )
                    }
                    else -> buildSearchBean(getString(R.string.trademark_home_search_tip_str_search))
                }
            }
        }
        // Skipped when no bean was built.
        model?.apply { postCustomized(this) }
    }


    /**
     * Search-request tracking labels; for example, innerSearchType "TRADEMARK_MONITOR_TYPE" yields
     * the monitor title and source, and any other value yields the plain trademark ones.
     */
    private fun getSearchParams() = UiData().apply {
        title = this@TrademarkLibSearchFragment.javaClass.name
        if (innerSearchType == "TRADEMARK_MONITOR_TYPE") {
            //如果是监控查询的话,上报属性提就是监控查询
            subtitle = ScSearchReqEventParams.SearchTitleType.TITLE_TYPE_TRADEMARK_MONITOR.title
            actionText = ScSearchReqEventParams.SearchSourceType.SOURCE_TRADEMARK_MONITOR.source
        } else {
            subtitle = ScSearchReqEventParams.SearchTitleType.TITLE_TYPE_TRADEMARK.title
            actionText = ScSearchReqEventParams.SearchSourceType.SOURCE_TRADEMARK.source
        }

    }

    /**
     * Result-click tracking labels, split by the same monitor check as getSearchParams.
     */
    private fun getClickParams() = UiData().apply {
        title = this@TrademarkLibSearchFragment.javaClass.name
        if (innerSearchType == "TRADEMARK_MONITOR_TYPE") {
            //如果是监控查询的话,上报属性提就是监控查询
            subtitle = ScSearchResultClickEventParams.ResultPageTitleType.TITLE_TYPE_TRADEMARK_MONITOR.value
            actionText = ScSearchResultClickEventParams.ResultSourceType.SOURCE_TRADEMARK_MONITOR.source
        } else {
            subtitle = ScSearchResultClickEventParams.ResultPageTitleType.TITLE_TYPE_TRADEMARK_SEARCH.value
            actionText = ScSearchResultClickEventParams.ResultSourceType.SOURCE_TRADEMARKE.source
        }

    }

    override fun createViewByLayoutId() = R.layout.fragment_trademark_search_result_filter_layout

    /**
     * Looks up both filter containers that showFilterGroups fills.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        filter_tools_layout = rootView.findViewById(R.id.filter_tools_layout)
        filter_sub_layout = rootView.findViewById(R.id.filter_sub_layout)
    }

    override fun initListener() {
        super.initListener()
        // Payload is read as a Pair of data id and monitor flag; the flag goes through
        // toString().toInt(), so Pair(id, 1) sets isMonitor to 1 on every loaded item with that
        // id. It acts only for the monitor inner type, and every adapter item is cast to
        // TrademarkVo.
        LiveEventBus.get<Any>("EVENT_BUS_TRADEMARK_MANAGER_UPDATE")
            .observe(this, Observer { value ->
                if (innerSearchType == "TRADEMARK_MONITOR_TYPE" && value != null) {
                    for (item in adapter.datas) {
                        val vo = item as TrademarkInQueryBean.TrademarkVo
                        if (vo.getDataId() == (value as Pair<*,*>).first) {
                            vo.isMonitor = (value as Pair<*,*>).second.toString().toInt()
                        }
                    }
                    adapter.notifyDataSetChanged()
                }
            })
        // After a login started by the register button, the auth dialog follows; any other login
        // clears paging and refetches, because the results may depend on the account.
        LiveEventBus.get<LoginState>("login_state").observe(this, Observer { value ->
            if (value == LoginState.LOGIN) {
                if (pendingLogin) {
                    pendingLogin = false
                    showAuthDialog()
                } else {
                    pagingHelper.reset()
                    pagingHelper.clear()
                    refreshData()
                }
            }
        })
        // Item actions posted by the monitor list holders; ClickGuard drops fast repeat taps.
        fragmentViewModel(this, SimpleViewModel::class.java).actionData.observe(this, Observer {
            it?.run {
                if (action == "TrademarkMonitorItemHolder_Item_Click") {
                    if (ClickGuard.isFastClick()) {
                        return@Observer
                    }
                    (data as TrademarkInQueryBean.TrademarkVo).run {
                        tradeMarkReportSearchResultClickMsg()
                        SearchRouteHelper.openTrademarkDetail(requireContext(), getDataId(), sourceType = innerSearchType)
                    }
                } else if (action == "TrademarkMonitorItemHolder_Add_Monitor_Click") {
                    if (ClickGuard.isFastClick()) {
                        return@Observer
                    }
                    val vo = data as TrademarkInQueryBean.TrademarkVo
                    val params = ArrayMap<String, String>()
                    // Extra login source parameters are sent only in the company-by-title style.
                    if (resultStyle == "search_in_company_by_title") {
                        params["businessSource"] = "APP企业详情页-商标加入监控"
                        params["registerPage"] = enterpriseName+"-"+vo.getDataId()
                    }
                    // The toggle runs only once login is confirmed; an isMonitor of 0 starts
                    // monitoring and any other value stops it.
                    LoginProvider.checkLogin(requireContext(), params) {
                        if (vo.isMonitor == 0) {
                            mPresenter.startMonitor(gridLayoutHelper, vo)
                        } else {
                            mPresenter.stopMonitor(gridLayoutHelper, vo)
                        }
                    }
                }
            }
        })

        // Filter header taps: "商标类别" loads types once, "精确查询" and "申请人" check every item in the
        // second top row and reset sub-filters, and "近似查询" resets sub-filters only when it is not
        // already selected.
        fragmentViewModel(this, FilterViewModel::class.java).extraFilterData.observe(this, Observer {
            it!!.apply {
                when (this.name) {
                    "商标类别" -> {
                        subFilterHolder?.mData?.run {
                            val filterViewItemList = (this.navList[0].filterViewList[0] as IFilterViewData)
                                .filterGroupList[0].let {
                                    it as IFilterViewGroupData
                                }.filterViewItemList
                            // A non-empty category list means the types were already loaded, so no
                            // request is made.
                            if (filterViewItemList?.isNotEmpty() == true) {
                                return@Observer
                            }
                            mPresenter.loadTrademarkTypes(linearLayoutHelper)
                        }

                    }
                    "精确查询" -> {
                        setSelectedFilterName(this.name)
                        checkAllFilterItems()
                        applyFilterSelection(this)
                    }
                    "近似查询"->{
                        if(selectedFilterName =="近似查询"){
                            return@Observer
                        }else {
                            setSelectedFilterName(this.name)
                            applyFilterSelection(this)
                        }
                    }
                    "申请人" -> {
                        setSelectedFilterName(this.name)
                        checkAllFilterItems()
                        applyFilterSelection(this)
                    }
                }
            }
        })
        // Runs on every confirmed option and reloads page 1 unless, in exact/approximate mode, the
        // checked keys in the second row are unchanged.
        fragmentViewModel(this, FilterViewModel::class.java).selectedOption.observe(this, Observer {
            //检查是否是精确查询
            val data = it!!
            val firstFilterList = (data.navList[0].filterViewList[0] as IFilterViewData )
            // The check only applies when the first nav's first view is named "精确查询"; otherwise
            // every selection reloads.
            if (firstFilterList.name == "精确查询") {

                val filterValue = data.navList.firstOrNull {
                    (it.filterViewList[0] as IFilterViewData).checked
                }
                // With no checked nav, or with "近似查询" checked, the checked keys of navList[1]
                // decide. For example, keys [a, b] before and [a, b] now return without a reload.
                if(filterValue == null || (filterValue.filterViewList[0] as IFilterViewData).name == "近似查询"){
                    val firstFilterList= data.navList[1]
                    val firstFilterGroup = (firstFilterList.filterViewList[0] as IFilterViewData).filterGroupList[0] as IFilterViewGroupData
                    if (updateCheckedKeys(firstFilterGroup)) {
                        return@Observer
                    }
                }else{
                    // Any other checked mode forgets the keys, so a later approximate selection is
                    // always treated as a change.
                    checkedFilterKeys.clear()

                }

            }
            resetAndLoad()
        })
    }
    private fun setSelectedFilterName(name:String){
        selectedFilterName = name
    }

    override fun showFilterGroups(beans: List<FilterNavGroup>) {
        // Ignored while the fragment is not the visible page.
        if (!userVisibleHint) {
            return
        }
        // Holders are created once and then only updated, so beans must hold at least two groups.
        if (filterHolder == null) {
            val holder = beans[0].holderMetaData.createx(
                filter_tools_layout,
                ViewHolderHelper(mQZDContext)
            )
            holder.addSelf2ViewGroup(filter_tools_layout)
            filterHolder = holder
        }
        filterHolder?.performUpdate(beans[0])
        if (subFilterHolder == null) {
            val holder = beans[1].holderMetaData.createx(
                filter_sub_layout,
                ViewHolderHelper(mQZDContext)
            )
            holder.addSelf2ViewGroup(filter_sub_layout)
            subFilterHolder = holder
        }
        subFilterHolder?.performUpdate(beans[1])
        // Filters are now in place, so this load goes through search.
        resetAndLoad()
    }

    /**
     * Replaces the category items with the loaded types and posts that filter view as confirmed,
     * so the filter UI can show them.
     */
    override fun showTrademarkTypes(beans: List<TrademarkTypeBean>) {
        subFilterHolder?.mData?.run {
            ((navList[0].filterViewList[0] as IFilterViewData)
                .filterGroupList[0]).let {
                    it as IFilterViewGroupData
                }.filterViewItemList = emptyList()
            ((navList[0].filterViewList[0] as IFilterViewData)
                .filterGroupList[0]).let {
                    it as IFilterViewGroupData
                }.filterViewItemList = beans
            fragmentViewModel(this@TrademarkLibSearchFragment, FilterViewModel::class.java).confirmFilterData.value = (navList[0].filterViewList[0])
        }

    }

    /**
     * Always returns true. When the search key changed and top filter data exists, it marks the
     * first top filter checked, checks every item in the second row and resets sub-filters. The
     * reload happens on any key change, but lastFilterKey is only updated when filter data exists.
     */
    protected override fun shouldSkipLoad() : Boolean{
       if (lastFilterKey != searchKey) {
           filterHolder?.mData?.run {
               lastFilterKey = searchKey
               selectedFilterName =""
               checkedFilterKeys.clear()
               val filterViewData = (navList[0].filterViewList[0] as IFilterViewData)
               filterViewData.checked = true
               checkAllFilterItems()
               applyFilterSelection(filterViewData)
           }
           resetAndLoad()
       }
        return true
    }

    /**
     * Paging restarts at page 1 before each filter-driven refresh.
     */
    private fun resetAndLoad() {
        pagingHelper.currentPage = 1
        refreshData()
    }

    /**
     * With no filter holder yet, only the filter groups are requested; showFilterGroups then
     * triggers the real search.
     */
    override fun requestPage(iStateView: StateView) {
        if (filterHolder == null) {
            mPresenter.loadFilterNavGroups(linearLayoutHelper)
        } else {
            filterHolder?.mData?.run {
                mPresenter.search(searchKey, enterpriseName ,enterpriseId, this, pagingHelper, iStateView)
            }
        }
    }

    /**
     * Resets every sub-filter row and posts filterData as the secondary filter. Area groups are
     * unchecked recursively, with the first item rechecked. Other groups are fully unchecked,
     * except the row at index 1, whose first item is checked again.
     */
    private fun applyFilterSelection(filterData: IFilterViewData) {
        subFilterHolder?.mData?.run {
            navList.forEachIndexed { index, filterNavBean ->
                if ((filterNavBean.filterViewList[0] as IFilterViewData).filterGroupList[0] is SimpleAreaFilterViewGroupBean) {
                    (filterNavBean.filterViewList[0] as IFilterViewData).filterGroupList[0].let {
                        it as SimpleAreaFilterViewGroupBean
                    }.isInit = true
                    uncheckFilterItemsRecursively(
                        ((filterNavBean.filterViewList[0] as IFilterViewData).filterGroupList[0]).let {
                            it as IFilterViewGroupData
                        }
                            .filterViewItemList
                    )
                } else {
                    ((filterNavBean.filterViewList[0] as IFilterViewData)
                        .filterGroupList[0]).let {
                            it as IFilterViewGroupData
                        }
                        .filterViewItemList.forEach { items ->
                            items.cvhChecked = false
                        }
                    if ((filterNavBean.filterViewList[0] as IFilterViewData).filterGroupList[0] is SimpleFilterViewGroupBean) {
                        (filterNavBean.filterViewList[0] as IFilterViewData).filterGroupList[0].let {
                            it as SimpleFilterViewGroupBean
                        }.isInit = true
                    }
                    if (index == 1) {
                        (((filterNavBean.filterViewList[0] as IFilterViewData)
                            .filterGroupList[0]).let {
                                it as IFilterViewGroupData
                            }.filterViewItemList[0] as IFilterViewItemData).cvhChecked = true
                    }
                }
            }
            fragmentViewModel(this@TrademarkLibSearchFragment, FilterViewModel::class.java).secondaryFilterData.value = filterData
        }
    }

    /**
     * Returns true when the checked keys equal the stored list, comparing order too; otherwise it
     * stores the new keys and returns false. For example, stored [a] and checked [a, b] give false
     * and store [a, b].
     */
    private fun updateCheckedKeys(filterViewGroupData: IFilterViewGroupData): Boolean {
        filterViewGroupData.let {
            val newCheckedFilterKeys = it.filterViewItemList.filter {
              it.cvhChecked
            }.map {
                it.filterTitleKey
            }
            if (checkedFilterKeys == newCheckedFilterKeys) {
                return true
            }
            checkedFilterKeys.clear()
            checkedFilterKeys.addAll(newCheckedFilterKeys)
        }
        return false
    }

    /**
     * Checks every item in the second top-filter row and marks simple groups as initialized.
     */
    private fun checkAllFilterItems() {
        filterHolder?.mData?.run {
            val filterViewGroupData =  (navList[1].filterViewList[0] as IFilterViewData)
                .filterGroupList[0].let {
                    it as IFilterViewGroupData
                }
                if(filterViewGroupData is SimpleFilterViewGroupBean){
                    filterViewGroupData.isInit = true
                }
               filterViewGroupData.filterViewItemList
                .forEach {
                    it.cvhChecked = true
                }
        }
    }

    /**
     * Only checked TrademarkTypeBean items are descended into, and each visited list ends with its
     * first item checked. For example, [A checked with children [a1, a2], B] leaves A and a1
     * checked.
     */
    private fun uncheckFilterItemsRecursively(items: List<IFilterViewItemData>) {
        items.forEach {
            if (it.cvhChecked) {
                it.cvhChecked = false
                if (it is TrademarkTypeBean) {
                    uncheckFilterItemsRecursively(it.children)
                }
            }
        }
        if (items.isNotEmpty()){
            items[0].cvhChecked =true
        }
    }

    /**
     * Result page uses the register-button empty state.
     */
    override val emptyStateConfig: StateViewConfig get() = emptyStateView


    /**
     * Runs the "企业认证" auth check and opens the service page from its callback.
     */
    private fun showAuthDialog() {
        openAuthCheck(requireContext(), lifecycle, null, true, "企业认证") {
            openAuthUrl(it)
        }
    }

    /**
     * Logged-out users are sent to login with a source tag and pendingLogin set, so the login
     * observer continues to the auth dialog.
     */
    private fun onTrademarkRegisterClick() {
        if (ClickGuard.isFastClick()) {
            return
        }
        val isLogin = authManager.isLoggedIn()
        if (!isLogin) {
            pendingLogin = true
            val map = ArrayMap<String, String>()
            map["businessSource"] = "APP查商标-搜索结果页-立即商标注册"
            requireContext().openLogin(map)
        } else {
            showAuthDialog()
        }
    }

    private fun openAuthUrl(it: CompanyNewAuthModel) {
        // Web base URL for the "release" environment plus a fixed service detail path.
        val url = UrlConfig.getAppWebBaseUrl("release") + "shop/service/detail/350293227854630912"
        requireContext().openWebView(url)
    }


    /**
     * Does nothing when the item or its data id is null; otherwise it reports the click before
     * opening details.
     */
    override fun onItemClick(data: TrademarkInQueryBean.TrademarkVo?) {
        data?.run {
            getDataId()?.let {
                tradeMarkReportSearchResultClickMsg()
                SearchRouteHelper.openTrademarkDetail(requireContext(), it, sourceType = innerSearchType)
            }
        }
    }
    /**
     * The bus post carries null, which this fragment's own observer ignores.
     */
    override fun onMonitorCanceled(bean: TrademarkInQueryBean.TrademarkVo) {
        ToastUtils.showShortToastIfNotEmpty(requireContext(), getString(R.string.already_cancel_str))
        adapter.notifyItemUpdated(bean)
        LiveEventBus.get<Any>("EVENT_BUS_TRADEMARK_MANAGER_UPDATE").post(null)
    }

    /**
     * Same flow as onMonitorCanceled, with the success message.
     */
    override fun onMonitorEnabled(bean: TrademarkInQueryBean.TrademarkVo) {
        ToastUtils.showShortToastIfNotEmpty(requireContext(), getString(R.string.monitor_success_str))
        adapter.notifyItemUpdated(bean)
        LiveEventBus.get<Any>("EVENT_BUS_TRADEMARK_MANAGER_UPDATE").post(null)
    }



    /**
     * Result count is sent as text, so 20 beans give "20" and a null list gives "null"; missing
     * labels become "".
     */
    fun trackSearchResult(beans: List<HolderMetaDataProvider>?, searchKey: String, searchType: String){
        SensorsTracker.report(
            SensorsEventFactory.buildSearchEvent(
                searchKey,
                searchReqParams.subtitle ?: "",
                searchType,
                "${beans?.size}",
                searchReqParams.actionText ?: ""
            )
        )
    }

}
