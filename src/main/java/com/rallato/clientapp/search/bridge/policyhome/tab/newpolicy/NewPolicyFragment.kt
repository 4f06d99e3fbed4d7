/*
 * Shows a paged list of the newest policies, filtered by region and industry, with a filter panel
 * hosted as a child fragment. Pages are requested through TabPolicyViewModel with the current
 * params JSON, either from lazyLoad or from FeedLoader's callback. The view model's state flow
 * answers with a total count, a page of policies or an error, and onViewCreated routes each one.
 * The shared tag string keys the view model, the region selection, the industry inner view model
 * and the filter fragment's tag. The params field must be set before any page request, because
 * both request paths read it.
 */
package com.rallato.clientapp.search.bridge.policyhome.tab.newpolicy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import amount.ActionListener
import amount.AmountListener
import com.rallato.clientapp.common.LazyFragment
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.container.global.home.channel.filter.region.RegionViewModel
import com.rallato.clientapp.container.global.home.channel.policy.industry.IndustryViewModel
import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.bridge.policyhome.TabChildReport
import com.rallato.clientapp.search.bridge.policyhome.bean.NewPolicy
import com.rallato.clientapp.search.bridge.policyhome.filter.PolicyFilterCallback
import com.rallato.clientapp.search.bridge.policyhome.filter.PolicyFilterFragment
import com.rallato.clientapp.search.bridge.policyhome.tab.FeedLoader
import com.rallato.clientapp.search.bridge.policyhome.tab.NewFeedAdapter
import com.rallato.clientapp.search.bridge.policyhome.tab.mvi.ErrorState
import com.rallato.clientapp.search.bridge.policyhome.tab.mvi.NewPolicyState
import com.rallato.clientapp.search.bridge.policyhome.tab.mvi.TabIndexState
import com.rallato.clientapp.search.bridge.policyhome.tab.mvi.TabPolicyViewModel
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.json.JSONArray
import org.json.JSONObject

/**
 * 最新政策
 */
class NewPolicyFragment : LazyFragment(), PolicyFilterFragment.OnPolicyFilterListener, ActionListener {

    private val feedAdapter by lazy { NewFeedAdapter() }
    /**
     * The loader's callback reads params through loadFirstPage, so it only works once params has
     * been initialized.
     */
    private val feedLoader by lazy { FeedLoader { loadFirstPage() } }
    private val ownerLazy = lazy(LazyThreadSafetyMode.NONE) { this@NewPolicyFragment }
    /**
     * Scoped to this fragment's own ViewModelStore. The custom factory is needed because the view
     * model takes the tag in its constructor. Extras fall back to CreationExtras.Empty when there
     * are no defaults.
     */
    private val tabPolicyViewModel by createViewModelLazy(TabPolicyViewModel::class, { ownerLazy.value.viewModelStore }, extrasProducer = {
        (ownerLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }, factoryProducer = {
        createViewModelFactory()
    })
    private val regionViewModel by activityViewModels<RegionViewModel>()
    private val industryViewModel by activityViewModels<IndustryViewModel>()
    /**
     * Both filters come from activity-scoped view models keyed by the tag. First access happens in
     * onCreate, which creates them there.
     */
    private val regionFilter by lazy { regionViewModel.getSelection("tag_new_policy_xx") }
    private val industryFilter by lazy { industryViewModel.getInnerViewModel("tag_new_policy_xx") }

    private lateinit var recyclerView: RecyclerView
    private lateinit var smartRefreshLayout: SmartRefreshLayout
    private lateinit var tabChildReport: TabChildReport

    /**
     * Last count from TabIndexState. It is forwarded to filter callbacks and passed to a newly
     * created filter fragment.
     */
    private var total = 0
    /**
     * Current query. It is set from arguments on the first view creation, then replaced by each
     * onFilterChanged.
     */
    private lateinit var params: JSONObject
    /**
     * Compared by reference, so a list object that is emitted again is not appended twice.
     */
    private var lastAppended: List<NewPolicy>? = null

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return viewModelFactory {
            addInitializer(TabPolicyViewModel::class) {
                TabPolicyViewModel("tag_new_policy_xx")
            }
        }
    }

