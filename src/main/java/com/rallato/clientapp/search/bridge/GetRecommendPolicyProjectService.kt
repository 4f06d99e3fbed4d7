/*
 * Exposes a recommended-policy list to the router as a flow of title and list pairs. It builds a
 * JSON POST body from the caller's params, fixes the page to the first three items and numbers
 * each item by its position. It hands back an unstarted flow, so no request result reaches the
 * caller until that flow is collected.
 */
package com.rallato.clientapp.search.bridge

import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.search.bridge.policy.RecommendPolicy
import com.rallato.clientapp.search.bridge.policy.WrapRecommendPolicy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.onEach
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class GetRecommendPolicyProjectService : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        // A missing "params" falls back to an empty object, so the request always carries at least
        // the paging keys.
        val params = uriRequest.getParam(JSONObject::class.java, "params") ?: JSONObject()
        // These puts overwrite any current or limit the caller sent, so the request is always for
        // page 1 with 3 items.
        params.put("current", 1)
        params.put("limit", 3)
        val body = RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), params.toString())
        val flow = createApi().postBody(
            url = "/qzd-bff-marketing/v2/project/homeHotProjectsForPc",
            body = body
        ).asSafeFlow<WrapRecommendPolicy>(WrapRecommendPolicy::class.java).run {
            onEach {
                // Positions are 1-based, so the items at indexes 0, 1 and 2 get pageOrder 1, 2 and
                // 3.
                it.data.forEachIndexed { index, bean -> bean.pageOrder = 1 + index }
            }
        }
        listener?.onResult(RouterResponse.ok(PolicyFlowWrapper(flow)))
    }

    // Emits each response as its title paired with its policy list.
    private class PolicyFlowWrapper(private val flow: Flow<WrapRecommendPolicy>) : Flow<Pair<String, List<RecommendPolicy>>> {
        override suspend fun collect(collector: FlowCollector<Pair<String, List<RecommendPolicy>>>) {
            // The upstream flow is only collected when this wrapper is collected, and each
            // response yields one pair.
            flow.collect { wrapped ->
                collector.emit(Pair(wrapped.data1 ?: "", wrapped.data))
            }
        }
    }
}
