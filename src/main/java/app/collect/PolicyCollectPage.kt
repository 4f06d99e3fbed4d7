/*
 * Loads a page of subscribed policies. The reply is parsed straight into typed PolicyCollectBean
 * records instead of a raw JSON array. The records are numbered in place and emitted as the page.
 * Unlike the other pages, no subscribeOn or observeOn is applied here.
 */
package app.collect

import androidx.collection.ArrayMap
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.me.content.bean.PolicyCollectBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import io.reactivex.Observable
import network2.apiService
import network2.parseJsonAsync as parseJsonBody

/**
 * 政策订阅
 */
class PolicyCollectPage : CollectRequest() {

    override fun fetchPage(pagingDataHelper: PagingDataHelper, params: Map<String, String>?): Observable<List<HolderMetaDataProvider>> {
        val requestParams = ArrayMap<String, String>()
        return apiService.postJson("/qzd-bff-app/qzd/v1/my/list", pagingDataHelper.fillPageStringParams(requestParams))
            .parseJsonBody(PolicyCollectBean.PolicyCollectWrapBean::class.java)
            .bindPaging(pagingDataHelper)
            .map {
                // Numbering restarts at 1 on every page and counts every record, since none are
                // dropped: three records get 1, 2 and 3.
                for ((index, policyCollectBean) in it.data.records.withIndex()) {
                    policyCollectBean.pageOrder = index + 1
                }
                it.data.records
            }

    }

}
