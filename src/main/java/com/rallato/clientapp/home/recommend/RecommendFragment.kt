/*
 * Builds the recommendation home feed as one RecyclerView and keeps three sets of filter state
 * that the feed's requests are built from: queryParams for the project section, mapParams for the
 * regional panorama and patent filters, and mapFilterHelper for the observation map. onCreate
 * fills queryParams, the labels and the helper from the JSON params argument. onCreateView creates
 * the adapter, onViewCreated subscribes to the view model's event flow and wires the filter
 * listeners, and lazyLoad sends one request per indicator code. Filter dialogs open through Router
 * bridge routes, and each result rewrites the matching state, asks the view model to reload and
 * updates the adapter's labels. Each event from the view model becomes an adapter update, followed
 * by redrawn decorations and a posted visibility report.
 */
package com.rallato.clientapp.home.recommend

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.LoginProvider
import app.home.recommend.InterestEnterprise as InterestEnterpriseItem
import app.home.recommend.reportAttention
import app.router2.openWebPage
import app.util4.ToastUtils
import com.rallato.clientapp.common.LazyFragment
import com.rallato.clientapp.common.getViewLifecycleScope
import com.rallato.clientapp.home.home.indicator.IndicatorBean
import com.rallato.clientapp.home.recommend.interest.Enterprise
import com.rallato.clientapp.home.recommend.mapregion.dialog.MapTipDialog
import com.rallato.clientapp.home.recommend.mvi.AddInterestResult
import com.rallato.clientapp.home.recommend.mvi.ContentLoaded
import com.rallato.clientapp.home.recommend.mvi.DataIntent
import com.rallato.clientapp.home.recommend.mvi.DataLoaded
import com.rallato.clientapp.home.recommend.mvi.ErrorIntent
import com.rallato.clientapp.home.recommend.mvi.IndustryReportLoaded
import com.rallato.clientapp.home.recommend.mvi.InterestPageLoaded
import com.rallato.clientapp.home.recommend.mvi.ListIntent
import com.rallato.clientapp.home.recommend.mvi.MoreBusinessList
import com.rallato.clientapp.home.recommend.mvi.MoreHolderList
import com.rallato.clientapp.home.recommend.mvi.MoreHolderListLoaded
import com.rallato.clientapp.home.recommend.mvi.RecommendViewModel
import com.rallato.clientapp.home.recommend.mvi.SelectEnterpriseIntent
import com.rallato.clientapp.home.recommend.mvi.SelectedEnterpriseAdded
import com.rallato.clientapp.home.recommend.mvi.ShowError
import com.rallato.clientapp.home.recommend.mvi.ShowMessage
import com.rallato.clientapp.home.recommend.mvi.ShowNotice
import com.rallato.clientapp.home.recommend.mvi.ShowToast
import com.rallato.clientapp.home.recommend.mvi.SwitchEnterprise
import com.rallato.clientapp.home.recommend.switch_.SwitchRecommendEnterprise
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.tencent.mars.xlog.Log
import recommend.mapstyle.MapParseException
import app.ui4.QzdContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.json.JSONObject
import unnamed.Router

/**
 * The lateinit members are set at different points: indicator and outParams in onCreate, adapter
 * in onCreateView, and recommendReport at the end of onViewCreated. None of them may be read
 * before its callback has run.
 */
class RecommendFragment : LazyFragment() {
    private val viewModel: RecommendViewModel by viewModels()
    /**
     * Request parameters for the project section. They hold the region codes, positionType, the
     * industry codes and creditCode, and are passed to getPolicy after each change.
     */
    private val queryParams = JSONObject()
    /**
     * Parameters for the regional panorama and the patent dialogs. DataLoaded events fill them,
     * the patent dialogs rewrite them, and getLandaTraIndustry receives them. onCreate does not
     * write this field, because its lambdas name their own parameter mapParams.
     */
    private val mapParams: JSONObject = JSONObject()
    private val mapFilterHelper = MapParams()
    private lateinit var adapter: RecommendAdapter
    /**
     * Display labels for the project section's region and industry. They are passed to
     * updateProjects and replaced by dialog results or by the params argument.
     */
    private var provinceName: String = "全国"
    private var industryName: String = "全部行业"
    private lateinit var outParams: String
    private lateinit var indicator: List<IndicatorBean>
    private lateinit var recommendReport: RecommendReport

