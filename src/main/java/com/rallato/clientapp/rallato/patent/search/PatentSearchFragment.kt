/*
 * Shows patent search results with a filter bar, and sets up the search box, empty state and data
 * source from the resultStyle and innerSearchType values it inherits. requestPage sends the
 * keyword, enterprise and selected filter group to the presenter. If no group is selected yet, it
 * waits for the groups to load first. It then publishes the request parameters into the shared
 * FilterViewModel. Monitor and manager toggles pass through a login check, a
 * PatentSearchDataSource call, in-place flag edits on adapter items and an event-bus post that
 * keeps other observers in step. In selection mode, checking an item returns it as JSON to the
 * calling activity.
 */
package com.rallato.clientapp.rallato.patent.search

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.common.container.search.bean.CommonSearchMoreCustom
import com.rallato.clientapp.common.container.search.bean.SearchCustomizedBean
import com.rallato.clientapp.common.widget.filterview.FilterViewModel
import com.rallato.clientapp.common.widget.filterview.IFilterViewGroupData
import com.rallato.clientapp.common.widget.filterview.IFilterViewItemData
import com.rallato.clientapp.common.widget.filterview.SimpleApplicantFilterViewGroupBean
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.SearchHolderFactories
import com.rallato.clientapp.rallato.SearchRouteHelper
import com.rallato.clientapp.rallato.common.holder.CountTitleViewHolder
import com.rallato.clientapp.rallato.common.searchresult.SearchResultFragmentWithFilter
import com.rallato.clientapp.rallato.patent.search.bean.PatentInQueryBean
import com.rallato.clientapp.sensors.ScSearchReqEventParams
import com.rallato.clientapp.sensors.ScSearchResultClickEventParams
import com.rallato.clientapp.sensors.SensorsEventFactory
import com.rallato.clientapp.sensors.SensorsTracker
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addDisposable
import filter.nav.FilterNavBean
import search2.FilterSearchContract
import app.config.LoginProvider
import app.signature.viewmodel.StateView
import app.signature.viewmodel.StateViewConfig
import app.signature.viewmodel.StateViewImpl
import app.model.UiData
import app.util4.ClickGuard as ClickUtils
import app.util4.JsonUtils
import app.util4.StringUtils
import app.util4.ToastUtils
import app.listitem2.fragmentViewModel
import java.util.Collections

/**
 * 专利搜索结果页面
 */
class PatentSearchFragment : SearchResultFragmentWithFilter<PatentInQueryBean>() {

    /**
     * Read by buildListConfig when listConfig is first built, so a value set after that first
     * access never reaches the data source.
     */
    private var isSelectedModel: Boolean =
        false//是否选择模式
    /**
     * Stays null until the first onDataReady call with a non-null searchKey, and is then used to
     * detect a changed keyword.
     */
    private var lastSearchKeyword: String? = null
    /**
     * Filled by the applicantData observer. It is cleared when the keyword changes and on the
     * first search that runs with filterPending set. The data source reads it through the
     * selectedApplicantKeys lambda, so it sees the current contents, not a snapshot.
     */
    private val selectedApplicantSearchKeys = ArrayList<String>()

    /**
     * 专利专用输入特殊字符正则
     */
    private var qzdPatentSearchCusPattern =
        "" + "[ \\s\\S\\f\\n\\r\\t\\v\\u4e00-\\u9fa5\\w\\-,.。，;（）()@“”_A-Za-z0-9]"

