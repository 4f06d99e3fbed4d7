/*
 * A search result list screen that reads its settings from a route URI, asks the presenter for
 * pages of results and shows them in a RecyclerView with a count header and a state view.
 * initParams runs in onBeforeCreate, initView then assigns the lateinit views, and the lazy
 * holders and paging helper build themselves from those views on first use. A refresh or load-more
 * goes through refreshData and requestPage into mPresenter.performSearch, and the presenter
 * answers through showResults. That method rewrites the shared adapter list, tags items with the
 * header's list or detail mode, and may append a trailing login bean or report a page view.
 * Subclasses change the request through requestPage and onUriParsed.
 */
package com.rallato.clientapp.rallato.common.searchresult

import app.config.LoginProvider
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.RouteUrls
import com.rallato.clientapp.common.common.bean.CommonToLoginBean
import com.rallato.clientapp.common.container.search.CommonSearchResultFragment
import com.rallato.clientapp.common.container.search.CommonSearchViewModel
import com.rallato.clientapp.common.container.search.bean.SearchCustomizedBean
import com.rallato.clientapp.common.openSearchPage
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.rallato.Capital
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.SearchResultDecoration
import com.rallato.clientapp.rallato.common.holder.CountTitleViewHolder
import com.rallato.clientapp.rallato.common.holder.CountTitleViewHolder.ConfigurableCountTitleData
import com.rallato.clientapp.rallato.common.holder.CountTitleViewHolder.CountTitleData
import com.rallato.clientapp.sensors.SC_EVENT_PAGEVIEW_GENERAL
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.vendor.utils.visibleOrGone
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter
import listitem.ListOrDetailItem
import search2.SearchContract
import app.signature.viewmodel.StateView
import app.signature.viewmodel.StateViewConfig
import app.signature.viewmodel.StateViewImpl
import app.util4.ClickGuard
import app.util4.KeyboardUtils
import app.util4.StringUtils
import app.listitem2.ActionItem
import app.listitem2.fragmentViewModel
import app.listitem2.parentViewModel
import java.util.UUID

