/*
 * Runs judgment searches and keeps their search history through AbstractSearchHistory. searchItems
 * builds a string parameter map from the keyword, an optional enterprise name and the current
 * paging values, then posts it. It parses the wrapper, hands the response to the paging helper,
 * and emits the page's records as one list. saveSearchKey can also record the key in the shared
 * history before the base save.
 */
package app.search9

import android.app.Application
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.rallato.judgment.search.bean.JudgmentInQueryBean
import com.rallato.greendao.history.SearchItem
import io.reactivex.Observable
import network2.apiService
import network2.parseResponse
import search2.AbstractSearchHistory
import java.util.HashMap

class JudgmentSearchPresenter(application: Application, private val isSaveSearchKeyToAll: Boolean) :
        AbstractSearchHistory<JudgmentInQueryBean>(application, 18) {

    override fun saveSearchKey(searchKey: String): SearchItem? {
        // The extra recording comes before the base save, and the base result is returned in both
        // cases.
        if (isSaveSearchKeyToAll) { // 同时保存到全部搜索历史
            recordSearchKey(searchKey)
        }
        return super.saveSearchKey(searchKey)
    }

    override fun searchItems(searchKey: String, enterpriseName: String?, pagingDataHelper: PagingDataHelper): Observable<out List<JudgmentInQueryBean>> {
        val params = HashMap<String, String>()
        params["content"] = searchKey
        enterpriseName?.let {
            params["enterpriseName"] = it
        }
        pagingDataHelper.fillCurrentStringParams(params)
        return apiService.postJson(
                "/qzd-bff-ips/qzd/v1/judgment/zhichan/judgmentList", params)
                .parseResponse(JudgmentInQueryBean.JudgmentInQueryWrapperBean::class.java)
                .bindPaging(pagingDataHelper)
                .flatMap {
                    Observable.fromArray(it.data.records)
                }
    }
}