    /**
     * Builds params from the "data" argument, copying only non-empty fields under renamed keys.
     * For example, {"provinceId":"11","city":""} yields {"provinceCode":"11"}, and countryId is
     * stored as countyCode. Without "data", params becomes an empty object.
     */
    private fun parseArguments() {
        val parsedParams = JSONObject()
        val data = arguments?.getString("data")
        if (data != null) {
            // A malformed string makes the JSONObject constructor throw JSONException here.
            // Missing keys read as "" through optString.
            val json: JSONObject = JSONObject(data)
            val province = json.optString("province")
            val provinceId = json.optString("provinceId")
            val city = json.optString("city")
            val cityId = json.optString("cityId")
            val country = json.optString("country")
            val countryId = json.optString("countryId")

            val positionType = json.optInt("positionType")
            val industryCoe1 = json.optString("industry_code_1")
            val industryCoe2 = json.optString("industry_code_2")
            val industryName1 = json.optString("industry_name_1")
            val industryName2 = json.optString("industry_name_2")
            if (provinceId.isNotEmpty()) {
                parsedParams.put("provinceCode", provinceId)
            }
            if (province.isNotEmpty()) {
                parsedParams.put("provinceName", province)
            }
            if (cityId.isNotEmpty()) {
                parsedParams.put("cityCode", cityId)
            }
            if (city.isNotEmpty()) {
                parsedParams.put("cityName", city)
            }
            if (countryId.isNotEmpty()) {
                parsedParams.put("countyCode", countryId)
            }
            if (country.isNotEmpty()) {
                parsedParams.put("countyName", country)
            }
            val industryNameArray = JSONArray()
            // Industry fields use isNotBlank, while the region fields use isNotEmpty. Code 2 is
            // only added when code 1 is present.
            if (industryCoe1.isNotBlank()) {
                parsedParams.put("industryCode1", industryCoe1)
                industryNameArray.put(industryName1)
                if (industryCoe2.isNotBlank()) {
                    parsedParams.put("industryCode2", industryCoe2)
                    industryNameArray.put(industryName2)
                }
            }
        }
        params = parsedParams
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_policy_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Parsing runs only on the first view creation. When the view is recreated, filter changes
        // held in params are kept rather than reset to the arguments.
        if (!::params.isInitialized) {
            parseArguments()
        }
        smartRefreshLayout = view.findViewById<SmartRefreshLayout>(R.id.refresh_layout).apply {
            // Pull-to-refresh is off and only load-more is used. Loading more while the content
            // doesn't fill the screen lets a short first page still fetch the next one.
            setEnableRefresh(false)
            setEnableLoadMore(true)
            setEnableLoadMoreWhenContentNotFull(true)
            setEnableAutoLoadMore(true)
            setEnableOverScrollBounce(false)

            setEnableOverScrollDrag(false)
            feedLoader.bindRefreshLayout(this)
        }
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.clipChildren = false
        recyclerView.adapter = feedAdapter
        recyclerView.addItemDecoration(NewPolicyItemDecoration(requireContext()))

        // Collection is bound to the view lifecycle scope, so it stops when the view is destroyed.
        tabPolicyViewModel.state.onEach {
            when (it) {
                is TabIndexState -> {
                    total = it.index
                    // Any attached child implementing PolicyFilterCallback, such as an open filter
                    // panel, receives the new total.
                    childFragmentManager.fragments.forEach { f ->
                        (f as? PolicyFilterCallback)?.onCount(total)
                    }
                }
                is NewPolicyState -> {
                    showList(it.policies)
                }
                is ErrorState -> {
                    // Filter children get the error message, or "" when it is null, along with the
                    // params that failed.
                    childFragmentManager.fragments.forEach { f ->
                        (f as? PolicyFilterCallback)?.onRequest(it.throwable.message ?: "", params)
                    }
                    // Only a failed initial page replaces the list with an error view, whose retry
                    // calls lazyLoad. A failure on a later page leaves the shown items in place.
                    if (feedLoader.isInitialPage()) {
                        feedAdapter.showError { lazyLoad() }
                    }
                }
            }
        }.launchIn(viewLifecycleScope)

        // The raw argument string, possibly null, seeds the default region and industry
        // selections.
        val region = arguments?.getString("data")
        regionFilter.loadDefaultRegion(region)
        industryFilter.loadFromJson(region)
        tabChildReport = TabChildReport(recyclerView, { feedAdapter.getData() }, view)
    }