open class SearchResultFragment<P : SearchContract, ITEM_DATA : Any> :
    CommonSearchResultFragment<P>(), SearchResultView<P, ITEM_DATA> {

    /**
     * Assigned in initView; the lazy members below dereference these views, so none of them may be
     * touched before initView has run.
     */
    protected lateinit var search_result_tips_layout: ViewGroup
    protected lateinit var result_refreshlayout: SmartRefreshLayout
    protected lateinit var search_result_rv: RecyclerView

    protected var enterpriseName: String? = null
        private set

    /**
     * A blank or missing "eid" parameter is stored as null, not as an empty string.
     */
    protected var enterpriseId: String? = null
        private set

    private var actionBarTitle: String? = null

    protected var resultStyle: String = ""
        private set
    protected var innerSearchType: String? = ""
        private set
    protected var companyJson: String? = ""
        private set
    private var companyKeyNo: String? = ""
    /**
     * Android's getBooleanQueryParameter gives false only for "false" or "0" (any case) and true
     * for other values; a missing parameter or a missing URI gives true.
     */
    private var isOnlyOne = true
    /**
     * Selects the prompt in getLoginPrompt; it is 0 when the URI or its "searchType" parameter is
     * absent.
     */
    private var routeSearchType = 0
    private var customerCode: String? = null
    /**
     * Replaced with a fresh random UUID each time showResults handles a first page.
     */
    private var requestId: String? = null


    protected val searchTitle: String?
        get() = actionBarTitle

    /**
     * Reads the "resultPagePath" Uri from mQZDContext. Any exception inside, including a non-Uri
     * value (ClassCastException) or a non-numeric searchType (NumberFormatException), is rethrown
     * as IllegalArgumentException("searchType error").
     */
    private fun initParams() {
        try {
            val queryUri = mQZDContext.getParam("resultPagePath") as Uri?
            if (queryUri != null) {
                enterpriseName = queryUri.getQueryParameter("enterpriseName")
                enterpriseId = queryUri.getQueryParameter("eid")?.takeIf {
                    !it.isBlank()
                }
                actionBarTitle = queryUri.getQueryParameter("actionBarTitle")
            }
            resultStyle = StringUtils.orDefault(queryUri?.getQueryParameter("resultStyle"), "")
            innerSearchType = queryUri?.getQueryParameter("innerSearchType")
            companyJson = queryUri?.getQueryParameter("companyJson")
            companyKeyNo = queryUri?.getQueryParameter("companyKeyNo")
            isOnlyOne = queryUri?.getBooleanQueryParameter("isOnlyOne", true) ?: true

            // "searchType=3" gives 3, and "searchType=abc" throws, which the catch below turns
            // into IllegalArgumentException.
            routeSearchType = queryUri?.getQueryParameter("searchType")?.toInt() ?: 0
            customerCode = arguments?.getString("customerCode")

            onUriParsed(queryUri)
        } catch (e: Exception) {
            throw IllegalArgumentException("searchType error")
        }
    }

    /**
     * Called after every field above is set, and inside the try, so an exception thrown here is
     * also rethrown as IllegalArgumentException.
     */
    protected open fun onUriParsed(queryUri: Uri?) {}

    /**
     * 默认列表UI页面构造
     */
    protected open val countTitleHolder: CountTitleViewHolder by lazy {
        // The holder adds itself to the tips layout and starts with a count of 0; showResults and
        // onSwitchList later cast its mData to CountTitleData.
        CountTitleViewHolder(search_result_tips_layout).apply {
            addSelf2ViewGroup(search_result_tips_layout)
            performUpdate(ConfigurableCountTitleData(0, null, null))
        }
    }
    /**
     * Its datas list is changed in place by refreshData, showResults and onSwitchList, and each
     * change is followed by notifyDataSetChanged.
     */
    protected val adapter: BaseAdapter<HolderMetaDataProvider> by lazy {
        BaseAdapter<HolderMetaDataProvider>(mViewHolderHelper = ViewHolderHelper(mQZDContext))
    }
    protected open val pagingHelper: PagingDataHelper by lazy {
        // Both the refresh and the load-more callbacks call refreshData, which uses isFirstPage to
        // choose between a full reload and an appended page.
        PagingDataHelper(
                smartRefreshLayout = result_refreshlayout,
                preloadCoefficient = 0.3f,
                view = search_result_rv,
                refreshCallback = { refreshData() },
                loadMoreCallback = { isRefresh ->
                    refreshData()
                }
        )
    }
    /**
     * Used only for first-page requests; a retry from it reruns refreshData.
     */
    protected open val stateViewHolder: StateViewHolder by lazy {

        class OpenLeadSuccessRetryListener(private val fragment: SearchResultFragment<*, *>) : StateViewHolder.OnRetryListener {
            override fun onRetry() {
                fragment.refreshData()
            }
        }

        StateViewHolder(requireActivity(), OpenLeadSuccessRetryListener(this)).apply {
            attachTo(result_refreshlayout).setConfig(stateViewConfig())
        }
    }

    protected open val emptyStateConfig: StateViewConfig by lazy {
        StateViewConfig(
                emptyTipStrId = R.string.state_view_no_date
        )
    }

    /**
     * Subclasses override this to replace the state view config; by default it returns
     * emptyStateConfig.
     */
    protected open fun stateViewConfig(): StateViewConfig = emptyStateConfig

    protected val loginHelper: LoginProvider by lazy {
        LoginProvider.provider
    }

    /**
     * A first page clears the list and tips and reports through the shared stateViewHolder. Later
     * pages keep the list and pass a new StateViewImpl built with false.
     */
    protected fun refreshData() {
        if (pagingHelper.isFirstPage()) {
            adapter.datas.clear()
            adapter.notifyDataSetChanged()
            hideTips()
            requestPage(stateViewHolder)
        } else {
            requestPage(StateViewImpl(requireContext(), false))
        }
    }

    /**
     * SearchResultFragmentWithFilter overrides this to send the selected filter group along with
     * the search.
     */
    protected open fun requestPage(iStateView: StateView) {
        mPresenter.performSearch(
                searchKey = searchKey,
                enterpriseName = enterpriseName,
                pagingDataHelper = pagingHelper,
                iStateView = iStateView
        )
    }

    /**
     * The count header shows pagingHelper.totalSize. A non-null list or detail mode from the
     * header is copied onto each ListOrDetailItem in the new page, so the new rows match the
     * current layout.
     */
    override fun showResults(list: List<HolderMetaDataProvider>) {
        updateTipsVisibility()
        (countTitleHolder.mData!! as CountTitleData).count = pagingHelper.totalSize
        countTitleHolder.performUpdate(countTitleHolder.mData!!)

        val mode = (countTitleHolder.mData!! as CountTitleData)
                .listOrDetailMode

        if (mode != null) {
            list.forEach {
                if (it is ListOrDetailItem) {
                    it.setListOrDetail(mode)
                }
            }
        }
        if (pagingHelper.isFirstPage()) {
            requestId = newRequestId()
            // The list is cleared here as well, so a first page always replaces the old rows
            // instead of adding to them.
            adapter.datas.clear()
        }
        // Called before addAll, so the tracker receives the current list and the new page
        // separately.
        SensorsTracker.updatePageOrders(adapter.datas, list)
        adapter.datas.addAll(list)
        // The CommonToLoginBean goes after the last page, only when isVipUser is true. It carries
        // enterpriseName only when resultStyle is "search_in_company_by_title".
        if (!pagingHelper.hasMore()) {
            if (loginHelper.isVipUser()) {
                val loginPrompt = getLoginPrompt()
                adapter.datas.add(CommonToLoginBean(loginPrompt, if (resultStyle == "search_in_company_by_title") enterpriseName else null))
            }
        }
        adapter.notifyDataSetChanged()
        if (pagingHelper.isFirstPage()) {
            if (list.isNotEmpty()) {

                // The page view is reported once per first page, and only when that page is
                // non-empty and its first item is a Capital.
                if (list[0] is Capital) {
                    val sensorsTracker = SensorsTracker

                    sensorsTracker.report(SC_EVENT_PAGEVIEW_GENERAL().apply {
                        track_sign = "aqzdcqy.b3888.pageview.SC_EVENT_PAGEVIEW_GENERAL"
                        requirement_id = "446"
                        otherMsg = enterpriseName
                        pagetitle = "APP查企业商标列表页"
                        pageName = requireActivity().javaClass.name
                    })
                }
            }
        }
    }

    /**
     * The prompt depends on routeSearchType (15, 2 or 3) and on whether resultStyle is
     * "search_in_company_by_title". For example, type 2 with any other style returns the second
     * string of that branch, and any other type returns null.
     */
    private fun getLoginPrompt(): String? {
        return when (routeSearchType) {
            15 -> {
                if (resultStyle == "search_in_company_by_title") {
                    "APP企业详情页-登录查看更多作品著作权"
                } else {
                    "APP查版权-版权列表页-登录解锁"
                }
            }
            2 -> {
                if (resultStyle == "search_in_company_by_title") {
                    "APP企业详情页-登录查看更多专利"
                } else {
                    "APP查专利-专利列表页-登录解锁"
                }
            }
            3 -> {
                if (resultStyle == "search_in_company_by_title") {
                    "APP企业详情页-登录查看更多商标"
                } else {
                    "APP查商标-商标列表页-登录解锁"
                }
            }
            else -> null
        }
    }

    /**
     * The isInitialized checks here and in hideTips make both calls do nothing before initView has
     * run.
     */
    protected open fun updateTipsVisibility() {
        if (::search_result_tips_layout.isInitialized) {
            search_result_tips_layout.run { visibleOrGone(pagingHelper.totalSize > 0) }
        }
    }

    protected open fun hideTips() {
        if (::search_result_tips_layout.isInitialized) {
            search_result_tips_layout.run { visibleOrGone(false) }
        }
    }

    private fun newRequestId(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * A null actionBarTitle becomes an empty string.
     */
    fun buildSearchBean(hintStr: String) = SearchCustomizedBean(
            hitString = hintStr,
            actionBarTitle = actionBarTitle.orEmpty()
    )

    /**
     * Builds a simple search route from searchType and enterpriseName with the fixed style tag,
     * then opens it with an empty second argument.
     */
    fun openCompanySearch(searchType: Int) {
        val routeUrl = RouteUrls.buildSimpleSearchUrl(
                searchType,
                null,
                enterpriseName,
                "search_in_company_bu_input"
        )
        requireActivity().openSearchPage(routeUrl, "")
    }

    /**
     * A null event or an unknown action matches no branch and is ignored. The casts to ITEM_DATA
     * are unchecked because of type erasure, so a mismatched type fails only where the item is
     * used.
     */
    private fun dispatchItemEvent(t: ActionItem<*>?) {
        when (t?.action) {
            "CommonItemHolder_clickitem" -> {
                // Ignore repeated taps in quick succession
                if (ClickGuard.isFastClick()) return
                @Suppress("UNCHECKED_CAST")
                onItemClick(t?.data as ITEM_DATA)
            }
            "CommonItemHolder_clickRightBt" -> {
                @Suppress("UNCHECKED_CAST")
                onItemRightButtonClick(t?.data as ITEM_DATA)
            }
        }
    }

    override fun onDataReady() {
        super.onDataReady()
        if (::result_refreshlayout.isInitialized) {
            // Posted to the view's queue and skipped when the fragment is not visible. Otherwise
            // the paging is reset first, so refreshData takes the first-page branch.
            result_refreshlayout.post {
                if (!isVisible) return@post
                pagingHelper.reset()
                refreshData()
            }
        }
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.fragment_search_result_layout
    }

    override fun initListener() {
        super.initListener()

        // Item taps and right-button taps from the list arrive as ActionItem events on this view
        // model.
        fragmentViewModel(this, SimpleViewModel::class.java).eventData().observe(this) {
            dispatchItemEvent(it)
        }

        // Reading stateViewHolder here creates it, so initView must have assigned
        // result_refreshlayout before initListener runs.
        parentViewModel(this, CommonSearchViewModel::class.java).stateLiveData.value = stateViewHolder

        countTitleHolder.setListener(object : CountTitleViewHolder.CountTitleListener {
            // Flips the mode on every ListOrDetailItem and in the header data, then redraws both.
            // A null mode leaves everything unchanged.
            override fun onSwitchList() {
                val mode = (countTitleHolder.mData!! as CountTitleData)
                        .listOrDetailMode

                if (mode != null) {
                    adapter.datas.forEach {

                        if (it is ListOrDetailItem) {
                            it.setListOrDetail(!mode)
                        }
                    }
                    adapter.notifyDataSetChanged()

                    (countTitleHolder.mData!! as CountTitleData)
                            .listOrDetailMode = !mode

                    countTitleHolder.performUpdate(countTitleHolder.mData!!)
                }
            }

            override fun onReset() {
            }

            override fun onRightLayout() {
                onEmptyAction()
            }
        })
        search_result_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any scroll state change, including the return to idle, hides the soft keyboard.
                KeyboardUtils.hideKeyboard(requireActivity())
            }
        })
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        search_result_tips_layout = rootView.findViewById(R.id.search_result_tips_layout)
        result_refreshlayout = rootView.findViewById(R.id.result_refreshlayout)
        search_result_rv = rootView.findViewById(R.id.search_result_rv)
        search_result_rv.addItemDecoration(SearchResultDecoration(rootView.context))
        // Binding here forces the lazy adapter to be created with mQZDContext.
        search_result_rv.bindAdapter(adapter)
        result_refreshlayout.hashCode()
    }

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        // Parsing runs before creation, so the URI fields are set before the views and listeners
        // use them.
        initParams()
    }
}
