/*
 * Supplies law search results and search history. Saving a key can also record it through
 * recordSearchKey when the constructor flag is set, and then always uses the base behavior.
 * searchItems posts the key, an optional company name and the current paging values, applies
 * paging to the response, and emits each page's records list as one item.
 */
package search.result

import android.app.Application
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.rallato.laws.search.bean.LawsAndRegulationsInQueryBean
import com.rallato.greendao.history.SearchItem
import io.reactivex.Observable
import network2.HttpClient
import search2.AbstractSearchHistory

class LawsSearchDataSource(application: Application, private val isSaveSearchKeyToAll: Boolean) : AbstractSearchHistory<LawsAndRegulationsInQueryBean>(application, 20) {
    override fun saveSearchKey(searchKey: String): SearchItem? {
        if (isSaveSearchKeyToAll) {
            recordSearchKey(searchKey)
        }
        return super.saveSearchKey(searchKey)
    }

    /**
     * Observable.fromArray with a single list argument emits the whole records list once per
     * response, not each record.
     */
    override fun searchItems(searchKey: String, enterpriseName: String?, pagingDataHelper: PagingDataHelper) =
            HttpClient.toObservable(HttpClient.client().postJson("/qzd-bff-ips/qzd/v1/law/zhichan/lawList", HashMap<String, String>().apply {
                put("content", searchKey)
                // The key is omitted entirely when enterpriseName is null, not sent empty.
                enterpriseName?.let { put("enterpriseName", it) }
                pagingDataHelper.fillCurrentStringParams(this)
            }), LawsAndRegulationsInQueryBean.LawsAndRegulationsInQueryWrapperBean::class.java).bindPaging(pagingDataHelper).flatMap { t ->
                Observable.fromArray(t.data.records)
            }
}
