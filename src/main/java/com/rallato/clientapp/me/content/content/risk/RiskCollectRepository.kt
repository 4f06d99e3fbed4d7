/*
 * Loads one page of the risk favourites list. fetchPage merges the paging helper's current
 * parameters with any the caller passes and posts them to the risk-collect endpoint. bindPaging
 * then updates the helper from the response, and each record of the page becomes a RiskCollect.
 * The request runs on the IO scheduler and its result arrives on the main thread.
 */
package com.rallato.clientapp.me.content.content.risk

import androidx.collection.ArrayMap
import app.collect.CollectRequest
import app.util4.JsonUtils
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.api.bean.ListJsonArray
import com.rallato.clientapp.common.common.bindPaging
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network2.HttpClient

/**
 * 风险收藏加载: the risk tab of my favourites (ContentFragment), filtered by the type
 * RiskCollectFragment.getRequestParams gives; cancelling goes through CollectRequest like the
 * other tabs. The path sits beside findRiskCollectTypeCount (RiskViewModel).
 */
class RiskCollectRepository : CollectRequest() {

    override fun fetchPage(pagingDataHelper: PagingDataHelper,
                           params: Map<String, String>?): Observable<List<HolderMetaDataProvider>> {
        val body = pagingDataHelper.fillCurrentStringParams(ArrayMap())
        // Caller parameters are put after the paging ones, so a caller key with the same name
        // replaces the paging value.
        params?.let { body.putAll(it) }
        return HttpClient
            .parseJsonSafe(
                HttpClient.apiService.postJson("/qzd-bff-app/qzd/v1/collect/new/findRiskCollects", bodyMap = body),
                ListJsonArray::class.java,
                false
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .bindPaging(pagingDataHelper)
            .map { page -> page.data.records.map { JsonUtils.instance.gson().fromJson(it, RiskCollect::class.java) } }
    }
}
