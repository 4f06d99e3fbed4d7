/*
 * Serves the recommended results feed to a router caller as a flow of a recommend mark paired with
 * a slice of feed items. For index 0 the list is always fetched by POST, and each response string
 * is saved under one cache key. Other indexes read that cache first and fall back to the same
 * fetch. The raw string is parsed into WrapTechResult, sliced with chunkWindow(index), and each
 * item gets app URLs and tracking fields.
 */
package com.rallato.clientapp.search.bridge

import com.rallato.clientapp.common.chunkWindow
import com.rallato.clientapp.common.common.cache.CacheStore
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.library.BaseApplication
import app.debug.UrlConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * <p>
 * index 为 0 时直接调用接口获取并写入缓存，否则优先从缓存读取，缓存没有则调用接口获取并写入缓存
 */
class FindRecTechResultService : JsApiService {

    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        // A missing index param counts as 0, so such a request always goes to the network.
        val index = uriRequest.getIntParam("index") ?: 0

        val srcFlow = (if (index == 0) {
            getByNet()
        } else {
            CacheStore.load(BaseApplication.mContext!!, "recommend_tech_result_key")
                .onEach {
                    // An empty cached string is turned into an exception so the catch below
                    // handles it like a failed read.
                    if (it.isEmpty()) {
                        throw NullPointerException("本地没有数据存储")
                    }
                }
                .catch {
                    // Any upstream error, including the one thrown above, is replaced by a fresh
                    // network fetch, which also rewrites the cache.
                    emitAll(getByNet())
                }
        }).asSafeFlow(
            clazz = WrapTechResult::class.java
        ).map {
            // A null data1 becomes an empty mark, so the first value of the pair is never null.
            val recommendMark = it.data1 ?: ""
            val feeds = it.data.chunkWindow(index)
            recommendMark to feeds
        }.onEach {
            it.second.forEachIndexed { arrayIndex, featureData ->
                featureData.appDetailUrl = featureData.linkUrl
                featureData.nsfc_journal_cnt_url_app = featureData.nsfc_journal_cnt_url
                featureData.nsfc_patent_cnt_url_app = featureData.nsfc_patent_cnt_url
                featureData.nsfc_monograph_cnt_url_app = featureData.nsfc_monograph_cnt_url
                featureData.nsfc_rewards_cnt_url_app = featureData.nsfc_rewards_cnt_url
                featureData.nsfc_conference_cnt_url_app = featureData.nsfc_conference_cnt_url
                featureData.businessSource = "APP首页-成果推荐-查看详情"
                featureData.isRecommend = true
                // Numbering is 1-based within the slice, so the third item gets pageOrder 3.
                featureData.pageOrder = arrayIndex + 1
            }
        }
        listener?.onResponse(RouterResponse.of(srcFlow))
    }

    private fun getByNet(): Flow<String> {
        return JSONObject()
            .apply { put("size", 30) }
            .toString()
            .let {
                RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), it)
            }
            .let {
                createApi().postBody("${UrlConfig.getAppApiUrl()}/wzqzd-bff-wechat/toutiao/recommend/fundAchievement", it)
            }.onEach {
                // The string is saved before parsing, so a later non-zero index reads whatever the
                // last fetch returned.
                CacheStore.save(BaseApplication.mContext, "recommend_tech_result_key", it)
            }
    }
}
