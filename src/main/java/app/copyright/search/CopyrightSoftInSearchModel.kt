package app.copyright.search

import android.app.Application
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.rallato.copyright.search.bean.CopyrightSoftInQueryBean
import com.rallato.clientapp.rallato.copyright.search.bean.CopyrightSoftInQueryBean.CopyrightSoftInQueryWrapperBean
import com.rallato.greendao.history.SearchItem
import io.reactivex.Observable
import network2.HttpClient
import network2.RequestBuilder
import network2.request
import search2.AbstractSearchHistory

class CopyrightSoftInSearchModel(application: Application,
                                 isSaveSearchKeyToAll: Boolean,
                                 isItemRootClick: Boolean) :
        AbstractSearchHistory<CopyrightSoftInQueryBean>(application, 15) {
    private val saveSearchKeyToAll: Boolean = isSaveSearchKeyToAll
    private val itemRootClick: Boolean = isItemRootClick

    /**
     * When saveSearchKeyToAll is set, the key is stored twice: first through recordSearchKey, then
     * through the base implementation, whose SearchItem is returned.
     */
    override fun saveSearchKey(searchKey: String): SearchItem? {
        if (saveSearchKeyToAll) {
            // 保存全部历史
            recordSearchKey(searchKey)
        }

        // 保存当前的
        return super.saveSearchKey(searchKey)
    }

    override fun searchItems(searchKey: String, enterpriseName: String?, pagingDataHelper: PagingDataHelper): Observable<out List<CopyrightSoftInQueryBean>> {
        val urlParams = HashMap<String, String>()
        urlParams["content"] = searchKey
        if (enterpriseName != null) {
            urlParams["enterpriseName"] = enterpriseName
        }

        // The paging fields go into the same map as the search fields, so they are all sent as URL
        // parameters of one GET.
        pagingDataHelper.fillCurrentStringParams(urlParams)
        val queryDemand = RequestBuilder
                .get(HttpClient.getInstance(), "/qzd-bff-ips/qzd/v1/copyright/zhichan/softwareCopyrightList", urlParams)
                .request(CopyrightSoftInQueryWrapperBean::class.java)
                .bindPaging(pagingDataHelper)
        // Each wrapper that arrives is replaced by a single emission of its data.records list.
        return queryDemand.flatMap { policySearchBeanBeanWrapperBean -> wrapRecords(policySearchBeanBeanWrapperBean) }
    }

    private fun wrapRecords(bean: CopyrightSoftInQueryWrapperBean): Observable<List<CopyrightSoftInQueryBean>> {
        // itemRootClick 为 false 时，将每条记录的 refreshModel 设为 false
        if (!itemRootClick) {
            bean.data.records.forEach { it.refreshViewHolderModel(false) }
        }
        // A List passed to fromArray is emitted once as one item, not item by item, which matches
        // the Observable<List<...>> return type.
        return Observable.fromArray(bean.data.records)
    }
}
