/*
 * Runs the trademark search request and supplies the industry list for the search home screen.
 * searchTrademarks is the entry point and delegates to fetchTrademarkPage. That method turns the
 * three optional industry codes into a JSON body, lets the PagingDataHelper add its paging
 * parameters, posts the body and unwraps the records. For VIP users on the first page, the request
 * is zipped with loadVisitorCount. fetchTradeTypes reads a dictionary entry and does not depend on
 * paging.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.rallato.trademark.search.home

import com.google.gson.Gson
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.common.common.dictionary.DictionaryApi
import com.rallato.clientapp.common.loadVisitorCount
import com.rallato.clientapp.rallato.trademark.search.bean.TradeTypeBean
import com.rallato.clientapp.rallato.trademark.search.bean.TrademarkInQueryBean
import app.config.LoginProvider.LoginProviderHelper as AppSessionHolder
import network2.apiService
import network2.convertResponse
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import okhttp3.MediaType
import okhttp3.RequestBody
import op.BaseModel
import java.util.HashMap

class TrademarkSearchDataSourceImpl : BaseModel(), TrademarkSearchHomeModel {

    private fun fetchTrademarkPage(
        pagingDataHelper: PagingDataHelper, industryCode: String?,
        industryCode2: String?,
        industryCode3: String?
    ): Observable<List<TrademarkInQueryBean.TrademarkVo>> {
        val queryParams = HashMap<String, Any>()
        // "key1" and "key2" are the codes the presenter gives its two leading tabs. They send
        // recommend_type 1 or 2 instead of an industry filter; any other non-null code goes out as
        // "industry", and null adds nothing.
        industryCode?.let {
            if (industryCode == "key1") {
                queryParams["recommend_type"] = "1"
            } else if (industryCode == "key2") {
                queryParams["recommend_type"] = "2"
            } else {
                queryParams["industry"] = industryCode
            }
        }
        // Null codes are left out of the map, so the body carries only the filters that are set.
        industryCode2?.let { queryParams["industry_code_2"] = industryCode2 }
        industryCode3?.let { queryParams["industry_code_3"] = industryCode3 }

        pagingDataHelper.fillCurrentParams(queryParams)

        // Gson writes the map as one flat JSON object: codes "key2" and "A" with a null third code
        // give recommend_type "2" and industry_code_2 "A", plus the paging keys.
        val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), Gson().toJson(queryParams))

        return apiService()
            .post("/qzd-bff-ips/qzd/v1/qixinbao/trademark/searchLimit", body)
            .convertResponse(TrademarkInQueryBean.TradeMarkVoWrapperBean::class.java)
            .bindPaging(pagingDataHelper)
            .map {
                // Records are changed in place: logo display is turned off and highlight() is
                // applied before the list is returned.
                it.data.records.forEach {
                    it.isShowLogo = false
                    it.highlight()
                }
                return@map it.data.records
            }
    }

    override fun fetchTradeTypes(): Observable<List<TradeTypeBean>> {
        return DictionaryApi.getAppConfig("TRADE_TRADEMARK_INDUSTRY")
            .convertResponse(TradeTypeBean.TradeTypeWrapBean::class.java)
            .map {
                it.data
            }
    }

    override fun searchTrademarks(
        pagingDataHelper: PagingDataHelper,
        industryCode: String?,
        industryCode2: String?,
        industryCode3: String?
    ): Observable<List<TrademarkInQueryBean.TrademarkVo>> {
        // zip emits only once both sources have emitted, so on this path the list also waits for
        // the visitor-count call, and an error from either source fails the search; later pages
        // and non-VIP users take the plain request below.
        if (AppSessionHolder.provider.isVipUser() && pagingDataHelper.isFirstPage()) {
            // 首页时同时上报访问次数，结果仍以查询列表为准
            return Observable.zip(loadVisitorCount("csb_001", pagingDataHelper),
                fetchTrademarkPage(pagingDataHelper, industryCode, industryCode2, industryCode3),
                BiFunction { _, result ->
                    return@BiFunction result
                })
        }
        return fetchTrademarkPage(pagingDataHelper, industryCode, industryCode2, industryCode3)
    }
}
