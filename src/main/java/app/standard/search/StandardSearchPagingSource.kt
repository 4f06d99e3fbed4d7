/*
 * Supplies standard-search history and remote results. saveSearchKey stores keys through the
 * history base class, and searchItems builds a paged standardList request. Paging parameters come
 * from the PagingDataHelper, and the response is bound back to it before the records are pulled
 * out.
 */
package app.standard.search

import android.app.Application
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.rallato.standard.search.bean.StandardInQueryBean
import com.rallato.greendao.history.SearchItem
import io.reactivex.Observable
import java.util.HashMap
import network2.HttpClient
import search2.AbstractSearchHistory

/**
 * 标准搜索本地搜索历史，远程搜索项
 */
class StandardSearchPagingSource(application: Application, private val isSaveSearchKeyToAll: Boolean) :
    AbstractSearchHistory<StandardInQueryBean>(application, 22) {

    override fun saveSearchKey(searchKey: String): SearchItem? {
        // When isSaveSearchKeyToAll is true, the key goes through recordSearchKey and then still
        // through the base save, whose item is returned in both cases.
        if (isSaveSearchKeyToAll) {
            recordSearchKey(searchKey)
        }
        return super.saveSearchKey(searchKey)
    }

    override fun searchItems(
        searchKey: String,
        enterpriseName: String?,
        pagingDataHelper: PagingDataHelper
    ): Observable<out List<StandardInQueryBean>> {
        val params = HashMap<String, String>()
        params["content"] = searchKey
        enterpriseName?.let {
            params["enterpriseName"] = it
        }
        pagingDataHelper.fillCurrentStringParams(params)
        val paramUrl = "/qzd-bff-ips/qzd/v1/standard/zhichan/standardList"
        val request = HttpClient.requestBuilder().buildRequest(paramUrl, params)
        return HttpClient.request(
            request,
            StandardInQueryBean.StandardInQueryWrapperBean::class.java
        ).bindPaging(pagingDataHelper).flatMap {
            // fromArray given one List emits that whole list as a single item, so each response
            // yields one page list.
            Observable.fromArray(it.data.records)
        }
    }
}
