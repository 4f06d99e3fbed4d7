/*
 * Builds the patent search requests behind a filterable search screen. searchWithFilter takes
 * either a plain path or a visitor-counted path, and both end in searchPatents. searchPatents
 * merges filter, keyword and paging fields into one JSON POST and post-processes every returned
 * record before emitting the page. The constructor flags pick the endpoint (isOldSearchUrl), the
 * global key recording, the highlight clearing and the sourceType tagging.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.rallato.patent.search

import android.app.Application
import com.google.gson.Gson
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.common.loadVisitorCount
import com.rallato.clientapp.rallato.patent.search.bean.PatentInQueryBean
import com.rallato.clientapp.rallato.patent.search.bean.PatentRecommendVo
import com.rallato.clientapp.sensors.ScSearchReqEventParams
import com.rallato.greendao.history.SearchItem
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import app.config.LoginProvider
import filter.nav.FilterNavGroup
import network2.apiService
import network2.parseResponse
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import app.model.UiData
import okhttp3.MediaType
import okhttp3.RequestBody
import app.scheme.MonitorApi
import search2.AbstractFilterSearch
import app.util4.JsonUtils
import app.util4.StringUtils

class PatentSearchDataSource(
    private val fragment: PatentSearchFragment?,
    application: Application,
    private val isSaveSearchKeyToAll: Boolean,
    private val isItemRootClick: Boolean,
    private val isSelectModel: Boolean,
    private var isShowHighLight: Boolean,
    private var innerSearchType: String?,
    private val sensorUiInfo: UiData,
    private val isOldSearchUrl: Boolean,
    private val getMetadata: () -> HolderMetaData<*, *>,
    private val getApplicants: () -> List<String>,
) : AbstractFilterSearch<PatentInQueryBean>(application, 2) {

    /**
     * Sends a GET with no query parameters and stamps every recommended item with the current
     * innerSearchType before emitting the list.
     */
    fun loadRecommendations(pagingDataHelper: PagingDataHelper): Observable<List<HolderMetaDataProvider>> {
        val url = "/qzd-bff-ips/qzd/v1/patent/zhichan/PT/recommendList"
        return apiService().requestGet(url, emptyMap())
            .parseResponse(PatentRecommendVo.PatentRecommendWrapBean::class.java)
            .map { bean ->
                bean.data.forEach { item ->
                    item.sourceType = innerSearchType
                }
                bean.data
            }
    }

    override fun searchWithFilter(
        searchKey: String,
        enterpriseName: String?,
        eid: String?,
        filterGroupTitleBean: FilterNavGroup,
        pagingDataHelper: PagingDataHelper,
    ): Observable<out List<PatentInQueryBean>> {
        // True only when the helper is on its first page and LoginProvider reports a VIP user;
        // later pages always take the plain path.
        val noLoginState = pagingDataHelper.isFirstPage() && LoginProvider.provider.isVipUser()
        return if (noLoginState) {
            // The visitor-count id depends only on whether an enterprise name was supplied; null
            // and empty both count as absent.
            val noLoginQedid = if (enterpriseName.isNullOrEmpty()) "zl_001" else "qy_xq_002"
            // Zip runs both streams and drops the count, emitting only the patent list; an error
            // in either stream fails the whole search.
            Observable.zip(
                loadVisitorCount(noLoginQedid, pagingDataHelper),
                searchPatents(searchKey, enterpriseName, filterGroupTitleBean, pagingDataHelper),
                BiFunction<Int, List<PatentInQueryBean>, List<PatentInQueryBean>> { _, it ->
                    it
                },
            )
        } else {
            searchPatents(searchKey, enterpriseName, filterGroupTitleBean, pagingDataHelper)
        }
    }

    private fun searchPatents(
        searchKey: String,
        enterpriseName: String?,
        filterGroupTitleBean: FilterNavGroup,
        pagingDataHelper: PagingDataHelper,
    ): Observable<out List<PatentInQueryBean>> {
        val postContentParams = HashMap<String, Any>()
        // Filter fields go in first, so the keyword and enterprise name written after them replace
        // any same-named keys the filters set.
        PatentSearchFilters.putRequestParams(postContentParams, filterGroupTitleBean, isOldSearchUrl)
        postContentParams["content"] = searchKey
        if (!enterpriseName.isNullOrEmpty()) {
            postContentParams["enterpriseName"] = enterpriseName
        }
        pagingDataHelper.fillCurrentParams(postContentParams)
        val searchType = ScSearchReqEventParams().transformSearchType(fragment?.searchType ?: 0)
        val body = RequestBody.create(
            MediaType.parse("application/json;charset=utf-8"),
            StringUtils.orDefault(JsonUtils.toJson(postContentParams), "")
        )
        // isOldSearchUrl selects between the two search endpoints; the same flag is passed to the
        // filter builders so request fields match the endpoint.
        return apiService().requestPost(
            if (isOldSearchUrl) {
                "/qzd-bff-ips/qzd/v1/qixinbao/patent/searchLimit"
            } else {
                "/qzd-bff-ips/patent/search/list"
            },
            body
        ).parseResponse(PatentInQueryBean.PatentInQueryWrapperBean::class.java)
            .bindPaging(pagingDataHelper)
            .flatMap {
                // 神策埋点
                if (pagingDataHelper.isFirstPage()) {
                    // Tracking fires once per search, on the first page only, with the whole
                    // response wrapper.
                    fragment?.trackSearchEvent(it, searchKey, searchType)
                }

                //根据开关 是否显示高亮处理
                if (!isShowHighLight) {
                    it.data.records.forEach { item ->
                        item.refreshIsShowHighLight(isShowHighLight)
                    }
                }
                // Every record is tagged with the keyword, the UI tracking data and its own
                // getMetadata() result, because the provider is called once per item.
                it.data.records.forEach { item ->
                    // 处理metaData
                    if (innerSearchType == "PATENT_MONITOR_TYPE") {
                        item.sourceType = "PATENT_MONITOR_TYPE"
                    }
                    item.searchKey = searchKey
                    item.injectUiData(sensorUiInfo)
                    item.holderMetaData = getMetadata()
                }

                // fromArray with a single List argument emits that list as one item, so each page
                // arrives as one emission.
                Observable.fromArray(it.data.records)
            }
    }

    override fun saveSearchKey(searchKey: String): SearchItem? {
        // The key is recorded globally only when the flag is set, but the parent save always runs
        // and its result is returned.
        if (isSaveSearchKeyToAll) recordSearchKey(searchKey)
        return super.saveSearchKey(searchKey)
    }

    override fun observeFilterGroups(): Observable<FilterNavGroup> {
        return PatentSearchFilters.fetchApplicantFilters(isOldSearchUrl)
    }

    fun addPatentMonitor(bean: PatentInQueryBean): Observable<String?> {
        val postContentParams = HashMap<String, String>()
        // Null bean fields become empty strings, so all six keys are always present in the JSON
        // body.
        postContentParams["type"] = StringUtils.orDefault(bean.type, "")
        postContentParams["app_num"] = StringUtils.orDefault(bean.app_num, "")
        postContentParams["cur_status"] = StringUtils.orDefault(bean.cur_status, "")
        postContentParams["last_status"] = StringUtils.orDefault(bean.last_status, "")
        postContentParams["patent_name"] = StringUtils.orDefault(bean.patent_name, "")
        postContentParams["patent_person"] = StringUtils.orDefault(bean.patent_person, "")

        val postContentString = Gson().toJson(postContentParams)
        val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), postContentString)

        val m = apiService().requestPost("/qzd-bff-ips/patent/monitor/addPatentMonitor", body)
            .parseResponse(StringBean::class.java)
            .map {
                it.data
            }
        return m
    }

    fun getApplyInfo(applyCode: String): Observable<String> {
        // Delegates to MonitorApi.cancelPatentMonitor with the given code and returns its
        // Observable unchanged.
        return MonitorApi.cancelPatentMonitor(applyCode)
    }
}
