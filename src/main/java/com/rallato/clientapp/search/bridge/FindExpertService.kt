/*
 * Serves recommended experts to the caller in chunks and goes to the network only for the first
 * chunk. Index 0 posts for 30 experts and saves the raw response under REFRESH, while any other
 * index reads that saved response back. Either source is parsed as WrapExpertResult, and
 * chunkWindow(index) slices out the requested chunk. Each item then gets its app-side link, field
 * and tracking values copied from its own fields. The resulting flow is passed back without being
 * collected here.
 */
package com.rallato.clientapp.search.bridge

import com.rallato.clientapp.common.common.cache.CacheStore
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.common.chunkWindow
import com.rallato.library.BaseApplication

import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONObject

import app.debug.UrlConfig

class FindExpertService : JsApiService {
    private fun getByNet() = createApi()
        .postBody(
            UrlConfig.getAppApiUrl() + "/wzqzd-bff-wechat/toutiao/recommend/expert",
            JSONObject().apply {
                put("index", 1)
                // This size caps how many experts later indexes can slice from the cached
                // response.
                put("size", 30)
            }.toString()
                .let {
                    RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), it)
                }
        )
        .onEach { CacheStore.save(BaseApplication.mContext, REFRESH, it) }

    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        // A missing index counts as 0, so it fetches from the network.
        val index = uriRequest.getInt("index") ?: 0
        val res = (if (index == 0) {
            getByNet()
        } else {
            // Any non-zero index depends on an earlier index-0 flow having been collected, since
            // only that run saves under REFRESH.
            CacheStore.load(BaseApplication.mContext, REFRESH)
        })
            .asSafeFlow(WrapExpertResult::class.java)
            .map {
                (it.data1 ?: "") to it.data.chunkWindow(index)
            }
            .onEach { (_, it) ->
                it.forEachIndexed { index, item ->
                    item.doc_num_url_app = item.linkPaperUrl
                    item.patent_num_url_app = item.linkPatentUrl
                    item.coop_enterprise_company_cnt_url_app = item.linkEnterpriseUrl
                    item.detailUrl = item.linkUrl
                    // A null ipc_class_name gives an empty string, and ["A", "B"] gives "A、B".
                    item.goodField = item.ipc_class_name?.joinToString("、") ?: ""
                    item.headPortrait = item.head_portrait
                    // 信息流标识和位置
                    item.businessSource = "APP首页-专家推荐-查看详情"

                    // The lambda's index shadows the request index, so pageOrder is 1-based within
                    // the chunk; for example, the third item of any chunk gets 3.
                    item.pageOrder = index + 1
                }
            }
        listener?.onResult(RouterResponse.success(res))
    }


    companion object {
        /**
         * This is the one key used for both saving and loading, so changing it leaves earlier
         * cached responses unread.
         */
        private const val REFRESH = "recommend_expert_refresh_key"
    }
}
