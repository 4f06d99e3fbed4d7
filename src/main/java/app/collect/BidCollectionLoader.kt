/*
 * Loads one page of bid collection records for a paged list. fetchPage posts the helper's current
 * paging parameters to the bid-collection endpoint, parses the reply as a ListJsonArray and passes
 * it through bindPaging. It then maps the reply through toListResult. toListResult takes only the
 * records array, and toBidList hands it to a router route that returns the holder items.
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
 * 招投标加载
 *
 */
internal class BidCollectionLoader : CollectRequest() {

    /**
     * Only data.records is read from the reply, so other fields of the response have no effect on
     * the list.
     */
    private fun toListResult(array: ListJsonArray) = array.data.records.let {
        toBidList(it)
    }

    private fun toBidList(data: JsonArray): List<HolderMetaDataProvider> =
        Router.callRoute(Uri.parse("qzd://app/translate/bid"),
            "data" to data,
        )

    /**
     * The body is a fresh ArrayMap filled with the helper's current string parameters, so each
     * call sends whatever page state the helper holds at that moment.
     */
    override fun fetchPage(pagingDataHelper: PagingDataHelper,
                                      params: Map<String, String>?): Observable<List<HolderMetaDataProvider>> {
        // The network call runs on the io scheduler, and because observeOn comes before bindPaging
        // and map, the paging update and the router conversion both run on the main thread.
        return HttpClient
            .parseJsonSafe(
                HttpClient.apiService
                    .postJson(
                        "/qzd-bff-app/qzd/v1/collect/new/findBidCollects",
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
