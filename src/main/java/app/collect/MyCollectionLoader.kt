/*
 * Loads one page of the user's own collection list. The request is the same shape as the other
 * collection loaders, but the records are converted by a context-aware router route. That call
 * receives the constructor's context and lifecycle along with fixed display options. If the route
 * yields null, the page becomes an empty list.
 */
package app.collect

import android.content.Context
import android.net.Uri

import androidx.collection.ArrayMap
import androidx.lifecycle.Lifecycle

import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.api.bean.ListJsonArray
import com.rallato.clientapp.common.common.bindPaging
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import network2.HttpClient

import unnamed.Router

/**
 * 我的收藏加载
 *
 */
internal class MyCollectionLoader(private val lifecycle: Lifecycle, private val context: Context) :
    CollectRequest() {

    /**
     * RxJava 2 does not let map emit null, so the empty-list fallback keeps the stream from
     * failing when the route returns nothing for a page.
     */
    private fun toListResult(array: ListJsonArray): List<HolderMetaDataProvider> = array.data.records.let {
        // Every option besides the records is a constant, so all pages are converted with the same
        // settings. The lifecycle passed here is the one captured when the loader was built.
        Router.callRouteWithContext((Uri.parse("qzd://app/rallato/parseArrayResource")),context,
            "jsonArray" to it ,
            "isCacheResource" to true,
            "businessSource" to "我的收藏",
            "isSearchModel" to false,
            "layoutStyle" to 2,
            "lifecycle" to lifecycle)
    } ?: listOf()



    /**
     * Posts the helper's current paging parameters to the collection endpoint, with network work
     * on io. bindPaging and the conversion then run on the main thread.
     */
    override fun fetchPage(pagingDataHelper: PagingDataHelper,
                                      params: Map<String, String>?): Observable<List<HolderMetaDataProvider>> {
        return HttpClient
            .parseJsonSafe(
                HttpClient.apiService
                    .postJson(
                        "/qzd-bff-app/qzd/v1/my/collection/page/collectList",
                        bodyMap = pagingDataHelper.fillCurrentStringParams(ArrayMap())
                    ),
                ListJsonArray::class.java,
                false
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .bindPaging(pagingDataHelper)
            .map { toListResult(it) }
    }
}
