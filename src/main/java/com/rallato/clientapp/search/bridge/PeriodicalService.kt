/*
 * Returns an Observable of recommended periodical records to the router, without subscribing to
 * it. When subscribed, it posts a fixed page-size body, then runs each record through stages.
 * These stages unwrap the list, optionally stamp the caller's business source and set display
 * fields and 1-based positions on the main thread.
 */
package com.rallato.clientapp.search.bridge

import network2.HttpClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class PeriodicalService : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val jsonMediaType = "application/json;charset=utf-8".toMediaTypeOrNull()
        val body = JSONObject().apply {
            // The page size is sent as the string "50", not as a number.
            put("pageSize", "50")
        }
        val reqBody = RequestBody.create(jsonMediaType, body.toString())
        val api1 = "/kz-bff-boss/app/periodical/toutiao/recommendList"
        val text: String? = uriRequest.getString("businessSource")

        val observable = HttpClient.toObservable(
            HttpClient.client().postBody(
                api1,
                reqBody,
            ),
            WrapTreatisBean::class.java
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.data.records }
            .map { source ->
                if (!text.isNullOrEmpty()) source.forEach { it.businessSource = text }
                source
            }
            .doOnNext {
                // The first record gets pageOrder 1, the second 2, and so on; each record is also
                // flagged everyOne and gets the shared holder metadata.
                var index = 0
                for (bean in it) {
                    bean.everyOne = true
                    bean.customHolderMetaData = TreatisBridge.metaData
                    bean.pageOrder = 1 + index
                    index++
                }
            }
        listener?.onResult(RouterResponse.ok(observable))
    }

}
