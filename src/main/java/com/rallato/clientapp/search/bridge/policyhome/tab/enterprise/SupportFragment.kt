/*
 * Shows a paged feed of supported-enterprise policy items, with a filter panel that can be opened
 * over it. Filter selections are read from the JSON string in the "data" argument and turned into
 * request params, which go through TabPolicyViewModel with FeedLoader as the pager. The fragment
 * collects the view model's state and sends each kind to the adapter or to child filter fragments.
 * The region selection, industry selection, view model and filter fragment are all keyed by the
 * same FILTER_TAG. Opening the filter and filter changes come back through the listener callbacks.
 */
package com.rallato.clientapp.search.bridge.policyhome.tab.enterprise

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import amount.ActionListener
import amount.AmountListener
import com.rallato.clientapp.common.LazyFragment
import com.rallato.clientapp.common.getViewLifecycleScope
import com.rallato.clientapp.container.global.home.channel.filter.region.RegionSelection
import com.rallato.clientapp.container.global.home.channel.filter.region.RegionViewModel
import com.rallato.clientapp.container.global.home.channel.policy.industry.IndustrySelector
import com.rallato.clientapp.container.global.home.channel.policy.industry.IndustryViewModel
import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.bridge.policyhome.TabChildReport
import com.rallato.clientapp.search.bridge.policyhome.bean.Feed
import com.rallato.clientapp.search.bridge.policyhome.bean.SupportFeed
import com.rallato.clientapp.search.bridge.policyhome.filter.PolicyFilterCallback
import com.rallato.clientapp.search.bridge.policyhome.filter.PolicyFilterFragment
import com.rallato.clientapp.search.bridge.policyhome.tab.FeedAdapter
import com.rallato.clientapp.search.bridge.policyhome.tab.FeedLoader
import com.rallato.clientapp.search.bridge.policyhome.tab.mvi.ErrorState
import com.rallato.clientapp.search.bridge.policyhome.tab.mvi.SupportFeedState
import com.rallato.clientapp.search.bridge.policyhome.tab.mvi.TabIndexState
import com.rallato.clientapp.search.bridge.policyhome.tab.mvi.TabPolicyViewModel
import com.rallato.clientapp.search.bridge.policyhome.tab.newpolicy.SupportPolicyItemDecoration
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.json.JSONArray
import org.json.JSONObject

/**
 * 支持企业
 */