    @Suppress("UNCHECKED_CAST")
    private fun openAddressDialog(tag: String) {
        when (tag) {
            "tag_filter_map", "tag_filter_policy" -> {
                val url = "qzd://app/search/bridge/filterPolicyDialog"
                // The map filter seeds the dialog from the helper's current params. The policy
                // filter seeds it from queryParams, renamed by buildPositionParamsJson.
                val params = if (tag == "tag_filter_map") {
                    mapFilterHelper.paramsJson()
                } else {
                    buildPositionParamsJson()
                }
                Router.openDialog(
                    Uri.parse(url),
                    requireActivity(),
                    "showAddressDialog",
                    arrayOf("tag" to tag, "params" to params),
                    { _, _ -> ToastUtils.showShortToastIfNotEmpty(context, "地址选择错误！！") },
                    { result ->
                        val selected = result as Pair<JSONObject, String>
                        // A map selection goes through applyMapAddress. A policy selection edits
                        // queryParams in place, reloads with the refresh flag and shows the
                        // loading state. It also stores the name so later updateProjects calls
                        // reuse it.
                        if (tag == "tag_filter_map") {
                            applyMapAddress(selected.first, selected.second)
                        } else {
                            applyPositionParams(queryParams, selected.first)
                            viewModel.getPolicy(queryParams, true)
                            adapter.showProjectLoading()
                            provinceName = selected.second
                            adapter.updateProjectAddress(selected.second)
                        }
                    }
                )
            }
            "tag_filter_patent" -> {
                //专利地址选择
                val paramKeys = arrayListOf(
                    "provCode", "cityCode", "countyCode", "provName", "cityName", "countyName"
                )
                Router.openDialog(
                    Uri.parse("qzd://app/search/bridge/filterPatentDialog"),
                    requireActivity(),
                    "showAddressDialog",
                    arrayOf("tag" to tag, "params" to mapParams),
                    { _, _ -> ToastUtils.showShortToastIfNotEmpty(context, "地址选择错误！！") },
                    { result ->
                        val params = (result as Pair<JSONObject, String>).first
                        // All six location keys are removed before the selection is copied. This
                        // way a level absent from the new result, such as the county, does not
                        // keep its old value.
                        paramKeys.forEach { key ->
                            mapParams.remove(key)
                        }
                        // Every value is copied as a string through optString, whatever its type
                        // in the result.
                        params.keys().forEach { key ->
                            mapParams.put(key, params.optString(key))
                        }
                        // The panorama section is redrawn from the merged params before the reload
                        // request is sent with the refresh flag.
                        adapter.updateEssiFromJson(mapParams)
                        adapter.refreshRegionalPanorama()
                        viewModel.getLandaTraIndustry(mapParams, true)
                    }
                )
            }
            else -> {}
        }
    }

    /**
     * Renames queryParams keys into the key names sent to the policy dialog: provinceCode becomes
     * provinceId, cityCode becomes cityId and countyCode becomes countryId. Absent keys become
     * empty strings. For example, provinceCode "11" with positionType 1 gives
     * {"provinceId":"11","cityId":"","countryId":"","positionType":"1"}.
     */
    private fun buildPositionParamsJson(): String {
        return JSONObject().apply {
            put("provinceId", queryParams.optString("provinceCode"))
            put("cityId", queryParams.optString("cityCode"))
            put("countryId", queryParams.optString("countyCode"))
            put("positionType", queryParams.optString("positionType"))
        }.toString()
    }

    /**
     * Shared by the map address dialog and the adapter's region select listener. It stores the
     * address in the helper, requests the map with the helper's region params, then updates the
     * label.
     */
    private fun applyMapAddress(params: JSONObject, address: String) {
        mapFilterHelper.updateAddress(params, address)
        viewModel.getRegionMap(mapFilterHelper.regionParams())
        adapter.updateObservationAddress(address, false)
    }

