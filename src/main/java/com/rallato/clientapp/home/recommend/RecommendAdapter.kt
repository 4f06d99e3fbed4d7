/*
 * Drives a RecyclerView home feed whose rows are HolderMetaDataProvider objects. Each section's
 * state lives in its own nullable field. Most setters change that field, then call buildItems to
 * flatten the sections in indicator order and submitItems to diff the result against the shown
 * list. Smaller updates find an already shown object with items.indexOf and rebind only that row.
 * View types and holder creation go through HolderTypeResolverRegistry, and filter, search and map
 * events are passed to listener lambdas that the host registers.
 */
package com.rallato.clientapp.home.recommend

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.home.recommend2.RecommendCardState
import app.home.recommend2.trackCardShow
import recommend.business.BusinessRecommendSection
import recommend.business.reportShowOnce
import com.rallato.clientapp.home.home.indicator.IndicatorBean
import com.rallato.clientapp.home.recommend.business.BusinessEnterprise
import com.rallato.clientapp.home.recommend.interest.Enterprise
import com.rallato.clientapp.home.recommend.switch_.SwitchRecommendEnterprise
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderTypeResolverRegistry
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseRecyclerViewHolder
import app.home.recommend3.ExpertListData
import app.home.recommend3.trackRecommendExposure
import recommend.holder.RefreshTitleBean
import app.home.recommend.CooperationPartners
import app.home.recommend.InterestEnterprise as InterestEnterpriseItem
import app.home.industry.IndustryReportItem
import recommend.mapstyle.MapStyle
import recommend.mapstyle.isCountyLevelCity
import recommend.mapstyle.isSpecialRegion
import recommend.mapstyle.parseMapStyle
import observation.EnterpriseObservationData
import org.json.JSONObject
import app.landatra.PatentRegionalReport
import app.placeholder.ErrorOrEmptyItem
import app.placeholder.LoadingItem
import app.home.policy.PolicyPatchState
import app.home.policy.trackPolicyButtonClick
import app.home.policy.trackPolicyExposure

/**
 * mViewHolderHelper is passed to every holder the registry creates. The order and codes of
 * indicators decide which sections appear and where; an indicator whose code matches no constant
 * below adds nothing.
 */
