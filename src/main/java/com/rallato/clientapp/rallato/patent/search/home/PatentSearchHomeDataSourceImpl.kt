/*
 * Fetches patent home data over HTTP. Industry types come from the app config key
 * TRADE_PATENT_INDUSTRY and filter groups from PatentSearchFilters. Searches are posted as a JSON
 * body to the searchLimit endpoint. searchPatents builds one parameter map from the filter group,
 * the industry arguments and the current page. It then binds the response to pagingDataHelper
 * before it returns the records.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.rallato.patent.search.home

import filter.nav.FilterNavGroup
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.common.common.dictionary.DictionaryApi
import com.rallato.clientapp.rallato.SearchHolderFactories
import com.rallato.clientapp.rallato.patent.search.PatentSearchFilters
import com.rallato.clientapp.rallato.patent.search.bean.PatentInQueryBean
import com.rallato.clientapp.rallato.trademark.search.bean.TradeTypeBean
import io.reactivex.Observable
import app.util4.JsonUtils
import app.util4.StringUtils
import network2.HttpClient
import okhttp3.MediaType
import okhttp3.RequestBody
import op.BaseModel
import java.util.HashMap

/**
 * 专利首页
 */
class PatentSearchHomeDataSourceImpl : BaseModel(), PatentSearchHomeDataSource {
    override fun loadTradeTypes(): Observable<List<TradeTypeBean>> {
        // Unwraps the response wrapper and emits only its data list.
        return HttpClient.parseResponse(DictionaryApi.getAppConfig("TRADE_PATENT_INDUSTRY"), TradeTypeBean.TradeTypeWrapBean::class.java).map { it.data }
    }

    override fun loadFilterGroups(): Observable<FilterNavGroup> {
        return PatentSearchFilters.fetchDefaultFilters()
    }

    override fun searchPatents(
            filterGroupTitleBean: FilterNavGroup,
            pagingDataHelper: PagingDataHelper,
            industryCode: String?,
            industry2: String?,
            industry3: String?
    ): Observable<out List<PatentInQueryBean>> {
        val map: HashMap<String, Any> = HashMap()
        PatentSearchFilters.putFilterParams(map, filterGroupTitleBean)
        // A null industryCode adds neither recommend_type nor industry; "key1" gives
        // recommend_type "1", "key2" gives "2", and any other code, for example "A01", goes under
        // industry.
        if (industryCode != null) {
            // "key1" and "key2" are the recommendation tabs, not real industry codes
            when (industryCode) {
                "key1" -> map["recommend_type"] = "1"
                "key2" -> map["recommend_type"] = "2"
                else -> map["industry"] = industryCode
            }
        }
        if (industry2 != null)
            map["industry_code_2"] = industry2
        if (industry3 != null)
            map["industry_code_3"] = industry3
        // Paging fields go in after the filter and industry entries, so a paging key with the same
        // name as an earlier one replaces it.
        pagingDataHelper.fillCurrentParams(map)
        val body =
                RequestBody.create(MediaType.parse("application/json;charset=utf-8"), StringUtils.orDefault((JsonUtils.toJson(map)), ""))

        return HttpClient.parseResponse(HttpClient.apiService.post("/qzd-bff-ips/qzd/v1/qixinbao/patent/searchLimit", body), PatentInQueryBean.PatentInQueryWrapperBean::class.java).bindPaging(pagingDataHelper).map {
            // Each record is marked as a list item and given the home-page holder factory before
            // the list is emitted, so the view can bind it as a holder.
            it.data.records.forEach { bean ->
                bean.listOrDetail = true
                bean.holderMetaData = SearchHolderFactories.patentSearchHomeFactory
            }

            it.data.records
        }
    }
}
