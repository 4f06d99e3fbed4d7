/*
 * Loads one page of periodical collection records. fetchPage posts the helper's current paging
 * parameters to the periodical endpoint, parses the reply as a ListJsonArray and passes it through
 * bindPaging. toListResult then takes the records array, and toTreatisList hands it to a router
 * route that builds the holder items.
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

import network2.HttpClient

import unnamed.Router

/**
 * 期刊加载
 *
 */
internal class PeriodicalCollectionLoader : CollectRequest() {

    /**
     * Only data.records is passed on; the rest of the reply is ignored.
     */
    private fun toListResult(array: ListJsonArray) = array.data.records.let {
        toTreatisList(it)
    }


    private fun toTreatisList(data: JsonArray): List<HolderMetaDataProvider> =
        Router.callRoute(Uri.parse("qzd://app/translate/treatis"),
            "data" to data,
        )

    /**
     * The request runs on io. bindPaging and the router conversion run on the main thread, since
     * observeOn precedes them.
     */
    override fun fetchPage(pagingDataHelper: PagingDataHelper,
                                      params: Map<String, String>?): Observable<List<HolderMetaDataProvider>> {
        return HttpClient
            .parseJsonSafe(
                HttpClient.apiService
                    .postJson(
                        "/qzd-bff-app/qzd/v1/collect/new/findPeriodicalCollects",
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