class RecommendAdapter(
    private val mViewHolderHelper: ViewHolderHelper,
    private val indicators: List<IndicatorBean>
) : RecyclerView.Adapter<BaseRecyclerViewHolder<HolderMetaDataProvider>>() {

    /**
     * Rows currently shown. submitItems replaces the whole list. removeInterestedEnterprise and
     * showEmptyIfNeeded edit it in place and notify without a diff.
     */
    private var items: MutableList<HolderMetaDataProvider> = mutableListOf()

    /**
     * Per-section state objects. Null means the section was never supplied, and buildItems leaves
     * it out. Because the same objects are reused across rebuilds, indexOf on items can find their
     * rows for targeted rebinds.
     */
    private var switchEnterprise: SwitchRecommendEnterprise? = null
    private var interestedEnterprise: InterestEnterpriseItem? = null
    private var industryReport: IndustryReportItem? = null
    private var projectRecommend: PolicyPatchState? = null
    private var regionalPanorama: PatentRegionalReport? = null
    private var expertList: ExpertListData? = null
    private var achievements: RecommendCardState? = null
    private var businessOpportunity: BusinessRecommendSection? = null
    private var observationPlatform: EnterpriseObservationData? = null
    private var extraCard: CooperationPartners? = null

    /** 地区筛选点击回调 */
    private var regionFilterListener: ((String) -> Unit)? = null
    /** 行业筛选点击回调 */
    private var industryFilterListener: ((String) -> Unit)? = null
    /** 区域选择回调 */
    private var regionSelectListener: ((JSONObject, String) -> Unit)? = null

    override fun getItemCount(): Int = items.size

    /**
     * The row's holderMetaData is mapped to a view type by the registry, and onCreateViewHolder
     * maps that type back to a holder.
     */
    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)
        return if (position < 0) {
            HolderTypeResolverRegistry.viewTypeOf(items[0].holderMetaData)
        } else {
            HolderTypeResolverRegistry.viewTypeOf(items[position].holderMetaData)
        }
    }

    override fun onBindViewHolder(holder: BaseRecyclerViewHolder<HolderMetaDataProvider>, position: Int) {
        holder.update(items[position])
    }

    /**
     * A non-empty payloads list carries what was passed to notifyItemChanged: Unit from
     * refreshRegionalPanorama or a message String from updatePanoramaMessage. The holder decides
     * how to apply it.
     */
    override fun onBindViewHolder(
        holder: BaseRecyclerViewHolder<HolderMetaDataProvider>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder.update(items[position], payloads)
    }

    /**
     * The registry builds a wrapper from the view type, the parent and the shared helper. The
     * RecyclerView holder inside that wrapper is what the adapter returns.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<HolderMetaDataProvider> {
        val holder = HolderTypeResolverRegistry.createHolderByHolderBean<HolderMetaDataProvider>(
            viewType, parent, mViewHolderHelper
        )
        val recyclerViewHolder = holder.recyclerViewHolder
        holder.initTask
        return recyclerViewHolder
    }

    /**
     * Attach, detach and recycle events are each forwarded to the holder after the superclass
     * call, so a holder can tie its own work to these stages.
     */
    override fun onViewAttachedToWindow(holder: BaseRecyclerViewHolder<HolderMetaDataProvider>) {
        super.onViewAttachedToWindow(holder)
        holder.onAttached()
    }

    override fun onViewDetachedFromWindow(holder: BaseRecyclerViewHolder<HolderMetaDataProvider>) {
        super.onViewDetachedFromWindow(holder)
        holder.onDetached()
    }

    override fun onViewRecycled(holder: BaseRecyclerViewHolder<HolderMetaDataProvider>) {
        super.onViewRecycled(holder)
        holder.onRecycled()
    }

    /**
     * 当前列表数据
     */
    val data: List<HolderMetaDataProvider>
        get() = items

    // 切换推荐企业
    fun setSwitchEnterprise(data: SwitchRecommendEnterprise) {
        // Rebuilding puts this card first, ahead of every indicator section, whatever the
        // indicator order.
        this.switchEnterprise = data
        data.holderMetaData
        submitItems(buildItems())
    }

    // 感兴趣的企业
    fun setInterestedEnterprise(data: InterestEnterpriseItem) {
        // The card is placed where the interested_enterprise indicator appears, and its title is
        // overwritten with that indicator's name.
        this.interestedEnterprise = data
        data.holderMetaData
        submitItems(buildItems())
    }

    // 行业研究报告
    fun setIndustryReport(industryReport: IndustryReportItem) {
        // Reports with fewer than three entries are stored as null, so the next rebuild drops the
        // section even if an earlier report was shown. For example, 2 entries give null and 3 are
        // kept.
        this.industryReport = when {
            industryReport.items.isEmpty() -> null
            industryReport.items.size < 3 -> null
            else -> industryReport
        }
        submitItems(buildItems())
    }

    // 检索筛选地区监听
    fun setPatentFilterListener(listener: ((String) -> Unit)?) {
        // The String passed to this listener is a tracking tag that tells which card triggered the
        // region filter: patent, policy or map. The industry listener below works the same way.
        this.regionFilterListener = listener
    }

    // 检索筛选行业监听
    fun setIndustryFilterListener(listener: ((String) -> Unit)?) {
        this.industryFilterListener = listener
    }

    // 区域检索筛选监听
    fun setRegionSelectListener(listener: ((JSONObject, String) -> Unit)?) {
        // Receives a JSONObject of region parameters and a display name. Both the observation
        // search action and map region clicks call it.
        this.regionSelectListener = listener
    }

    // 检索监听: 点击 "地区筛选" / "行业筛选"
    fun setRegionalPanorama(data: PatentRegionalReport) {
        this.regionalPanorama = data
        // The callback is reassigned on each call, so only the latest panorama object forwards
        // filter taps. Tag 0 means region and 1 means industry.
        data.apply {
            callback = { which ->
                onPatentFilterTag(which)
            }
        }
        submitItems(buildItems())
    }

    // 项目推荐
    fun updateProjects(moreLink: String, data: List<HolderMetaDataProvider>, address: String, industry: String?) {
        // The existing state object is reused, which keeps its identity stable for indexOf and the
        // diff. A new object takes pageCount from the first row's viewType. trackExposure and
        // isRecommendListType later compare view types against that pageCount.
        val projectRecommend = projectRecommend ?: PolicyPatchState().apply {
            if (data.isNotEmpty()) {
                pageCount = data[0].holderMetaData.viewType
            }
        }
        projectRecommend.moreItem.url = moreLink
        projectRecommend.items = data
        // In buildItems, selectedIndex 0 shows the data rows, 1 a loading row and 2 an error row.
        // Resetting it to 0 and clearing refreshCallback leaves any earlier loading or error
        // state.
        projectRecommend.selectedIndex = 0
        projectRecommend.refreshCallback = null
        projectRecommend.titleItem.apply {
            subtitle = address
            description = industry
            // These click lambdas capture this state object, so tracking reports against the same
            // instance that is shown.
            onLeftClick = {
                onRegionFilterClick(projectRecommend, it)
            }
            onRightClick = {
                onIndustryFilterClick(projectRecommend, it)
            }
        }
        this.projectRecommend = projectRecommend
        submitItems(buildItems())
    }

    // 项目推荐地区
    fun updateProjectAddress(address: String) {
        // Edits the title row in place and rebinds only that row. Nothing happens if projects were
        // never set or the title row is not in the current list.
        projectRecommend?.titleItem?.apply {
            this.subtitle = address
            // 更新单项
            val index = items.indexOf(this)
            if (index >= 0) {
                notifyItemChanged(index)
            }
        }
    }

    // 项目推荐行业
    fun updateProjectName(name: String?) {
        projectRecommend?.titleItem?.apply {
            this.description = name
            // 更新单项
            val index = items.indexOf(this)
            if (index >= 0) {
                notifyItemChanged(index)
            }
        }
    }

    // 项目推荐显示Loading
    fun showProjectLoading() {
        // After this, buildItems emits the title, one LoadingItem and the more row. Nothing
        // happens if projects were never set.
        projectRecommend?.apply {
            this.selectedIndex = 1
            this.items = null
            submitItems(buildItems())
        }
    }

    // 项目推荐显示异常
    fun showProjectError(msg: String, errorCall: () -> Unit) {
        projectRecommend?.apply {
            // Branch 2 makes buildItems create a fresh ErrorOrEmptyItem whose retryAction is
            // errorCall. The current items stay stored but are not shown.
            this.selectedIndex = 2
            this.refreshCallback = errorCall
            submitItems(buildItems())
        }
    }

    // 刷新区域创新全景
    fun refreshRegionalPanorama() {
        // Rebinds the panorama row with Unit as payload, so the payload overload of
        // onBindViewHolder receives it.
        regionalPanorama?.let { item ->
            val index = items.indexOf(item)
            if (index >= 0) {
                notifyItemChanged(index, Unit)
            }
        }
    }

    // 专家列表
    fun refreshExpertList() {
        // Hides the refresh indicator on the expert header and rebinds that row if it is shown.
        expertList?.apply {
            refreshHeader(header, false)
        }
    }

    /**
     * index grows by one on every call, including the first. The load-more lambda reports the
     * current index, so two updates leave it at its default plus two.
     */
    fun updateBusinessOpportunity(moreLink: String, data: List<BusinessEnterprise>, refreshCall: ((Int) -> Unit)?) {
        val item = businessOpportunity ?: BusinessRecommendSection()
        item.enterprises = data
        item.moreButton.url = moreLink
        item.index++
        item.titleHolder.apply {
            // Hides the header's refresh indicator for the new data. onRefresh is then reassigned
            // so that load-more uses the latest refreshCall.
            refreshHeader(this, false)
            onRefresh = {
                onBusinessLoadMore(item, refreshCall)
            }
        }
        this.businessOpportunity = item
        submitItems(buildItems())
    }

    // 专家推荐
    fun updateExpertList(moreLink: String, data: List<HolderMetaDataProvider>, refreshCall: ((Int) -> Unit)) {
        // A new expert state takes its position from the first row's viewType. pageIndex is the
        // counter that onExpertLoadMore passes to refreshCall.
        val item = expertList ?: ExpertListData().apply {
            if (data.isNotEmpty()) {
                position = data[0].holderMetaData.viewType
            }
        }
        item.items = data
        item.footer.url = moreLink
        item.pageIndex += 1
        item.header.apply {
            refreshHeader(this, false)
            onRefresh = {
                onExpertLoadMore(item, refreshCall, item)
            }
        }
        this.expertList = item
        submitItems(buildItems())
    }

    // 重置推荐商机的刷新状态
    fun refreshBusinessOpportunity() {
        businessOpportunity?.apply {
            refreshHeader(titleHolder, false)
        }
    }

    // 列表末尾的附加卡片
    fun setExtraCard(data: CooperationPartners) {
        this.extraCard = data
        data.holderMetaData
        submitItems(buildItems())
    }

    // 推荐成果
    fun updateAchievements(moreLink: String, data: List<HolderMetaDataProvider>, refreshCall: ((Int) -> Unit)?) {
        // For achievements, selectedIndex holds the first row's viewType and position is the page
        // counter passed to refreshCall on load-more.
        val state = achievements ?: RecommendCardState().apply {
            if (data.isNotEmpty()) {
                selectedIndex = data[0].holderMetaData.viewType
            }
        }
        state.items = data
        state.position += 1
        state.moreButton.url = moreLink
        state.refreshButton.apply {
            refreshHeader(this, false)
            onRefresh = {
                onAchievementsLoadMore(state, refreshCall, state)
            }
        }
        achievements = state
        submitItems(buildItems())
    }

    /**
     * 以消息为 payload 局部刷新区域创新全景
     */
    fun updatePanoramaMessage(msg: String) {
        // Does nothing without panorama data. Otherwise the message goes to the holder as the
        // payload of a partial rebind.
        val item = regionalPanorama ?: return
        val index = items.indexOf(item)
        if (index >= 0) {
            notifyItemChanged(index, msg)
        }
    }

    /**
     * Copies region and essi values from json into the panorama's nested essiHomeVO, for example
     * json key cityCode into address_code_city. No notify call follows, so the row shows the
     * change only the next time it is bound.
     */
    fun updateEssiFromJson(json: JSONObject) {
        regionalPanorama?.data?.apply {
            essiHomeVO?.apply {
                essi1 = json.optString("essi1")
                essi2 = json.optString("essi2")
                essi1_name = json.optString("essi1_name")
                essi2_name = json.optString("essi2_name")
                address_code_city = json.optString("cityCode")
                address_code_dist = json.optString("countyCode")
                address_code_prov = json.optString("provCode")
                address_name_prov = json.optString("provName")
                address_name_city = json.optString("cityName")
                address_name_dist = json.optString("countyName")
            }
        }
    }

    // 重置推荐成果的刷新状态
    fun refreshAchievements() {
        achievements?.apply {
            refreshHeader(refreshButton, false)
        }
    }

    fun trackExposure(viewType: Int, pageName: String) {
        // The first section whose stored view type field equals viewType wins, checked in this
        // order: project (pageCount), expert (position), achievement (selectedIndex), business
        // (viewType). If none match, nothing is reported.
        if (projectRecommend?.pageCount == viewType) {
            projectRecommend?.trackPolicyExposure(pageName)
        } else if (expertList?.position == viewType) {
            expertList?.let { it.trackRecommendExposure(pageName) }
        } else if (achievements?.selectedIndex == viewType) {
            achievements?.let { it.trackCardShow(pageName) }
        } else if (businessOpportunity?.viewType == viewType) {
            businessOpportunity?.reportShowOnce(pageName)
        }
    }

    fun isEmptyOrError(): Boolean {
        // Only the first row is checked. A list that starts with a real row counts as filled even
        // if a placeholder appears later.
        if (items.isEmpty()) return true
        return items[0] is LoadingItem || items[0] is ErrorOrEmptyItem
    }

    // 是否为成果、专家或项目列表的 viewType
    fun isRecommendListType(type: Int?): Boolean {
        // A null type also matches any of these sections that was never created, because the safe
        // call then yields null and null == null is true.
        return achievements?.selectedIndex == type ||
                expertList?.position == type ||
                projectRecommend?.pageCount == type
    }

    /**
     * 删除感兴趣的企业部分
     */
    fun removeInterestedEnterprise() {
        // Removes a row only when the interest card sits at position 1, right after one leading
        // row. The field stays set, so the next buildItems adds the card back.
        if (items.size <= 1) return
        if (items[1] !is InterestEnterpriseItem) return
        items.removeAt(1)
        notifyItemRemoved(1)
    }

    /**
     * Sets isConcern to 1 on every listed enterprise. The row is rebound only if the card is
     * currently shown; without a stored card nothing happens.
     */
    fun markAllConcerned() {
        val interestEnterprise = interestedEnterprise ?: return
        val enterprises = interestEnterprise.list
        enterprises.forEach {
            it.isConcern = 1
        }
        val row = items.indexOf(interestEnterprise)
        if (row < 0) {
            return
        }
        notifyItemChanged(row)
    }

    fun markConcerned(data: Enterprise) {
        val interestEnterprise = interestedEnterprise ?: return
        data.isConcern = 1
        // isConcern is set on the passed object first. The list slot is replaced only when an
        // equal element is found by equals, so an unlisted object is changed but not inserted.
        val index = interestEnterprise.list.indexOf(data)
        if (index >= 0) {
            interestEnterprise.list[index] = data
        }
        val row = items.indexOf(interestEnterprise)
        if (row < 0) {
            return
        }
        notifyItemChanged(row)
    }

    fun markUnconcerned(data: Enterprise) {
        val interestEnterprise = interestedEnterprise ?: return
        // Same flow as markConcerned, with isConcern set to 0.
        data.isConcern = 0
        val index = interestEnterprise.list.indexOf(data)
        if (index >= 0) {
            interestEnterprise.list[index] = data
        }
        val row = items.indexOf(interestEnterprise)
        if (row < 0) {
            return
        }
        notifyItemChanged(row)
    }

    /**
     * 列表为空时显示加载项
     */
    fun showEmptyIfNeeded() {
        // Adds one LoadingItem only when the list is empty, and returns early if a loading row is
        // already first. It uses notifyDataSetChanged instead of the diff.
        if (items.firstOrNull() is LoadingItem) return
        if ( items.isEmpty()) {
            items.clear()
            items.add(LoadingItem())
            notifyDataSetChanged()
        }
    }

    fun updateObservationAddress(address: String, doNotShowLoading: Boolean) {
        observationPlatform?.setAddress(address)
        // doNotShowLoading true passes null as the loading state and false passes 0. notifyItemFor
        // then rebinds the row, or does nothing when the platform is null or not shown.
        observationPlatform?.setLoadingState(if (doNotShowLoading) null else 0)
        notifyItemFor(observationPlatform)
    }

    fun updateObservationIndustry(industry: String, doNotShowLoading: Boolean) {
        observationPlatform?.setIndustry(industry)
        observationPlatform?.setLoadingState(if (doNotShowLoading) null else 0)
        notifyItemFor(observationPlatform)
    }

    /**
     * Wires three callbacks: a tag click goes to the map filter listeners, search goes to
     * dispatchObservationSelect, and a region select goes to handleMapRegionClick, whose Boolean
     * is the select lambda's result.
     */
    fun setObservationPlatform(data: EnterpriseObservationData) {
        val item = data.also {
            it.setOnTagClick { tag ->
                onMapFilterTag(tag)
            }
            it.setOnSearch {
                dispatchObservationSelect(it)
            }
            it.setOnSelect { id, address ->
                handleMapRegionClick(it, id, address)
            }
        }
        observationPlatform = item
        submitItems(buildItems())
    }

    private fun dispatchObservationSelect(data: EnterpriseObservationData) {
        // A new JSONObject holds the same top-level entries, so the removals below leave
        // data.params unchanged.
        val params = JSONObject()
        data.params.keys().forEach {
            params.put(it, data.params.opt(it))
        }
        // Both codes are put again as strings. industryCode2 is read from the key industry_code_2,
        // so both spellings end up in the output when that key exists.
        params.put("industryCode1", data.params.optString("industryCode1"))
        params.put("industryCode2", data.params.optString("industry_code_2"))
        // 地图模式
        var addressName = ""
        // Drops the finest region level the style carries and names the next coarser one. District
        // styles drop dist and use cityName; ZhiXiaCityStyle and UnsupportedStyle drop city and
        // use provinceName; overseas and province-only styles drop province and city and use a
        // fixed label. Any other style returns without calling the listener.
        when (parseMapStyle(data.params)) {
            is MapStyle.District, is MapStyle.ZhiXiaCityDistrict, is MapStyle.ZhiXiaCountyNext -> {
                addressName = params.optString("cityName")
                params.remove("distName")
                params.remove("distCode")
            }
            MapStyle.ZhiXiaCityStyle, MapStyle.UnsupportedStyle -> {
                addressName = params.optString("provinceName")
                params.remove("cityName")
                params.remove("cityCode")
            }
            MapStyle.OverseasStyle, MapStyle.ProvinceOnlyStyle -> {
                addressName = "全国"
                params.remove("provinceName")
                params.remove("provinceCode")
                params.remove("cityName")
                params.remove("cityCode")
            }
            else -> {return}
        }
        regionSelectListener?.invoke(params, addressName)
    }

    /**
     * Adds the clicked region one level below what the current style holds, then calls the
     * listener and marks the params with isClickMap. It returns true only when the listener was
     * called.
     */
    private fun handleMapRegionClick(data: EnterpriseObservationData, id: String, name: String): Boolean {
        val params = JSONObject()
        data.params.keys().forEach {
            params.put(it, data.params.opt(it))
        }

        params.put("industryCode1", data.params.optString("industryCode1"))
        params.put("industryCode2", data.params.optString("industry_code_2"))

        // 地图模式
        var dispatchUpdate = false
        val style = parseMapStyle(data.params)
        if (style == MapStyle.UnknownStyle) {
            params.put("provinceName", name)
            // The province code is the clicked id with four zeros appended, so id 34 becomes
            // 340000.
            params.put("provinceCode", "${id}0000")
            // 直辖市同时带上市级编码
            when (name) {
                "北京市" -> {
                    params.put("cityName", name)
                    params.put("cityCode", "110100")
                }
                "天津市" -> {
                    params.put("cityName", name)
                    params.put("cityCode", "120100")
                }
                "重庆市" -> {
                    params.put("cityName", name)
                    params.put("cityCode", "500100")
                }
            }
            dispatchUpdate = true
        } else if (style == MapStyle.OverseasStyle) {
            val provinceName = params.optString("provinceName")
            val specialRegion = isSpecialRegion(provinceName)
            // For a special region nothing is added, the listener is not called, and the method
            // returns false.
            dispatchUpdate = !specialRegion
            if (specialRegion.not()) {
                params.put("countyName", name)
                params.put("countyCode", id)
            }
        } else if (style == MapStyle.ProvinceOnlyStyle) {
            params.put("cityName", name)
            params.put("cityCode", id)
            dispatchUpdate = true
        } else if (style == MapStyle.UnsupportedStyle) {
            val cityName = params.optString("cityName")
            val countyCityStyle = isCountyLevelCity(cityName)
            // The same rule applies one level down: a county-level city adds no county and returns
            // false.
            dispatchUpdate = !countyCityStyle
            if (countyCityStyle.not()) {
                params.put("countyName", name)
                params.put("countyCode", id)
            }
        } else if (style == MapStyle.ZhiXiaCityStyle) {
            params.put("countyName", name)
            params.put("countyCode", id)
            dispatchUpdate = true
        } else {
            dispatchUpdate = false
        }
        if (dispatchUpdate) {
            params.put("isClickMap", true)
            regionSelectListener?.invoke(params, name)
        }
        return dispatchUpdate
    }

    /**
     * Builds a fresh list each time: the switch card, then sections in indicator order, then the
     * extra card. Titles are overwritten on the stored objects with the indicator name, or an
     * empty string when it is null. A code listed twice adds the same objects twice.
     */
    private fun buildItems(): ArrayList<HolderMetaDataProvider> {
        val result = ArrayList<HolderMetaDataProvider>()
        switchEnterprise?.also {
            result.add(it)
        }
        for (indicator in indicators) {
            when(indicator.code) {
                // 推荐项目
                CODE_RECOMMEND_PROJECT -> {
                    projectRecommend?.also { item ->
                        item.titleItem.title = indicator.name ?: ""
                        result.add(item.titleItem)
                        // The title and more rows always frame the body. The selectedIndex values
                        // are: 0 adds the rows (none if items is null), 1 adds a LoadingItem, 2
                        // adds an ErrorOrEmptyItem, and any other value adds no body.
                        when(item.selectedIndex) {
                            0 -> {
                                item.items?.also {
                                    result.addAll(it)
                                }
                            }
                            1 -> {
                                result.add(LoadingItem())
                            }
                            2 -> {
                                val errorItem = ErrorOrEmptyItem("数据获取失败！点击重试").apply {
                                    // projectRecommend here is the same object as item. The retry
                                    // action is whatever showProjectError stored most recently.
                                    retryAction = projectRecommend?.refreshCallback
                                }
                                result.add(errorItem)
                            }
                        }
                        result.add(item.moreItem)
                    }
                }
                // 推荐成果
                CODE_RECOMMEND_ACHIEVEMENTS -> {
                    achievements?.also { item ->
                        if (item.items.isNullOrEmpty()) {
                            return@also
                        }
                        item.refreshButton.title = indicator.name ?: ""
                        result.add(item.refreshButton)
                        item.items?.also { subItems ->
                            result.addAll(subItems)
                        }
                        result.add(item.moreButton)
                    }
                }
                // 行业研究报告
                CODE_INDUSTRY_RESEARCH_REPORT -> {
                    industryReport?.also {
                        it.title = indicator.name ?: ""
                        result.add(it)
                    }
                }
                // 区域创新全景
                CODE_REGIONAL_INNOVATION_PANORAMA -> {
                    regionalPanorama?.also {
                        it.title = indicator.name ?: ""
                        result.add(it)
                    }
                }
                // 感兴趣的企业
                CODE_INTERESTED_ENTERPRISE -> {
                    interestedEnterprise?.also {
                        it.title = indicator.name ?: ""
                        result.add(it)
                    }
                }
                // 推荐商机
                CODE_RECOMMEND_BUSINESS_OPPORTUNITY -> {
                    val value = businessOpportunity?.run {
                        // The business section appears only with at least one enterprise. A
                        // missing section or a null list gives 0 and is skipped.
                        enterprises?.size ?: 0
                    } ?: 0
                    if (value > 0) {
                        businessOpportunity?.also { item ->
                            item.titleHolder.title = indicator.name ?: ""
                            result.add(item.titleHolder)
                            item.enterprises?.also { subItems ->
                                result.addAll(subItems)
                            }
                            result.add(item.moreButton)
                        }
                    }
                }
                // 专家推荐
                CODE_RECOMMEND_EXPERTS -> {
                    expertList?.also { item ->
                        if (item.items.isNullOrEmpty()) {
                            return@also
                        }
                        item.header.title = indicator.name ?: ""
                        result.add(item.header)
                        item.items?.also { subItems ->
                            result.addAll(subItems)
                        }
                        result.add(item.footer)
                    }
                }
                // 企业观察平台
                CODE_ENTERPRISE_OBSERVATION_PLATFORM -> {
                    observationPlatform?.also {
                        it.setName(indicator.name ?: "")
                        result.add(it)
                    }
                }
                else -> {
                    // do nothing
                }
            }
        }
        // 附加卡片显示在最后
        extraCard?.also {
            result.add(it)
        }
        return result
    }

    /**
     * Rebinds the row holding data, matched by indexOf. It does nothing for null or for objects
     * not currently in the list.
     */
    private fun notifyItemFor(data: Any?) {
        val index = items.indexOf(data)
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    /**
     * Tag 0 goes to the region listener and 1 to the industry listener; other values are ignored.
     * The patent, policy and map entry points share these two listeners and differ only in the
     * tracking tag.
     */
    private fun onPatentFilterTag(tag: Int) {
        when (tag) {
            0 -> regionFilterListener?.invoke(TRACK_TAG_FILTER_PATENT)
            1 -> industryFilterListener?.invoke(TRACK_TAG_FILTER_PATENT)
        }
    }

    private fun onRegionFilterClick(policyPatchState: PolicyPatchState, view: View) {
        regionFilterListener?.invoke(TRACK_TAG_FILTER_POLICY)
        // Tracking receives the button label and the class name of the view's context as the page
        // name.
        policyPatchState.trackPolicyButtonClick("地区筛选", view.context.javaClass.name)
    }

    private fun onIndustryFilterClick(policyPatchState: PolicyPatchState, view: View) {
        industryFilterListener?.invoke(TRACK_TAG_FILTER_POLICY)
        policyPatchState.trackPolicyButtonClick("行业筛选", view.context.javaClass.name)
    }

    private fun onMapFilterTag(tag: Int) {
        when (tag) {
            0 -> regionFilterListener?.invoke(TRACK_TAG_FILTER_MAP)
            1 -> industryFilterListener?.invoke(TRACK_TAG_FILTER_MAP)
        }
    }

    /**
     * Shows the header's refresh indicator, then requests the page held in item.index.
     * refreshBusinessOpportunity or the next updateBusinessOpportunity hides the indicator again.
     */
    private fun onBusinessLoadMore(item: BusinessRecommendSection, callback: ((Int) -> Unit)?) {
        refreshHeader(item.titleHolder, true)
        callback?.invoke(item.index)
    }

    /**
     * The expert and achievement variants follow the same steps, reading pageIndex or position
     * from the provider argument.
     */
    private fun onExpertLoadMore(item: ExpertListData, callback: (Int) -> Unit, provider: ExpertListData) {
        refreshHeader(item.header, true)
        callback.invoke(provider.pageIndex)
    }

    private fun onAchievementsLoadMore(item: RecommendCardState, callback: ((Int) -> Unit)?, provider: RecommendCardState) {
        refreshHeader(item.refreshButton, true)
        callback?.invoke(provider.position)
    }

    /**
     * The header object is itself a row in items. Setting the flag and rebinding that row updates
     * the visible indicator, and nothing is rebound if the header is not shown.
     */
    private fun refreshHeader(item: RefreshTitleBean, state: Boolean) {
        item.showRefresh = state
        val index = items.indexOf(item)
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    /**
     * The diff is computed against the old list before the swap. The swap must happen before
     * dispatchUpdatesTo, so that the getItemCount calls and binds triggered by the dispatch read
     * the new list. calculateDiff runs on the calling thread.
     */
    private fun submitItems(items: java.util.ArrayList<HolderMetaDataProvider>) {
        val diffResult = DiffUtil.calculateDiff(DiffCallback(this.items, items))
        this.items = items
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * Section rows are the same objects in the old and new lists, so changes made to them in
     * place, such as new titles, compare as equal here. Those changes reach the screen only
     * through the explicit notifyItemChanged calls.
     */
    private class DiffCallback(
        private val oldItems: List<HolderMetaDataProvider>,
        private val newItems: List<HolderMetaDataProvider>,
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size

        /**
         * Two rows count as the same item when their class and viewType match. For example, a
         * LoadingItem built fresh in each pass matches the previous one at the same spot.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]
            return oldItem::class.java == newItem::class.java &&
                    oldItem.holderMetaData.viewType == newItem.holderMetaData.viewType
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }

    /**
     * The CODE values are compared with IndicatorBean.code in buildItems. The TRACK values tell
     * the filter listeners which card raised the event.
     */
    private companion object {
        const val CODE_REGIONAL_INNOVATION_PANORAMA = "regional_innovation_panorama"
        const val CODE_RECOMMEND_PROJECT = "recommend_project"
        const val CODE_INDUSTRY_RESEARCH_REPORT = "industry_research_report"
        const val CODE_RECOMMEND_ACHIEVEMENTS = "recommend_achievements"
        const val CODE_RECOMMEND_BUSINESS_OPPORTUNITY = "recommend_business_opportunity"
        const val CODE_ENTERPRISE_OBSERVATION_PLATFORM = "enterprise_observation_platform"
        const val CODE_INTERESTED_ENTERPRISE = "interested_enterprise"
        const val CODE_RECOMMEND_EXPERTS = "recommend_experts"

        const val TRACK_TAG_FILTER_PATENT = "tag_filter_patent"
        const val TRACK_TAG_FILTER_POLICY = "tag_filter_policy"
        const val TRACK_TAG_FILTER_MAP = "tag_filter_map"
    }

}
