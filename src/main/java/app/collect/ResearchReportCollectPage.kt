/*
 * Loads a page of collected research reports. It posts the paging fields, parses the reply, and
 * passes the raw records to an in-app route that builds the list items. Observable.create bridges
 * the route's callback into the Rx chain, so each page emits one converted list or an error.
 * Removal is the inherited submitAction.
 */
package app.collect

import android.net.Uri
import androidx.collection.ArrayMap
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.api.bean.ListJsonArray
import com.rallato.clientapp.common.common.bindPaging
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.router3.ResultCode
import app.route.RouteBuilder
import network2.apiService
import network2.parseJsonSafe

/**
 * 收藏研报
 */
class ResearchReportCollectPage: CollectRequest() {

    /**
     * Parsed on first use and then reused for every page load.
     */
    private val uri: Uri by lazy {
        Uri.parse("qzd://app/translate/report")
    }

    override fun fetchPage(pagingDataHelper: PagingDataHelper, params: Map<String, String>?): Observable<List<HolderMetaDataProvider>> {
        // Unlike the fund list, no request fields are added beyond the paging ones.
        val requestParams = ArrayMap<String, String>()
        return apiService
            .postJson("/qzd-bff-app/qzd/v1/my/collection/pageResearchReportCollect", pagingDataHelper.fillPageStringParams(requestParams))
            .parseJsonSafe(ListJsonArray::class.java, false)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .bindPaging(pagingDataHelper)
            .flatMap { jsonArray ->
                // 通过路由把原始记录转换为列表条目
                Observable.create<List<HolderMetaDataProvider>> { emitter ->
                    RouteBuilder(uri)
                        .putExtra("data", jsonArray.data.records)
                        .startWithCallback { respond ->
                            if (respond.code == ResultCode.SUCCESS) {
                                // The route must answer with a List<HolderMetaDataProvider>. Because of
                                // erasure the cast does not check element types, so a wrong
                                // element type only fails when an item is read.
                                emitter.onNext(respond.data as List<HolderMetaDataProvider>)
                                // Completing right after the single onNext ends the inner stream,
                                // so flatMap yields one list per page.
                                emitter.onComplete()
                            } else {
                                // When the reply has no error object, the Throwable carries a null
                                // message.
                                emitter.onError(Throwable(respond.error?.message))
                            }
                        }
                }
            }
    }
}
