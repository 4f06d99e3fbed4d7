/*
 * Builds the patent manager requests and adapts their replies. queryPatents sends the filters,
 * search text, optional enterprise name and paging fields as one JSON POST body. It then tags each
 * returned record with its origin and gives it a highlighter for the search words. The other calls
 * are plain requests whose replies are converted to beans.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.rallato.patent.search.manager

import android.graphics.Color
import app.search3.buildHighlightSpan
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.api.bean.BooleanBean
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.rallato.patent.search.PatentSearchFilters
import com.rallato.clientapp.rallato.patent.search.bean.PatentInQueryBean
import filter.nav.FilterNavGroup
import io.reactivex.Observable
import java.util.HashMap
import java.util.LinkedHashMap
import network2.apiService
import network2.convertTo
import app.util4.JsonUtils
import app.util4.StringUtils
import okhttp3.MediaType
import okhttp3.RequestBody
import op.BaseModel

class PatentManagerRepository: BaseModel(), PatentManagerDataSource {

    override fun queryPatents(
        searchKey: String,
        enterpriseName: String?,
        fromTrade: Boolean,
        filterGroupTitleBean: FilterNavGroup,
        pagingDataHelper: PagingDataHelper
    ): Observable<PatentInQueryBean.PatentInQueryWrapperBean> {
        val requestMap = HashMap<String, Any>()
        // Filter params go in first, so the content and enterpriseName keys written after them
        // replace any filter entry of the same name; a null enterpriseName leaves its key out.
        PatentSearchFilters.putFilterParams(requestMap, filterGroupTitleBean)
        requestMap["content"] = searchKey
        enterpriseName?.let { requestMap["enterpriseName"] = it }

        // Paging fields are added last and can overwrite earlier keys with the same name.
        pagingDataHelper.fillCurrentParams(requestMap)
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json;charset=utf-8"),
            StringUtils.orDefault(JsonUtils.toJson(requestMap), "")
        )
        return apiService()
            .requestPost("/qzd-bff-ips/patent/manager/search", body)
            .convertTo(PatentInQueryBean.PatentInQueryWrapperBean::class.java)
            .bindPaging(pagingDataHelper).map {
            // Every record on the page gets fromTrade, the fixed sourceType and a highlight
            // function, and the wrapper itself is returned unchanged.
            it.data.records.forEach {
                it.fromTrade=fromTrade
                it.sourceType= "PATENT_MANAGER_TYPE"
                //按空格拆分搜索词，逐个高亮
                it.highlight { sequence ->
                    var charSequence = sequence
                    // Example: "solar  panel" splits on single spaces into "solar", "" and
                    // "panel", and trimming and dropping empties leaves ["solar", "panel"]. An
                    // empty searchKey returns the text unchanged.
                    if (searchKey.isNotEmpty()) {
                        val keys = searchKey.split(" ")
                            .map { key -> key.trim() }
                            .filter { key -> key.isNotEmpty() }
                            .toTypedArray()
                        // If building the span throws, the unhighlighted text is returned.
                        try {
                            charSequence = buildHighlightSpan(charSequence.toString(), keys, Color.parseColor("#427AFF"))
                        } catch (e: Exception) {
                        }
                    }
                    charSequence
                }
            }
            it
        }

    }

    override fun getFilterGroups(): Observable<FilterNavGroup?> {
        // Widens the filter result to the nullable type the interface declares.
        return PatentSearchFilters.fetchDefaultFilters().map<FilterNavGroup?> { it }
    }

    override fun getPatentTotal(): Observable<StringBean> {
        return apiService()
            .request("/qzd-bff-ips/patent/manager/searchTotalPatent", emptyMap())
            .convertTo(StringBean::class.java)
            .map {
                it
            }
    }

    override fun isSaleValid(id: String): Observable<Boolean> {
        val map = LinkedHashMap<String, String>()
        // The id is sent under the app_num key, and only the reply's data field is returned.
        map["app_num"] = id
        return apiService()
            .request("/qzd-bff-app/patent/sale/saleValid", map)
            .convertTo(BooleanBean::class.java)
            .map { it.data }
    }
}
