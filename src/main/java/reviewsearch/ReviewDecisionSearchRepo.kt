/*
 * Backs review-decision search: it keeps search history through the parent class and fetches paged
 * results. saveSearchKey can also record the key before the parent stores it. searchItems builds a
 * parameter map, lets the paging helper add its fields, posts it, and emits each response's
 * records.
 */
package reviewsearch

import android.app.Application
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.rallato.reviewdecision.search.bean.ReviewDecisionInQueryBean
import com.rallato.greendao.history.SearchItem
import io.reactivex.Observable
import network2.HttpClient
import search2.AbstractSearchHistory

/**
 * 复审决定搜索的数据仓库
 */
class ReviewDecisionSearchRepo(application: Application, private val isSaveSearchKeyToAll: Boolean) : AbstractSearchHistory<ReviewDecisionInQueryBean>(application, 17) {
    override fun saveSearchKey(searchKey: String): SearchItem? {
        // When the flag is set, the key is recorded here as well. The parent save still runs, and
        // its item is returned either way.
        if (isSaveSearchKeyToAll){
            recordSearchKey(searchKey)
        }
        return super.saveSearchKey(searchKey)
    }
    override fun searchItems(searchKey: String, enterpriseName: String?, pagingDataHelper: PagingDataHelper)
            : Observable<out List<ReviewDecisionInQueryBean>> {
        // The map starts with content=searchKey. enterpriseName is added only when it is not null,
        // so a null name leaves the field out.
        val reviewDecisionSearch = hashMapOf(Pair("content", searchKey))
        enterpriseName?.let {
            reviewDecisionSearch["enterpriseName"] = it
        }
        pagingDataHelper.fillCurrentStringParams(reviewDecisionSearch)

        // bindPaging sees the wrapped response before flatMap. fromArray with this single argument
        // emits the records as one list per page.
        return HttpClient.parseResponse(
                HttpClient.apiService.postJson("/qzd-bff-ips/qzd/v1/decision/zhichan/list", reviewDecisionSearch),
                ReviewDecisionInQueryBean.ReviewDecisionInQueryWrapperBean::class.java).bindPaging(pagingDataHelper).flatMap { Observable.fromArray(it.data.records) }
    }
}
