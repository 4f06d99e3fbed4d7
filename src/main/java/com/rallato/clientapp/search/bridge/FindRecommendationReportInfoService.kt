/*
 * Fetches the first page of recommended research reports and hands a router caller a flow of the
 * expansion string paired with the report records. The response is parsed into
 * WrapGlobalSearchReportBean, and every record is tagged as a recommend card and numbered by
 * position.
 */
package com.rallato.clientapp.search.bridge

import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest
import app.search.channel.SearchTab

/**
 * 发现--推荐--推荐报告
 *
 */
class FindRecommendationReportInfoService : JsApiService {

    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val srcFlow = JSONObject()
            .apply {
                // The page is fixed at 1 with 12 items, so every call asks for the same first
                // page.
                put("current", 1)
                put("pageSize", 12)
                put("type", 12)
            }
            .toString()
            .let {
                RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), it)
            }
            .let {
                createApi().postBody("/qzd-bff-app/qzd/v1/recommend/findResearchReport", it)
            }.asSafeFlow(
                clazz = WrapGlobalSearchReportBean::class.java
            )
            .map {
                it.data.records.forEach {
                    it.cardType = SearchTab.RECOMMEND
                }
                // A null expansion becomes an empty string.
                val json = it.data.expansion ?: ""
                json to it.data.records
            }.onEach {
                // Numbering starts at 1 in the order the records arrive.
                it.second.forEachIndexed { index, dataStruct ->
                    dataStruct.pageOrder = index + 1
                }
            }
        listener?.onResponse(RouterResponse.of(srcFlow))
    }
}
