/*
 * Builds cold flows for recommendation content: business enterprises, a patent report, and lists
 * fetched through Router bridges. Enterprise data comes either from a POST whose raw JSON is
 * cached or from that cache, and both paths then share parsing, ordering and windowing. The patent
 * report posts JSON and unwraps the response's data field, while the Router methods only cast what
 * each bridge returns. The file-level suppression lets the error-level deprecated OkHttp
 * RequestBody.create and MediaType.parse overloads compile.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.home.recommend.mvi

import android.net.Uri

import com.rallato.clientapp.common.chunkWindow
import com.rallato.clientapp.common.common.cache.getCacheDataForFlow
import com.rallato.clientapp.common.common.cache.saveCache
import com.rallato.clientapp.common.coroutine.assembleFlow as asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.home.recommend.business.WrapBusinessEnterprise
import com.rallato.clientapp.home.recommend.patentregion.ReportIndustry
import com.rallato.clientapp.home.recommend.patentregion.WrapReportIndustry
import com.rallato.library.BaseApplication
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

import recommend.business.BusinessRecommendData

import unnamed.Router

class RecommendApi {

    /**
     * Written by loadRecommendEnterprises and read by getBusinessEnterpriseApi; the two must match
     * so other indices read what index 0 stored.
     */
    private val cacheKey = "business_r_key"
    private val context = BaseApplication.instance

    // 请求商机企业（需要分默认和刷新2种请求）
    // index 为 0 时请求接口并写入缓存；其他情况读取缓存
    fun getBusinessEnterpriseApi(index: Int): Flow<BusinessRecommendData> {

        val enterpriseFlow = if (index == 0) {
            loadRecommendEnterprises()
        } else {
            // Non-zero indices parse a response cached by an earlier index-0 collection and send
            // no request of their own.
            context.getCacheDataForFlow(cacheKey)
        }

        return enterpriseFlow
            .asSafeFlow(WrapBusinessEnterprise::class.java)
            .onEach {
                // Numbering restarts at 1 for each emission and runs before chunkWindow, so 30
                // records get 1 to 30 by their position in the full page.
                var order = 1
                it.data.records.forEach { enterprise ->
                    enterprise.pageOrder = order++
                }
            }
            .map { wrap ->
                val list = wrap.data.records.chunkWindow(index)
                // A null expansion1 becomes an empty string.
                BusinessRecommendData(
                    wrap.data.expansion1 ?: "",
                    list
                )
            }
    }

    private fun loadRecommendEnterprises(): Flow<String> {
        // Always asks for the first page of 30 records, with both values sent as strings.
        val flow = createApi().postJson(
            "/kz-bff-scrm/bff/app/expand/enterprise/recommendEnterprisePlatform",
            mapOf(
                "current" to "1",
                "pageSize" to "30"
            )
        )
        // The raw JSON is cached before parsing, and only once the flow is collected.
        return flow.onEach { context.saveCache(cacheKey, it) }
    }

    // 请求专利领域报告
    fun getPatentRegionReport(params: JSONObject): Flow<ReportIndustry> {
        // params is sent whole as a UTF-8 JSON body.
        val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), params.toString())
        return createApi().postBody(
            "/qzd-bff-patent/patent/report/index/app/home/industry",
            body!!
        ).asSafeFlow(WrapReportIndustry::class.java)
            .map { it.data }
    }

    // 请求行业报告
    fun getIndustryReports(): Flow<Pair<String, List<HolderMetaDataProvider>>> {
        // The !! throws on a null Router result, and the unchecked cast assumes the bridge returns
        // a flow of this shape; the bridge calls below do the same.
        return Router.call(Uri.parse("qzd://app/search/bridge/findIndustryReport"))!! as Flow<Pair<String, List<HolderMetaDataProvider>>>
    }

    // 请求科技成果
    fun getTechResults(index: Int): Flow<Pair<String, List<HolderMetaDataProvider>>> {
        return Router.callWithParams(Uri.parse("qzd://app/search/bridge/getTechResult"), "index" to index)!! as Flow<Pair<String, List<HolderMetaDataProvider>>>
    }

    // 请求专家
    fun getExpertResults(index: Int): Flow<Pair<String, List<HolderMetaDataProvider>>> {
        return Router.callWithParams(Uri.parse("qzd://app/search/bridge/getExpert"), "index" to index)!! as Flow<Pair<String, List<HolderMetaDataProvider>>>
    }

    // 请求推荐政策
    fun getRecommendPolicies(params: JSONObject): Flow<Pair<String, List<HolderMetaDataProvider>>> {
        return Router.callWithParams(Uri.parse("qzd://app/search/bridge/getRecommendPolicy"), "params" to params)!! as Flow<Pair<String, List<HolderMetaDataProvider>>>
    }

    // 请求合作方图片
    fun getCooperationPartnerImages(): Flow<String> {
        return Router.call(Uri.parse("qzd://app/me/cooperationPartners/img"))!! as Flow<String>
    }
}