    @Suppress("UNCHECKED_CAST")
    private fun openIndustryDialog(tag: String) {
        when (tag) {
            "tag_filter_map", "tag_filter_policy" -> {
                val url = if (tag == "tag_filter_policy") {
                    "qzd://app/search/bridge/filterPolicyDialog"
                } else {
                    "qzd://app/search/bridge/map/filterIndustryDialog"
                }
                Router.openDialog(
                    Uri.parse(url),
                    requireActivity(),
                    "showIndustryDialog",
                    arrayOf("tag" to tag, "params" to outParams),
                    { _, _ -> ToastUtils.showShortToastIfNotEmpty(context, "行业选择错误！！") },
                    { result ->
                        val selected = result as Pair<JSONObject, String>
                        // The map branch shows the helper's industryText rather than the dialog's
                        // name. The policy branch stores and shows selected.second.
                        if (tag == "tag_filter_map") {
                            mapFilterHelper.updateIndustry(selected.first, selected.second)
                            viewModel.getRegionMap(mapFilterHelper.regionParams())
                            adapter.updateObservationIndustry(mapFilterHelper.industryText(), false)
                        } else {
                            applyIndustryParams(queryParams, selected.first)
                            viewModel.getPolicy(queryParams, true)
                            adapter.showProjectLoading()
                            industryName = selected.second
                            adapter.updateProjectName(selected.second)
                        }
                    }
                )
            }
            "tag_filter_patent" -> {
                //专利行业选择
                Router.openDialog(
                    Uri.parse("qzd://app/search/bridge/filterPatentDialog"),
                    requireActivity(),
                    "showIndustryDialog",
                    arrayOf("tag" to tag, "params" to mapParams),
                    { _, _ -> ToastUtils.showShortToastIfNotEmpty(context, "行业选择错误！！") },
                    { result ->
                        val params = (result as Pair<JSONObject, String>).first
                        // Only the four essi keys are cleared, so the location keys in mapParams
                        // survive an industry change.
                        mapParams.remove("essi1")
                        mapParams.remove("essi2")
                        mapParams.remove("essi1_name")
                        mapParams.remove("essi2_name")
                        params.keys().forEach { key ->
                            mapParams.put(key, params.optString(key))
                        }

                        adapter.updateEssiFromJson(mapParams)
                        adapter.refreshRegionalPanorama()
                        viewModel.getLandaTraIndustry(mapParams, true)
                    }
                )
            }
            else -> {}
        }
    }

    /**
     * Replaces the three region codes in params with those in newParams. JSONObject.put with a
     * null value removes the key, so an empty code leaves the key absent. For example, newParams
     * {provinceCode:"44", cityCode:""} leaves provinceCode 44 and no cityCode or countyCode.
     * positionType, the industry codes and creditCode are kept.
     */
    private fun applyPositionParams(params: JSONObject, newParams: JSONObject) {
        params.remove("provinceCode")
        params.remove("cityCode")
        params.remove("countyCode")
        val provinceId = newParams.optString("provinceCode")
        params.put("provinceCode", provinceId.takeIf { it.isNotEmpty() })
        val cityId = newParams.optString("cityCode")
        params.put("cityCode", cityId.takeIf { it.isNotEmpty() })
        val countyId = newParams.optString("countyCode")
        params.put("countyCode", countyId.takeIf { it.isNotEmpty() })
    }

    /**
     * Drops both industry codes, then copies every key of newParams as a string. A result holding
     * only industryCode1 therefore also clears any earlier industryCode2.
     */
    private fun applyIndustryParams(params: JSONObject, newParams: JSONObject) {
        params.remove("industryCode1")
        params.remove("industryCode2")
        newParams.keys().forEach { params.put(it, newParams.optString(it)) }
    }

    /**
     * Logged-in users get their enterprise settings through the view model. Guests get a
     * SwitchRecommendEnterprise with no company and false at once.
     */
    private fun loadEnterprises() {
        if (LoginProvider.isLoggedIn) {
            viewModel.findSetEnterpriseInfo()
        } else {
            adapter.setSwitchEnterprise(SwitchRecommendEnterprise(null, false))
        }
    }


    /**
     * Handles the SwitchEnterprise event. creditCode comes from the intention company when that
     * company and its code are non-null and non-empty, and from the tenant id otherwise. For
     * example, a company whose creditCode is "" falls back to the tenant id. The adapter is
     * updated before getPolicy runs, here without the refresh flag.
     */
    private fun applyIntentionCompany(enterprise: SwitchRecommendEnterprise) {
        val intentionCompany = enterprise.intentionCompanyVO
        if (intentionCompany != null) {
            queryParams.put(
                "creditCode",
                intentionCompany.creditCode?.takeIf { it.isNotEmpty() }
                    ?: LoginProvider.provider.getTenantId()
            )
        } else {
            queryParams.put("creditCode", LoginProvider.provider.getTenantId())
        }
        adapter.setSwitchEnterprise(enterprise)
        viewModel.getPolicy(queryParams)
    }

