/*
 * Starts CommonSearchActivity for a global search whose result page is /search/globalHome carrying
 * the caller's channel parameters, then reports success. The hint falls back to the
 * hint_search_all resource. Unlike CsGentGlobalSearchService it launches the activity itself, and
 * the voice dialog defaults to hidden.
 */
package com.rallato.clientapp.search

import android.content.Intent
import com.rallato.clientapp.container.search.CommonSearchActivity
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class CsGlobalSearchService : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        request.context?.let { context ->
            val hintText = request.getString("hintText")
                ?: context.resources.getString(R.string.hint_search_all)
            val channelCode = request.getString("channelCode") ?: ""
            val channelName = request.getString("channelName")
            val businessSource = request.getString("businessSource")
            val searchKey = request.getString("searchKey") ?: ""
            val isFirstTimedSearch = request.getBoolean("firstTimedSearch") ?: false
            val isAlterSoftWindow = request.getBoolean("isAlterSoftWindow") ?: true
            // 是否显示语音输入弹窗
            val startVoice = request.getBoolean("isShowVoiceDialog") ?: false

           val targetIntent = Intent(context, CommonSearchActivity::class.java)
            // realTimeSearch is fixed to true and requestCode to 0, and customerCode is passed as
            // null.
            context.startSearchActivity(targetIntent,
                resultPagePath = "/search/globalHome?channelCode=$channelCode&channelName=${channelName ?: ""}&businessSource=${businessSource ?: ""}",
                searchKey = searchKey,
                realTimeSearch = true,
                isAlterSoftWindow = isAlterSoftWindow && !startVoice,
                isShowVoiceDialog = startVoice,
                requestCode = 0,
                firstTimedSearch = isFirstTimedSearch,
                customerCode = null,
                containerPath = "/search/CommonSearchWithServiceFragment",
                hintText = hintText
            )
            listener?.onResult(RouterResponse.success())
        }
    }
}