class SupportFragment : LazyFragment(), PolicyFilterFragment.OnPolicyFilterListener,
    ActionListener {
    private val feedAdapter: FeedAdapter<Feed> by lazy { createFeedAdapter() }
    /**
     * Lazy, so the loader's callback calls loadPolicyList and reads the params field as it stands
     * at each load, not when the loader was built; it is bound to the refresh layout in
     * onViewCreated.
     */
    private val policyListController: FeedLoader by lazy { createPolicyListController() }
    /**
     * Taken from activity-scoped view models by FILTER_TAG, so the selection outlives this
     * fragment's view; onCreate clears it and onViewCreated reloads it from arguments.
     */
    private val regionFilterHelper: RegionSelection by lazy { createRegionFilterHelper() }
    private val industryFilterHelper: IndustrySelector by lazy { createIndustryFilterHelper() }
    private val industryViewModel: IndustryViewModel by activityViewModels()

    private val regionViewModel: RegionViewModel by activityViewModels()

    /**
     * Fragment-scoped and built through the custom factory so the view model receives FILTER_TAG;
     * the creation extras are not used.
     */
    private val tabPolicyViewModel: TabPolicyViewModel by viewModels(
        factoryProducer = { createTabViewModelFactory() }
    )

    private fun createTabViewModelFactory(): ViewModelProvider.Factory =
        viewModelFactory {
            initializer { createTabPolicyViewModel(this) }
        }

    private fun createTabPolicyViewModel(extras: CreationExtras): TabPolicyViewModel =
        TabPolicyViewModel(FILTER_TAG)

    private fun createFeedAdapter(): FeedAdapter<Feed> {
        return FeedAdapter()
    }

    private fun createPolicyListController(): FeedLoader =
        FeedLoader { loadPolicyList() }

    private fun createRegionFilterHelper(): RegionSelection =
        regionViewModel.getSelection(FILTER_TAG)

    private fun createIndustryFilterHelper(): IndustrySelector =
        industryViewModel.getInnerViewModel(FILTER_TAG)

    private fun loadPolicyList() {
        requestPolicyList(params)
    }

    /**
     * Last index received in a TabIndexState; starts at 0 and is handed to the filter fragment
     * when it is opened.
     */
    private var filterType = 0
    /**
     * Set by buildParams in onViewCreated and replaced in onFilterChanged; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var params: JSONObject
    private lateinit var smartRefreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_policy_new, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化下拉刷新
        view.findViewById<SmartRefreshLayout>(R.id.refresh_layout).apply {
            // Pull-to-refresh is off; only load-more is on, and it may fire even when the list
            // does not fill the screen.
            setEnableRefresh(false)
            setEnableLoadMore(true)
            setEnableLoadMoreWhenContentNotFull(true)
            setEnableAutoLoadMore(true)
            setEnableOverScrollBounce(false)
            setEnableOverScrollDrag(false)
            smartRefreshLayout = this
            // Lets the loader drive the layout's load-more so that scrolling to the end requests
            // the next page.
            policyListController.bindRefreshLayout(smartRefreshLayout)
        }
        // 初始化 RecyclerView
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            // 禁用子视图裁剪
            clipChildren = false
            adapter = feedAdapter
            addItemDecoration(SupportPolicyItemDecoration(requireContext()))
            recyclerView = this
        }

        // Each state type goes to a different consumer: the tab index goes to the filter children,
        // feeds go to the adapter, and errors go to both.
        tabPolicyViewModel.state.onEach {
            when (it) {
                is TabIndexState -> {
                    filterType = it.index
                    childFragmentManager.fragments.forEach { fragment ->
                        if (fragment is PolicyFilterCallback) {
                            // Every child fragment that implements PolicyFilterCallback gets the
                            // new index, not only the one tagged FILTER_TAG.
                            fragment.onCount(filterType)
                        }
                    }
                }
                is SupportFeedState -> {
                    renderFeeds(it.feeds)
                }
                is ErrorState -> {
                    childFragmentManager.fragments.forEach { fragment ->
                        if (fragment is PolicyFilterCallback) {
                            // A throwable with no message is passed on as an empty string,
                            // together with the params of the failed request.
                            fragment.onRequest(it.throwable.message.orEmpty(), params)
                        }
                    }
                    // When more pages remain, a retry is queued until the adapter is ready.
                    // showError drops the pages already shown, so the retry starts again from the
                    // first page, which replaces the error row.
                    if (policyListController.hasMore()) {
                        feedAdapter.showError {
                            policyListController.reset()
                            lazyLoad()
                        }
                    }
                }
            }
        }.launchIn(getViewLifecycleScope())
        // Both selections parse the same argument string, and buildParams runs after them on that
        // string too.
        regionFilterHelper.loadDefaultRegion(arguments?.getString(KEY_DATA))
        industryFilterHelper.loadFromJson(arguments?.getString(KEY_DATA))
        buildParams()
        // The data lambda is evaluated at report time, so exposure sees whatever rows the adapter
        // holds then.
        tabChildReport =  TabChildReport(recyclerView, {feedAdapter.getData()}, view)
    }
    private fun requestPolicyList(params: JSONObject) {
        tabPolicyViewModel.requestPage(policyListController, params)
    }

    private lateinit var tabChildReport: TabChildReport
    /**
     * On an early page the list is replaced, or emptied when no rows came back; later pages are
     * appended. An empty later page therefore leaves the list as it was.
     */
    private fun renderFeeds(data: List<SupportFeed>) {
        setLoaded(true)
        if (policyListController.isEarlyPage()) {
            if (data.isNotEmpty()) {
                feedAdapter.replaceData(data)
            } else {
                feedAdapter.clearAll()
            }
            // Posted so the exposure report runs after the RecyclerView has laid out the new rows.
            recyclerView.post {
                reportChildExposure()
            }
        } else {
            feedAdapter.appendData(data)
        }
    }
    private fun reportChildExposure(){
        // The posted runnable can run after the view is destroyed; the null check skips reporting
        // then.
        if(view != null){
            tabChildReport.reportVisibleItems()
        }
    }

    /**
     * Params always start empty. Example: data
     * {"provinceId":"32","province":"P","cityId":"3201","city":"C","countryId":"320102","country":"D","industry_code_1":"A","industry_name_1":"Agri"}
     * gives areaDTO [{provinceCode 32, provinceName P, cityCode 3201, cityName C, countyCode
     * 320102, countyName D}] plus industryCode1 ["A"] and industryName1 Agri. A malformed string
     * makes the JSONObject constructor throw JSONException.
     */
    private fun buildParams() {
        params = JSONObject()
        arguments?.getString(KEY_DATA)?.let {
            JSONObject(it).apply {
                // 省市区
                var province = optString("province")
                var provinceId = optString("provinceId")
                var city = optString("city")
                var cityId = optString("cityId")
                var country = optString("country")
                var countryId = optString("countryId")
                var positionType = optInt("positionType")
                // 所属行业类别
                var industryCode1: String? = optString("industry_code_1")
                var industryCode2: String? = optString("industry_code_2")
                var industryName1 = optString("industry_name_1")
                var industryName2 = optString("industry_name_2")

                // The area goes into a one-element array, and the input "country" keys are written
                // out as "county" keys.
                val areaDTO = JSONArray()
                JSONObject().apply {
                    if (provinceId != null) {
                        put("provinceCode", provinceId)
                        put("provinceName", province)
                        if (cityId != null) {
                            put("cityCode", cityId)
                            put("cityName", city)
                        }
                        if (countryId != null) {
                            put("countyCode", countryId)
                            put("countyName", country)
                        }
                    }
                    if (length() > 0) {
                        areaDTO.put(this)
                        params.put("areaDTO", areaDTO)
                    }
                }
                if (industryCode1 != null) {
                    // A blank first-level code becomes null, so neither the code nor its name is
                    // added.
                    industryCode1 = industryCode1.takeIf { it.isNotBlank() }
                    if (industryCode1 != null) {
                        JSONArray().apply {
                            put(industryCode1)
                            params.put("industryCode1", this)
                            if (params.put("industryName1", industryName1) != null) {
                                // The second-level code is checked only inside the first-level
                                // branch, so it is never sent without a non-blank industryCode1.
                                if (industryCode2 != null) {
                                    industryCode2 = industryCode2?.takeIf { it.isNotBlank() }
                                    if (industryCode2 != null) {
                                        JSONArray().apply {
                                            put(industryCode2)
                                            params.put("industryCode2", this)
                                            params.put("industryName2", industryName2)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * When the loader reports more pages, the shown rows are cleared before the request; the
     * request uses the current params either way.
     */
    override fun lazyLoad() {
        if (policyListController.hasMore()) {
            feedAdapter.clearAll()
        }
        requestPolicyList(params)
    }

    /**
     * The order matters: rows are cleared and paging is reset before the new params are stored, so
     * lazyLoad fetches the first page with the new filter.
     */
    override fun onFilterChanged(params: JSONObject) {
        feedAdapter.clearAll()
        policyListController.reset()
        recyclerView.scrollToPosition(0)
        this.params = params
        lazyLoad()
    }

    /**
     * Acts only while resumed. The filter fragment is added once, using the current filterType and
     * params, and commitNow makes the later tag lookup find it. The click event is reported every
     * time.
     */
    override fun onConfirm() {
        if(isResumed){
            if (childFragmentManager.findFragmentByTag(FILTER_TAG) == null) {
                childFragmentManager.beginTransaction()
                    .replace(
                        R.id.filter_content,
                        PolicyFilterFragment.newInstance(FILTER_TAG, filterType, params.toString()),
                        FILTER_TAG
                    )
                    .commitNowAllowingStateLoss()
            }

            SensorsTracker.report(SC_EVENT_00079().apply {
                track_sign = "ageneral.b2090.c4673.d4677.click.SC_EVENT_00079"
                moduleName = "扶持企业"
                buttonName = "筛选按钮"
                pageTitle = "APP首页"
                requirement_id = "539"
                pageName = requireActivity().javaClass.name
            })
        }
    }

    override fun onCancel() {
        // Removes the filter panel if it is showing, then tells a parent that implements
        // AmountListener; a parent of another type gets no call.
        childFragmentManager.findFragmentByTag(FILTER_TAG)?.let {
            childFragmentManager.beginTransaction()
                .remove(it)
                .commitNowAllowingStateLoss()
        }
        (parentFragment as? AmountListener)?.onAmountChanged()
    }

    /**
     * Clears the shared selections before any view exists, so onViewCreated starts from this
     * fragment's arguments rather than from values left by an earlier instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        regionFilterHelper.clearAll()
        industryFilterHelper.reset()
    }

    companion object {
        /**
         * Shared key for the view model, the region and industry selections, and the filter child
         * fragment's transaction tag.
         */
        private const val FILTER_TAG = "tag_support_xx_policy"
        private const val KEY_DATA = "data"
    }
}