    private fun requestPage(params: JSONObject) {
        tabPolicyViewModel.requestPage(feedLoader, params)
    }

    private fun loadFirstPage() {
        requestPage(params)
    }

    /**
     * Early pages replace the list or show the empty view. Later pages are appended.
     */
    private fun showList(data: List<NewPolicy>) {
        setLoaded(true)
        if (feedLoader.isEarlyPage()) {
            if (data.isNotEmpty()) {
                feedAdapter.replaceData(data)
            } else {
                feedAdapter.showEmpty()

            }
            // Visible items are reported after the next layout pass. The view check skips the
            // report if the view was destroyed before the runnable ran.
            recyclerView.post {
                if (view != null) {
                    tabChildReport.reportVisibleItems()
                }
            }
        } else if (data !== lastAppended) {
            lastAppended = data
            feedAdapter.appendData(data)
        }
    }

    /**
     * The loader is reset first, so the reply counts as an early page and replaces the old list
     * instead of being appended.
     */
    override fun onFilterChanged(params: JSONObject) {
        feedLoader.reset()
        this.params = params
        recyclerView.scrollToPosition(0)
        requestPage(this@NewPolicyFragment.params)
    }

    /**
     * Selections under the tag are cleared each time the fragment is created. This runs before
     * onViewCreated loads the defaults from the arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        regionFilter.clearAll()
        industryFilter.reset()
    }

    /**
     * Acts only while resumed. The filter fragment is added just once and receives the current
     * total and params so it opens in the current state. The tracking event is reported on every
     * resumed confirm, even when the panel already exists.
     */
    override fun onConfirm() {
        if (isResumed) {
            if (childFragmentManager.findFragmentByTag("tag_new_policy_xx") == null) {
                childFragmentManager.beginTransaction()
                    .replace(
                        R.id.filter_content,
                        PolicyFilterFragment.newInstance("tag_new_policy_xx", total, params.toString()),
                        "tag_new_policy_xx"
                    )
                    .commitNowAllowingStateLoss()
            }

            SC_EVENT_00079().apply {
                track_sign = "ageneral.b2090.c4673.d4676.click.SC_EVENT_00079"
                moduleName = "政策-最新政策"
                buttonName = "筛选按钮"
                pageTitle = "APP首页"
                requirement_id = "539"
                pageName = requireActivity().javaClass.name
            }.also {
                SensorsTracker.report(it)
            }
        }
    }

    /**
     * Removes the filter panel if present. The parent AmountListener is notified either way.
     */
    override fun onCancel() {
        childFragmentManager.findFragmentByTag("tag_new_policy_xx")?.also {
            childFragmentManager.beginTransaction()
                .remove(it)
                .commitNowAllowingStateLoss()
        }

        (parentFragment as? AmountListener)?.onAmountChanged()
    }


    /**
     * Also serves as the error view's retry. The loading indicator only replaces the list when the
     * loader is on its initial page.
     */
    override fun lazyLoad() {
        if (feedLoader.isInitialPage()) {
            feedAdapter.showLoading()
        }
        requestPage(params)
    }





}