    /**
     * getBooleanQueryParameter yields false when the parameter is missing, so a resultPagePath
     * without isSelectedModel, or no resultPagePath at all, keeps normal browsing mode;
     * "?isSelectedModel=true" switches to selection mode.
     */
    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        val resultPagePath = mQZDContext.getParam<Uri>("resultPagePath")
        if (null != resultPagePath) {
            isSelectedModel =  resultPagePath.getBooleanQueryParameter("isSelectedModel",false)
        }
    }

    /**
     * Evaluated on every read, so it follows the current toggle. A null mData or null
     * listOrDetailMode falls to the detail factory, just as false does.
     */
    private val currentHolder: HolderMetaData<*, *>
        get() = if (this.countTitleHolder.mData?.listOrDetailMode ?: false) {
            //列表
            SearchHolderFactories.patentMonitorSearchListFactory
        } else {
            //详情
            SearchHolderFactories.patentMonitorSearchFactory
        }

    /**
     * Lazy, so it is fixed at first access; later changes to searchTitle or enterpriseName do not
     * change it, and listConfig receives this frozen value.
     */
    private val hasKeyword: Boolean by lazy {
        !TextUtils.isEmpty(searchTitle) || !enterpriseName.isNullOrEmpty()
    }

    /**
     * Returns the field itself, so whoever holds the lambda sees later add and clear calls.
     */
    private fun selectedApplicantKeys(): List<String> = selectedApplicantSearchKeys

    /**
     * Each page request goes to performFilteredSearch with the same keyword, enterprise and paging
     * arguments; only the source of the filter group differs between the two branches.
     */
    override fun requestPage(iStateView: StateView) {
        val filterNavGroupBean = filterView.getSelectedFilterGroup()
        // With no group selected yet, the search is deferred into subscribeFilterGroups and runs
        // with whatever group the presenter delivers.
        if (filterNavGroupBean == null) {
            (mPresenter as FilterSearchContract).subscribeFilterGroups { filterNavGroup ->
                mPresenter.performFilteredSearch(
                    searchKey,
                    enterpriseName,
                    enterpriseId,
                    filterNavGroup,
                    pagingHelper,
                    iStateView
                )
            }

        } else {
            // filterPending is cleared after one use, so the applicant keys are dropped only on the
            // first search that runs with a selected group.
            if (filterPending) {
                selectedApplicantSearchKeys.clear()
            }
            if (filterPending) {
                filterPending = false
            }
            mPresenter.performFilteredSearch(
                searchKey,
                enterpriseName,
                enterpriseId,
                filterNavGroupBean,
                pagingHelper,
                iStateView
            )
        }
        // Runs right after the search is issued. In the deferred branch the selected group may
        // still be absent here, and then only content and enterpriseName are published.
        publishSearchParams()
    }

    override fun onInit() {
        super.onInit()
        SearchResultPresenter(
            filterView,
            this,
            listConfig,
            resultStyle,
            true
        )
        // 初始化查询条件
        val cusBean = when (resultStyle) {

            "search_in_home_qzd" -> {
                // For the home style, both listeners only report the click to Sensors autotrack;
                // no navigation happens here.
                SearchCustomizedBean(
                    hitString = getString(R.string.patent_search_hint_str_search),
                    searchViewClickListener = View.OnClickListener {
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    },
                    actionBarRightBtClick = View.OnClickListener {
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    },
                    patent = qzdPatentSearchCusPattern
                )
            }

            "search_in_company_by_title" -> {
                // Called before the bean is built, so lastSearchKeyword is seeded with the current
                // searchKey and later onDataReady calls can compare against it.
                onDataReady()
                // When searchTitle is null, the let yields null, cusBean is null and no
                // customization is posted.
                searchTitle?.let {
                    SearchCustomizedBean(
                        hitString = getString(R.string.patent_search_hint_str_search),
                        actionBarTitle = it,
                        searchViewClickListener = View.OnClickListener {
                            openCompanySearch(2)
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        },
                        patent = qzdPatentSearchCusPattern
                    )
                }
            }

            "search_detail_by_applicant" -> {
                onDataReady()
                searchTitle?.let {
                    // Without company JSON, the bar shows searchTitle as a plain title; otherwise
                    // the base class buildSearchBean builds the bar.
                    if (companyJson.isNullOrEmpty()) {
                        SearchCustomizedBean(
                            hitString = getString(R.string.patent_search_hint_str_search),
                            actionBarTitle = it,
                            patent = qzdPatentSearchCusPattern
                        )
                    } else
                        buildSearchBean(
                            getString(R.string.patent_search_hint_str_search)
                        )
                }
            }
            else -> {
                // Any non-empty innerSearchType other than the monitor type gets the sale-oriented
                // hint; null, empty or the monitor type get the standard hint.
                if (!innerSearchType.isNullOrEmpty() && innerSearchType != "PATENT_MONITOR_TYPE") {
                    SearchCustomizedBean(
                        hitString = "搜索你想要出售的专利名称、申请人",
                        patent = qzdPatentSearchCusPattern
                    )
                } else
                    SearchCustomizedBean(
                        hitString = getString(R.string.patent_search_hint_str_search),
                        patent = qzdPatentSearchCusPattern
                    )
            }

        }
        // Only a non-null bean is posted; a null searchTitle in the title-based styles leaves the
        // search bar unconfigured here.
        cusBean?.let {
            postCustomized(it)
        }

        // Disables load-more for the recommendation section on every style.
        postMoreCustom(
            CommonSearchMoreCustom(
                isNeedLoadMore = false,
                recommendTitle = "为您推荐"
            )
        )
    }

    override fun initData() {
        super.initData()
        innerSearchType.isNullOrEmpty()
        // Seeds the count-title data with a zero count, so currentHolder and onSwitchList have
        // mData to read; onSwitchList dereferences it with !!.
        countTitleHolder.mData =
            CountTitleViewHolder.ResourceCountTitleData(
                0,
                false,
                null,
                R.string.qzd_search_counts_str_result,
                true
            )

        // The presenter's starting code depends only on enterpriseName: for example "Acme" gives
        // "zl_001", while null or "" gives "qy_xq_001".
        val firstPageCode =
            if (!enterpriseName.isNullOrEmpty()) "zl_001" else "qy_xq_001"
        mPresenter.setCurrentCode(firstPageCode)
    }

    /**
     * A null info gives a null jumpId, so nothing opens; the applicant-detail style never opens a
     * detail page, even with a valid jumpId.
     */
    override fun onItemClick(info: PatentInQueryBean?) {
        super.onItemClick(info)
        val jumpId = info?.jumpId
        if (resultStyle == "search_detail_by_applicant"
        ) {
            return
        }
        if (jumpId != null && jumpId.isNotEmpty()) {
            //跳转到专利详情
            requireContext().let { ctx ->
                SearchRouteHelper.openPatentDetail(
                    ctx,
                    jumpId,
                    sourceType = innerSearchType,
                    out_num = info!!.out_num
                )
            }
            // info is non-null here because jumpId was read from it; the click is reported only
            // after a detail page was opened.
            info.landaTraSearchResultClickMsg()
        }
    }

    /**
     * Built once from resultStyle on first use.
     */
    override fun stateViewConfig(): StateViewConfig {
        return emptyStateConfig4
    }

    override fun initListener() {
        super.initListener()
        // 注册对应事件
        LiveEventBus.get<Any>(
            "login_state"
        ).observe(viewLifecycleOwner,
            Observer {
                // Only LOGIN acts, and other events are ignored. Paging goes back to the first
                // page before refreshData, so the reload starts at page one with logged-in data.
                if (it is LoginState) {
                    when (it) {
                        LoginState.LOGIN -> {
                            pagingHelper.resetLimit()
                            pagingHelper.reset()
                            pagingHelper.reset()
                            refreshData()
                        }
                        else -> {
                        }
                    }
                }
            })
        // 监控
        LiveEventBus.get<Any>(
            "EVENT_BUS_PATENT_MONITOR_UPDATE"
        ).observe(viewLifecycleOwner,
            Observer {
                // The payload must be a Pair of (dataId, flag). Each adapter item is cast to
                // PatentInQueryBean, and the flag is parsed with toString().toInt(), so a
                // non-numeric flag throws NumberFormatException.
                it?.let {
                    adapter.datas.forEach { item ->
                        val patent = (item as PatentInQueryBean)
                        val update = it as Pair<*, *>
                        if (patent.dataId == update.first) {
                            patent.isMonitor = update.second.toString().toInt()
                        }
                    }
                    adapter.notifyDataSetChanged()
                }
            })
        // 管理
        LiveEventBus.get<Any>(
            "EVENT_BUS_PATENT_MANAGER_UPDATE"
        ).observe(viewLifecycleOwner,
            Observer {
                it?.let {
                    // Manager updates apply only when this page lists manager-type results, while
                    // monitor updates above apply whatever innerSearchType is.
                    if (innerSearchType == "PATENT_MANAGER_TYPE") {
                        adapter.datas.forEach { item ->
                            val patent = (item as PatentInQueryBean)
                            val update = it as Pair<*, *>
                            if (patent.dataId == update.first) {
                                patent.isManager = update.second.toString().toInt()
                            }
                        }
                        adapter.notifyDataSetChanged()
                    }
                }
            })

        // 操作事件
        fragmentViewModel(SimpleViewModel::class.java).actionLiveData.observe(viewLifecycleOwner) {
            it?.let {
                when (it.action) {
                    //item点击
                    "PatentItemHolder_Item_Click" -> {
                        // isFastClick drops rapid repeats, so a double tap opens the detail page
                        // once.
                        if (!ClickUtils.isFastClick()) {
                            onItemClick(it.data as PatentInQueryBean)
                        }

                    }
                    //添加监控或管理专利
                    "PatentItemHolder_Add_Monitor_Click" -> {
                        if (!ClickUtils.isFastClick()) {
                            val patentInQueryBean = it.data as PatentInQueryBean
                            val addHashMap = ArrayMap<String, String>()
                            // Only the company-title style passes a business source and the
                            // patent's out_num to the login check; other styles pass an empty map.
                            if (resultStyle == "search_in_company_by_title") {
                                addHashMap.put(
                                    "businessSource",
                                    "APP企业详情页-专利加入监控"
                                )
                                addHashMap.put(
                                    "registerPage",
                                    patentInQueryBean.out_num
                                )
                            }
                            // The action runs inside the login callback. A flag of 0 means the
                            // patent is already monitored or managed, so the tap removes it; any
                            // other value adds it. For example, isMonitor 0 leads to
                            // removeMonitor, which sets it to 1. A sourceType other than the two
                            // listed does nothing.
                            LoginProvider.checkLogin(
                                requireContext(),
                                addHashMap
                            ) { _ ->
                                if (patentInQueryBean.sourceType == "PATENT_MONITOR_TYPE") {
                                    //监控动作
                                    if (patentInQueryBean.isMonitor == 0) {
                                        removeMonitor(patentInQueryBean)
                                    } else {
                                        addMonitor(patentInQueryBean)
                                    }
                                } else if (patentInQueryBean.sourceType == "PATENT_MANAGER_TYPE") {
                                    //管理动作
                                    if (patentInQueryBean.isManager == 0) {
                                        removeMonitor(patentInQueryBean)
                                    } else {
                                        addMonitor(patentInQueryBean)
                                    }
                                }
                            }
                        }
                    }
                }


            }

        }
        // 状态
        fragmentViewModel(SimpleViewModel::class.java).checkedItem.observe(
            viewLifecycleOwner
        ) {
            it?.let {
                when (it.action) {
                    "CheckViewBaseHolder_check_change" -> {
                        // Only checking an item returns a result; unchecking is ignored. The
                        // chosen item is serialized to JSON under "patent", set as RESULT_OK, and
                        // the host activity finishes.
                        if (it.isChecked) {
                            // 选择了其中一项
                            (it.data)?.let { data ->
                                // 返回专利对象
                                val intent = Intent().also { intent ->
                                    intent.putExtra(
                                        "patent",
                                        JsonUtils.toJson(data)
                                    )
                                }
                                requireActivity().setResult(AppCompatActivity.RESULT_OK, intent)
                                requireActivity().finish()
                            }

                        }
                    }
                }
            }

        }
        // 选中的申请人条件
        fragmentViewModel(FilterViewModel::class.java).applicantData.observe(viewLifecycleOwner) {
            // Replaces the key list with the filterViewKey of each picked item. A null value fails
            // at the !!, and every picked item must implement IFilterViewItemData.
            selectedApplicantSearchKeys.clear()
            it!!.pickOnList.forEach { ao ->
                selectedApplicantSearchKeys.add((ao as IFilterViewItemData).filterViewKey)
            }
            // onDataReady reloads filter groups only when searchKey differs from
            // lastSearchKeyword; an unchanged keyword just keeps the new keys.
            onDataReady()
        }
        // 刷新
        fragmentViewModel(FilterViewModel::class.java)
            .keyedSelection.observe(viewLifecycleOwner) {
                // Any change to keyedSelection resets filterResult to the default keys, an empty
                // list and false, whatever value was emitted.
                fragmentViewModel(FilterViewModel::class.java)
                    .filterResult.value =
                    Triple(
                        defaultSelectKeys,
                        Collections.emptyList(),
                        false
                    )
            }
        // Count-title callbacks: reset the filters, open the filter panel, or switch between list
        // and detail rows.
        countTitleHolder.setListener(object : CountTitleViewHolder.CountTitleListener {
            override fun onReset() {
                // Unchecks every item in the first group of each filter view in the first nav
                // entry. Applicant groups also drop their cached items and set needReqFilterData,
                // so they fetch again. An empty navList or filterGroupList throws on index 0.
                filterView.getSelectedFilterGroup()?.let { groupBean ->
                    val s = groupBean.navList
                    (s[0] as FilterNavBean).filterViewList.forEach {
                        (it.filterGroupList[0] as IFilterViewGroupData).filterViewItemList.forEach {
                            it.cvhChecked = false
                        }
                        if (it.filterGroupList[0] is SimpleApplicantFilterViewGroupBean) {
                            (it.filterGroupList[0] as SimpleApplicantFilterViewGroupBean).apply {
                                cacheFilterViewItemList.clear()
                                needReqFilterData = true
                            }
                        }
                    }
                }
                // After the selections are cleared, the filter view redraws, paging goes back to
                // the start, the list reloads and the emptied parameters are republished.
                filterView.holder?.performUpdate()
                pagingHelper.reset()
                refreshData()
                publishSearchParams()
            }

            override fun onRightLayout() {
                // Opens the filter panel without changing any selection.
                openFilter()
            }

            override fun onSwitchList() {
                countTitleHolder.let {
                    // A null listOrDetailMode makes the toggle do nothing. Otherwise the flag
                    // flips, the header redraws, and each loaded item gets the new holder
                    // metadata, so rows re-render in the other layout without a new request.
                    countTitleHolder.mData!!.listOrDetailMode?.let {
                        countTitleHolder.mData!!.listOrDetailMode = !it
                        countTitleHolder.performUpdate(countTitleHolder.mData!!)
                        val currentHolder = this@PatentSearchFragment.currentHolder
                        adapter.datas.forEach {
                            if (it is PatentInQueryBean) {
                                it.holderMetaData = currentHolder
                            }
                        }
                        adapter.notifyDataSetChanged()
                    }

                }

            }
        })
    }

    /**
     * true selects the monitor channel, false the manager channel; the post carries the
     * (dataId, new flag) pair.
     */
    private fun postMonitorUpdate(monitor: Boolean, update: Pair<*, *>) {
        if (monitor) {
            LiveEventBus.get<Any>(
                "EVENT_BUS_PATENT_MONITOR_UPDATE"
            ).post(update)
        } else {
            LiveEventBus.get<Any>(
                "EVENT_BUS_PATENT_MANAGER_UPDATE"
            ).post(update)
        }

    }

    /**
     * 加入监控或管理专利
     *
     */
    private fun addMonitor(patentInQueryBean: PatentInQueryBean) {
        // One data-source call serves both monitor and manager. The toast text depends on
        // sourceType, errors show their message or nothing, and the subscription is held in
        // compositeDisposable.
        addDisposable(
            listConfig.addPatentMonitor(patentInQueryBean).bindStateViewObservable(
                loadingStateView,
                null
            ).subscribe({
                if (patentInQueryBean.sourceType == "PATENT_MONITOR_TYPE") {
                    ToastUtils.showShortToastIfNotEmpty(
                        requireContext(),
                        getString(R.string.monitor_success_str)
                    )
                } else {
                    ToastUtils.showShortToastIfNotEmpty(
                        requireContext(),
                        getString(R.string.manager_success_str)
                    )
                }
                adapter.datas.forEach {
                    val patent = (it as PatentInQueryBean)
                    // Matches by dataId, so every loaded item sharing that id gets the flag set to
                    // 0, meaning added.
                    if (patent.dataId == patentInQueryBean.dataId) {
                        if (patentInQueryBean.sourceType == "PATENT_MONITOR_TYPE") {
                            patent.isMonitor = 0
                        } else {
                            patent.isManager = 0
                        }
                    }
                }
                adapter.notifyDataSetChanged()
                // true posts to the monitor channel and false to the manager channel. The post
                // carries the (dataId, new flag) pair, so other observers of the same key apply
                // the same state; this fragment reapplies the values it already set.
                postMonitorUpdate(patentInQueryBean.sourceType == "PATENT_MONITOR_TYPE", Pair(patentInQueryBean.dataId, 0))
            },
                {
                    ToastUtils.showShortToastIfNotEmpty(requireContext(), StringUtils.emptyIfNull(it.message))
                })
            , compositeDisposable
        )
    }

    /**
     * 移出监控管理专利
     */
    private fun removeMonitor(patentInQueryBean: PatentInQueryBean) {
        // A null dataId is replaced with a default before the request; on success the matching
        // items get flag 1, meaning removed, and the same pair is posted.
        addDisposable(
            listConfig.getApplyInfo(StringUtils.orDefault(patentInQueryBean.dataId, "")).bindStateViewObservable(
                loadingStateView,
                null
            ).subscribe({
                ToastUtils.showShortToastIfNotEmpty(
                    requireContext(),
                    getString(R.string.already_cancel_str)
                )
                adapter.datas.forEach {
                    val patent = (it as PatentInQueryBean)
                    if (patent.dataId == StringUtils.orDefault(patentInQueryBean.dataId, "")) {
                        if (patentInQueryBean.sourceType == "PATENT_MONITOR_TYPE") {
                            patent.isMonitor = 1
                        } else {
                            patent.isManager = 1
                        }
                    }
                }
                adapter.notifyDataSetChanged()
                // Posts 1 so other observers show the patent as no longer monitored or managed.
                postMonitorUpdate(patentInQueryBean.sourceType == "PATENT_MONITOR_TYPE", Pair(patentInQueryBean.dataId, 1))
            },
                {
                    ToastUtils.showShortToastIfNotEmpty(requireContext(), StringUtils.emptyIfNull(it.message))
                })
            , compositeDisposable
        )
    }

    /**
     * The first call with a non-null keyword only records it. An equal keyword returns early. A
     * changed keyword clears the applicant keys and reloads the filter groups. For example, "abc"
     * records, "abc" again does nothing, and "abd" reloads. A null searchKey leaves
     * lastSearchKeyword null, so the next call is treated as the first again.
     */
    override fun onDataReady() {
        super.onDataReady()
        if (lastSearchKeyword == null) {
            lastSearchKeyword = searchKey
            return
        } else if (TextUtils.equals(searchKey, lastSearchKeyword)) {
            return
        }
        lastSearchKeyword = searchKey
        selectedApplicantSearchKeys.clear()
        mPresenter.loadFilterGroups()
    }

    /**
     * Filter-group parameters are added only when a group is selected. content is always set, even
     * to a null searchKey. enterpriseName is added only when hasKeyword holds and the name is
     * non-empty.
     */
    private fun publishSearchParams() {
        val paramsData = ArrayMap<String, Any>()

        filterView.getSelectedFilterGroup()?.let {
            PatentSearchFilters.putRequestParams(
                paramsData,
                it, hasKeyword
            )
        }
        paramsData["content"] = searchKey
        if (hasKeyword && !enterpriseName.isNullOrEmpty()) {
            paramsData["enterpriseName"] = enterpriseName!!
        }
        (fragmentViewModel(FilterViewModel::class.java)
            .paramMap as MutableLiveData<Map<String, Any>>).value = paramsData

    }

    /**
     * 默认的筛选条件
     */
    private val defaultSelectKeys: ArrayList<String> by lazy {
        // Keys that the keyedSelection observer writes back into filterResult when it resets the
        // selection.
        arrayListOf("patent_type", "patent_status", "patent_date", "paten_applicant")
    }

    /**
     * 发送搜索事件
     */
    fun trackSearchEvent(
        bean: PatentInQueryBean.PatentInQueryWrapperBean,
        searchKey: String,
        searchType: String
    ) {
        // A null subtitle or actionText becomes an empty string; the result count is the wrapper's
        // total, turned into text.
        var reportSubtitleTypeValues = searchReqParams.subtitle ?: ""
        var count: String = bean.data.total.toString()
        var reportTypeValues: String = searchReqParams.actionText ?: ""

        val params = SensorsEventFactory.buildSearchEvent(
            searchKey,
            reportSubtitleTypeValues,
            searchType,
            count,
            reportTypeValues
        )
        SensorsTracker.report(params)
    }

    /**
     * The lazy fields below are built on first access. listConfig and loadingStateView call
     * requireActivity or requireContext, so that first access must come while the fragment is
     * attached.
     */
    private val emptyStateConfig4: StateViewConfig by lazy { buildEmptyStateConfig() }

    private val resultClickParams: UiData by lazy {  buildResultClickParams() }

    private val searchReqParams: UiData by lazy {  buildSearchReqParams() }

    private val listConfig: PatentSearchDataSource by lazy { buildListConfig() }

    private val loadingStateView: StateViewImpl by lazy { buildLoadingStateView() }

    /**
     * The holder and the applicant keys are passed as lambdas, so the data source reads them at
     * call time. The flags reflect the home style, the non-applicant-detail styles, selection mode
     * and hasKeyword.
     */
    private fun buildListConfig() =
            PatentSearchDataSource(this,
                    requireActivity().application,
                    resultStyle == "search_in_home_qzd",
                    "search_detail_by_applicant" != resultStyle, isSelectedModel, true, innerSearchType ,resultClickParams,hasKeyword,{ currentHolder },{ selectedApplicantKeys() })

    /**
     * Both company styles show an image with the empty text; every other style shows only the
     * no-data tip.
     */
    private fun buildEmptyStateConfig() = when (resultStyle) {
        "search_in_company_by_title" -> StateViewConfig(R.mipmap.commonui_empty_content, R.string.state_view_empty_str)
        "search_detail_by_applicant" -> StateViewConfig(R.mipmap.commonui_empty_content, R.string.state_view_empty_str)
        else -> StateViewConfig(emptyTipStrId = R.string.state_view_no_date)
    }

    /**
     * Click-event metadata depends on innerSearchType: the monitor and manager types get their own
     * subtitle and source, and anything else, including null, gets the general patent values.
     */
    private fun buildResultClickParams() = UiData().apply {
        when (innerSearchType) {
            "PATENT_MONITOR_TYPE" -> {
                subtitle = ScSearchResultClickEventParams.ResultPageTitleType.TITLE_TYPE_PATENT_MONITOR.value
                actionText = ScSearchResultClickEventParams.ResultSourceType.SOURCE_PATENT_MOMITOR.source
            }
            "PATENT_MANAGER_TYPE" -> {
                subtitle = ScSearchResultClickEventParams.ResultPageTitleType.TITLE_TYPE_PATENT_MANAGER.value
                actionText = ScSearchResultClickEventParams.ResultSourceType.SOURCE_PATENT_MANAGER.source
            }
            else -> {
                subtitle = ScSearchResultClickEventParams.ResultPageTitleType.TOOL_PATENT_TITLE.value
                actionText = ScSearchResultClickEventParams.ResultSourceType.SOURCE_PATENT.source
            }
        }
        title = PatentSearchFragment::class.java.name
    }

    /**
     * Same mapping for search-request events, except that the fallback source is a literal label
     * rather than an enum value.
     */
    private fun buildSearchReqParams() = UiData().apply {
        when (innerSearchType) {
            "PATENT_MONITOR_TYPE" -> {
                subtitle = ScSearchReqEventParams.SearchTitleType.TITLE_TYPE_PATENT_MONITOR.title
                actionText = ScSearchReqEventParams.SearchSourceType.SOURCE_PATENT_MONITOR.source
            }
            "PATENT_MANAGER_TYPE" -> {
                subtitle = ScSearchReqEventParams.SearchTitleType.TITLE_TYPE_PATENT_MANAGER.title
                actionText = ScSearchReqEventParams.SearchSourceType.SOURCE_PATENT_MANAGER.source
            }
            else -> {
                subtitle = ScSearchReqEventParams.SearchTitleType.TITLE_TYPE_PATENT.title
                actionText = "行业专利"
            }
        }
        title = PatentSearchFragment::class.java.name
    }

    /**
     * Tied to the context at first access; addMonitor and removeMonitor show it through
     * bindStateViewObservable while their requests run.
     */
    private fun buildLoadingStateView() = StateViewImpl(requireContext())
}