    /**
     * Attaches three click handlers to the section data before handing it to the adapter, so the
     * adapter's rows call back into the view model. The follow, unfollow and detail actions go
     * through trackAndLogin. The reportAttention calls run on every click, outside the login
     * action.
     */
    private fun bindEnterpriseList(data: InterestEnterpriseItem) {
        data.interestAllClick = View.OnClickListener { v ->
            trackAndLogin("APP首页-千企千面-推荐频道-企业推荐-关注全部") {
                viewModel.batchAddInterestEnterprise(data.list)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        data.enterpriseAttentionClickListener = { c, p ->
            trackAndLogin("APP首页-千企千面-推荐频道-企业推荐-关注") {
                // An isConcern of 0 adds the follow, and any other value removes it.
                if (c.isConcern == 0) viewModel.addInterestEnterprise(c) else viewModel.removeInterestEnterprise(c)
            }
            c.reportAttention(p, "添加关注", requireContext().javaClass.name)
        }
        data.enterpriseItemClickListener = { c, p ->
            trackAndLogin("APP首页-千企千面-推荐频道-企业推荐-查看详情") {
                c.appUrl?.let { requireContext().openWebPage(it, "") }
            }
            c.reportAttention(p, "企业卡片", requireContext().javaClass.name)
        }
        adapter.setInterestedEnterprise(data)
    }

    /**
     * Passes a map with the single key businessSource to LoginProvider.requireLogin, together with
     * the optional action. Callers that pass no action use it only for the label and the login
     * requirement.
     */
    private fun trackAndLogin(businessSource: String, afterLoginAction: (() -> Unit)? = null) {
        val property = ArrayMap<String, String>()
        property.put("businessSource", businessSource)
        LoginProvider.requireLogin(requireContext(), property, afterLoginAction)
    }

    private fun onCancelFollow(it: Enterprise) {
        adapter.markUnconcerned(it)
        ToastUtils.showShortToastIfNotEmpty(requireContext(), "取消关注成功")
    }

    /**
     * Puts the observation map filter back to its reset state and sends the rollBack route with
     * the map tag. It then redraws both labels from the helper. It runs on an ErrorIntent, either
     * directly or once the tip dialog is dismissed.
     */
    private fun resetMapFilter() {
        mapFilterHelper.reset()
        Router.openWithParams(
            Uri.parse("qzd://app/search/bridge/mapRollBack"),
            requireActivity(),
            "rollBack",
            "tag" to "tag_filter_map"
        )
        adapter.updateObservationAddress(mapFilterHelper.addressText(), true)
        adapter.updateObservationIndustry(mapFilterHelper.industryText(), true)
    }

    /**
     * Turns the server result code into feedback. Codes 1 and 3 count as success, 2 as over the
     * follow limit, and anything else, including null, as failure. A single follow marks the given
     * enterprise, and follow-all (data null, isInterestAll true) marks every row.
     */
    private fun handleFollowResult(result: Int?, data: Enterprise?, isInterestAll: Boolean = false) {
        when (result) {
            1, 3 -> {
                data?.let(adapter::markConcerned)
                if (isInterestAll) adapter.markAllConcerned()
                ToastUtils.showShortToastIfNotEmpty(requireContext(), "关注成功")
            }
            2 -> ToastUtils.showShortToastIfNotEmpty(requireContext(), "超过最大关注限制")
            else -> ToastUtils.showShortToastIfNotEmpty(requireContext(), "关注失败")
        }
    }

    /**
     * queryParams must be complete before the end of this method, because the helper copies it
     * there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        indicator = arguments?.getParcelableArrayList<IndicatorBean>("indicator") ?: listOf()

        Router.open(Uri.parse("qzd://app/search/bridge/clearAllChoice"), requireActivity())
        outParams = arguments?.getString("params") ?: ""
        // The params argument is parsed as a JSON object. An empty object goes to the else branch
        // and keeps the default labels.
        val json = JSONObject(outParams)
        if (json.length() > 0) {
            // Each name is read under a plain key and an underscore-suffixed key, and the suffixed
            // one is preferred in the fallback below.
            val provinceName = json.optString("province")
            val cityName = json.optString("city")
            val countryName = json.optString("country")
            val province = json.optString("province_")
            val city = json.optString("city_")
            val country = json.optString("country_")
            val industryName1 = json.optString("industry_name_1")
            val industryName2 = json.optString("industry_name_2")
            // Most specific non-empty region name wins: county, then city, then province
            val countryNameResult = country.takeIf { it.isNotEmpty() } ?: countryName
                .takeIf { it.isNotEmpty() } ?: city.takeIf { it.isNotEmpty() } ?: cityName
                .takeIf { it.isNotEmpty() } ?: province.ifEmpty { provinceName }
            // For example, with only city "A" and province "B" set, the label is A. With all six
            // empty, it falls back to the default 全国.
            this.provinceName = countryNameResult.ifEmpty { "全国" }
            // The second-level industry name wins over the first. When both are empty, the 全部行业
            // default is used.
            val industryNameResult = industryName2.takeIf { it.isNotEmpty() } ?: industryName1.ifEmpty { "全部行业" }

            industryName = industryNameResult
            // optInt gives 0 when positionType is missing, so this branch always puts the key.
            queryParams.put("positionType", json.optInt("positionType"))

            // Each code prefers the underscore key and is stored only if one of the pair is
            // non-empty, so no empty region code enters queryParams here. The JSON key countryId
            // feeds countyCode.
            if ((json.optString("provinceId_").takeIf { it.isNotEmpty() } ?: json.optString("provinceId")).isNotEmpty()) {
                queryParams.put(
                    "provinceCode",
                    json.optString("provinceId_").takeIf { it.isNotEmpty() } ?: json.optString("provinceId")
                )
            }
            if ((json.optString("cityId_").takeIf { it.isNotEmpty() } ?: json.optString("cityId")).isNotEmpty()) {
                queryParams.put(
                    "cityCode",
                    json.optString("cityId_").takeIf { it.isNotEmpty() } ?: json.optString("cityId")
                )
            }
            if ((json.optString("countryId_").takeIf { it.isNotEmpty() } ?: json.optString("countryId")).isNotEmpty()) {
                queryParams.put(
                    "countyCode",
                    json.optString("countryId_").takeIf { it.isNotEmpty() } ?: json.optString("countryId")
                )
            }

            Log.d("RecommendFragment", "initJson:" + json)
            val industryCode1 = json.optString("industry_code_1")
            if (industryCode1.isNotBlank()) {
                queryParams.put("industryCode1", industryCode1)
                // The lambda parameter mapParams shadows the field, so these puts go to the object
                // applyParams supplies. Industry codes are cut to their first five characters, so
                // "abcdefgh" becomes "abcde".
                mapFilterHelper.applyParams { mapParams ->
                    mapParams.put("industryCode1", industryCode1.take(5))
                    mapParams.put("industryName1", industryName1)
                }
            }
            val industryCode2 = json.optString("industry_code_2")
            if (industryCode2.isNotBlank()) {
                queryParams.put("industryCode2", industryCode2)
                mapFilterHelper.applyParams { mapParams ->
                    mapParams.put("industry_code_2", industryCode2.take(5))
                    mapParams.put("industry_name_2", industryName2)
                }
            }

            // provinceName here is the local read from "province", not the field. The address
            // becomes the city when it is non-empty, then the province, then the default.
            mapFilterHelper.applyParams { mapParams ->
                mapParams.put("provinceName", provinceName)
                mapParams.put("cityName", cityName)
            }
            mapFilterHelper.setAddress(
                cityName.takeIf { it.isNotEmpty() } ?: provinceName.ifEmpty { "全国" }
            )
        } else {
            // Without params the field still holds its default label, and that label becomes the
            // map address.
            mapFilterHelper.setAddress(provinceName)
        }

        // Placed after parsing and before the copy below, so the helper's params also carry the
        // tenant creditCode. applyIntentionCompany may later replace it in queryParams only.
        queryParams.put("creditCode", LoginProvider.provider.getTenantId())

        // Copies every queryParams entry, then removes the county and district keys so these
        // params carry at most province and city. Finally it adds the fixed type and number
        // values.
        mapFilterHelper.applyParams { mapParams ->
            queryParams.keys().forEach { mapParams.put(it, queryParams.opt(it)) }
            mapParams.remove("countyCode")
            mapParams.remove("countyName")
            mapParams.remove("distName")
            mapParams.remove("distCode")
            mapParams.put("type", 4)
            mapParams.put("number", 9007)
        }
        mapFilterHelper.setIndustry(industryName)
    }

    /**
     * The whole screen is one RecyclerView that fills its parent and has no item animator. The
     * adapter is created here and shared with the item decoration, so the adapter field is usable
     * only from this point on.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return RecyclerView(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(-1, -1)
            layoutManager = LinearLayoutManager(context)
            itemAnimator = null
            setBackgroundColor(Color.WHITE)
            val fragmentContext = QzdContext.createBuilder()
                .setTarget(this@RecommendFragment)
                .build()
            val viewHolderHelper = ViewHolderHelper(fragmentContext)
            this@RecommendFragment.adapter = RecommendAdapter(viewHolderHelper, indicator)
            addItemDecoration(ItemDecoration(requireContext(), this@RecommendFragment.adapter))
            this.adapter = this@RecommendFragment.adapter
            overScrollMode = View.OVER_SCROLL_NEVER
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast holds because onCreateView returns the RecyclerView itself.
        val list = view as RecyclerView
        viewModel.eventFlow.onEach { event ->
            // The sections come back in any order; one that lands above the top row while the list
            // is still at its top would sit out of sight above it, so the list stays at its top.
            val atTop = !list.canScrollVertically(-1)
            when (event) {
                is InterestPageLoaded -> { if (event.data.hasEnoughEnterprises()) bindEnterpriseList(event.data) else adapter.removeInterestedEnterprise() }

                is DataLoaded -> {
                    adapter.setRegionalPanorama(event.data)
                    // The server's current essi and address values are copied into mapParams. The
                    // next patent dialog opens with them, and later reloads send them back.
                    event.data.data.essiHomeVO?.let {
                        mapParams.put("essi1", it.essi1)
                        mapParams.put("essi2", it.essi2)
                        mapParams.put("essi1_name", it.essi1_name)
                        mapParams.put("essi2_name", it.essi2_name)
                        mapParams.put("cityCode", it.address_code_city)
                        mapParams.put("provCode", it.address_code_prov)
                        mapParams.put("countyCode", it.address_code_dist)
                        mapParams.put("provName", it.address_name_prov)
                        mapParams.put("cityName", it.address_name_city)
                        mapParams.put("countyName", it.address_name_dist)
                    }
                }
                is ShowMessage -> adapter.updatePanoramaMessage(event.msg)
                is DataIntent -> {
                    // The helper's filters are cleared before its labels are read, and the labels
                    // are written into the data the adapter shows.
                    mapFilterHelper.clearFilters()
                    val data = event.data
                    data.setAddressName(mapFilterHelper.addressText())
                    data.setIndustryName(mapFilterHelper.industryText())
                    adapter.setObservationPlatform(data)
                }
                is ErrorIntent -> {
                    // A map parse failure shows a tip dialog built from the helper's content and
                    // resets the filter only once that dialog is dismissed. Other errors reset it
                    // at once.
                    if (event.throwable is MapParseException) {
                        MapTipDialog.FACTORY
                            .newInstance(mapFilterHelper.tipContent())
                            .apply { setOnDismissCallback { resetMapFilter() } }
                            .showSafely(childFragmentManager)
                    } else {
                        resetMapFilter()
                    }
                }
                is MoreBusinessList -> adapter.updateBusinessOpportunity(event.moreLink, event.data) {
                    // A logged-in user gets the page index that the adapter passes back. A guest
                    // is asked to log in under the section's label, and the section is refreshed
                    // without a request.
                    if (LoginProvider.isLoggedIn) viewModel.getBusinessEnterprise(it)
                    else {
                        trackAndLogin("APP首页-千企千面-推荐频道-商机推荐-换一换")
                        adapter.refreshBusinessOpportunity()
                    }
                }
                is ShowToast -> adapter.refreshBusinessOpportunity()
                is IndustryReportLoaded -> adapter.setIndustryReport(event.data)
                is ListIntent -> adapter.updateAchievements(event.moreLink, event.data) {
                    // Same login gate as the business section, applied to achievements.
                    if (LoginProvider.isLoggedIn) viewModel.getTechResult(it)
                    else {
                        trackAndLogin("APP首页-千企千面-推荐频道-成果推荐-换一换")
                        adapter.refreshAchievements()
                    }
                }
                is MoreHolderList -> adapter.updateExpertList(event.moreLink, event.data) {
                    // Same login gate again, applied to the expert list.
                    if (LoginProvider.isLoggedIn) viewModel.getExports(it)
                    else {
                        trackAndLogin("APP首页-千企千面-推荐频道-专家推荐-换一换")
                        adapter.refreshExpertList()
                    }
                }
                is MoreHolderListLoaded -> adapter.updateProjects(event.moreLink, event.data, provinceName, industryName)
                is ContentLoaded -> adapter.setExtraCard(event.data)
                is SelectedEnterpriseAdded -> handleFollowResult(event.data.result, event.selectEnterprise)
                is SelectEnterpriseIntent -> onCancelFollow(event.selectEnterprise)
                is AddInterestResult -> handleFollowResult(event.data.result, null, true)
                is ShowError -> ToastUtils.showShortToastIfNotEmpty(requireContext(), event.error ?: "")
                is SwitchEnterprise -> applyIntentionCompany(event.data)
                is ShowNotice -> adapter.showProjectError(event.msg) {
                    // The retry action reloads policy with the current queryParams and the refresh
                    // flag.
                    viewModel.getPolicy(queryParams, true)
                    adapter.showProjectLoading()
                }
            }
            // Runs after every event. Decorations are recomputed because sections may have
            // changed, and the list is pinned to its top if it was there. The report is posted, so
            // it runs after onViewCreated has set recommendReport, and it is skipped when the view
            // is gone.
            list.invalidateItemDecorations()
            if (atTop) list.scrollToPosition(0)
            this@RecommendFragment.view?.post { recommendReport.reportVisibleItems() }
        }.launchIn(getViewLifecycleScope())

        // Both filter listeners route by tag to the dialogs above. The region listener applies the
        // address and then sends the rest route with the map tag.
        adapter.setPatentFilterListener { tag -> openAddressDialog(tag) }
        adapter.setIndustryFilterListener { tag -> openIndustryDialog(tag) }
        adapter.setRegionSelectListener { params, address ->
            applyMapAddress(params, address)
            Router.openWithParams(
                Uri.parse("qzd://app/search/bridge/mapRollBack"),
                requireActivity(),
                "rest",
                "tag" to "tag_filter_map"
            )
        }
        // Created last, after collection has started. Event handlers read it only inside the
        // posted runnable.
        recommendReport = RecommendReport(list, adapter)
    }

    /**
     * Requests each section listed in indicator by its code, and paged sections start at page 0.
     * Beans with a null code and unknown codes are skipped. Cooperation partners and the
     * enterprise switch load whatever the indicators say, then setLoaded(true) is called.
     */
    override fun lazyLoad() {
        adapter.showEmptyIfNeeded()
        indicator.forEach { bean ->
            when (bean.code ?: return@forEach) {
                "recommend_achievements" -> viewModel.getTechResult(0)
                "recommend_experts" -> viewModel.getExports(0)
                "recommend_project" -> viewModel.getPolicy(queryParams)
                "recommend_business_opportunity" -> viewModel.getBusinessEnterprise(0)
                "industry_research_report" -> viewModel.getIndustryReport()
                "regional_innovation_panorama" -> viewModel.getLandaTraIndustry(mapParams)
                "enterprise_observation_platform" -> viewModel.getRegionMap(mapFilterHelper.regionParams())
                "interested_enterprise" -> viewModel.getInterest()
            }
        }
        viewModel.getCooperationPartners()
        loadEnterprises()
        setLoaded(true)
    }

    companion object {
        /**
         * Builds the only arguments that onCreate reads: params as JSON text, and the indicator
         * list under the key indicator.
         */
        fun newInstance(params: String, indicator: List<IndicatorBean>) = RecommendFragment().apply {
            arguments = bundleOf("params" to params, "indicator" to indicator)
        }
    }
}
