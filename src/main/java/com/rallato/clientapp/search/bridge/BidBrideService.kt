/*
 * Builds a paged POST request for recommended bids and passes the resulting Rx observable back
 * through the router callback without subscribing to it here. The caller's paging helper supplies
 * page size and current page, and bindPaging ties the stream to that same helper. Each emitted
 * response is then reduced to its record list, optionally stamped with a business source, and
 * finally marked and bound to a UiData whose title is the calling context's class name. The
 * request runs on the io scheduler, and results are delivered on the main thread.
 */
package com.rallato.clientapp.search.bridge

import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.container.global.home.channel.bean.Bid

import app.model.UiData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import network2.HttpClient

import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.json.JSONObject

class BidBrideService : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val uiData = UiData()
        uiData.title = uriRequest.context?.javaClass?.name
        // The "paging" param is required; the !! throws if the caller left it out.
        val testPage = uriRequest.getParam(PagingDataHelper::class.java, "paging")!!
        val businessSource = uriRequest.getString("businessSource")
        val json = "application/json;charset=utf-8".toMediaTypeOrNull()
        val jsonObject = JSONObject()
        jsonObject.put("pageSize", testPage.getPageSize())
        jsonObject.put("current", testPage.currentPage)
        // The source field is always the literal "2", whatever businessSource is.
        jsonObject.put("source", "2")
        val body = RequestBody.create(json, jsonObject.toString())
        val observable = HttpClient.toObservable(
            HttpClient.client().postBody(
                "/kz-bff-scrm/qzd/v1/scrm/bid/queryPageRecommendBid",
                body
            ), WrapBid::class.java
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .bindPaging(testPage)
            .map { it.toRecords() }
            .map { applyBusinessSource(businessSource, it) }
            .doOnNext { markEveryOne(uiData, it) }
        // The listener gets the observable itself rather than the bids.
        listener?.onResult(RouterResponse.success(observable))

    }



    private fun WrapBid.toRecords(): List<Bid> {
        return data.records
    }

    private fun applyBusinessSource(
        businessSource: String?,
        t: List<Bid>
    ): List<Bid> {
        // A null or empty businessSource leaves each bid's existing value untouched; the list is
        // changed in place and the same list is returned.
        if (!businessSource.isNullOrEmpty())
            t.forEach {
                it.businessSource = businessSource
            }
        return t
    }

    private fun markEveryOne(
        uiData: UiData,
        it: List<Bid>
    ) {
        // This runs in doOnNext after both maps, on the main thread, so every bid in a page is
        // bound to the one UiData created for this call.
        it.forEach { t ->
            t.everyOne = true
            t.injectUiData(uiData)
            // 如果是其他 需要清理
            if (t.first_business_type == "其他") {
                t.first_business_type = null
            }
        }
    }
}
