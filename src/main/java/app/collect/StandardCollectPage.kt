/*
 * Loads a page of collected standards and converts the raw records through a route, like the fund
 * and report pages. Here the route is called synchronously inside map instead of through a
 * callback. Removal is the inherited submitAction.
 */
package app.collect

import android.net.Uri
import androidx.collection.ArrayMap
import com.google.gson.JsonArray
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.api.bean.ListJsonArray
import com.rallato.clientapp.common.common.bindPaging
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network2.apiService
import network2.parseJsonSafe
import unnamed.Router.callRoute

/**
 * 标准资料
 */
class StandardCollectPage : CollectRequest() {

    override fun fetchPage(pagingDataHelper: PagingDataHelper, params: Map<String, String>?): Observable<List<HolderMetaDataProvider>> {
        val requestParams = ArrayMap<String, String>()
        return apiService
            .postJson("/qzd-bff-app/qzd/v1/my/collection/findStandardCollects", pagingDataHelper.fillPageStringParams(requestParams))
            .parseJsonSafe(ListJsonArray::class.java, false)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .bindPaging(pagingDataHelper)
            .map {
                getStandardItems(it.data.records)
            }
    }

    /**
     * 获取标准资料列表
     */
    private fun getStandardItems(standardsArray: JsonArray): List<HolderMetaDataProvider> {
        // callRoute returns its result directly. Because of erasure, the cast checks only the List
        // type. A non-list result throws ClassCastException inside map, and the stream then
        // reports it as an error.
        return callRoute(Uri.parse("qzd://app/translate/standard"), "data" to standardsArray) as List<HolderMetaDataProvider>
    }

}
