/*
 * Serves the group session search and its keyword history. Searches go to the session API, and
 * each result is wrapped as a CvsListBean and highlighted. History is written, read and cleared
 * through the greendao search item store, always with the same -2 value and, for writes and reads,
 * the logged-in identifier, so only this search's entries are touched.
 */
package search.session

import android.app.Application
import app.config.LoginProvider
import app.event.highlightKeywords
import app.meta.RxSchedulers.ioToMainThread
import com.rallato.clientapp.common.container.search.bean.SearchKeyItemBean
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.conversation.bean.CvsListBean
import api.QimSdk
import bean.SessionType
import com.rallato.greendao.curd.SearchItemBeanDaoCRUD
import com.rallato.greendao.history.SearchItem
import io.reactivex.Observable
import op.BaseModel

class SearchDataSourceImpl(private val application: Application) : BaseModel(), SearchSessionDataSource {

    override fun addSearchHistory(searchKey: String): SearchItem {
        // The new item is stored and then returned as the same instance, so the caller sees
        // exactly what was written.
        val item = SearchItem(searchKey, LoginProvider.provider.getIdentifier(), -2)
        SearchItemBeanDaoCRUD.getInstance(application).addSearchHistory(item)
        return item
    }

    override fun getHotSearchKeys(): Observable<List<SearchKeyItemBean>> {
        // Always emits a single empty list and then completes.
        return Observable.just(arrayListOf())
    }


    override fun clearSearchHistory() {
        SearchItemBeanDaoCRUD.getInstance(application)
            .deleteAllMessage(-2)
    }

    override fun searchSessions(curSearchKey: String): Observable<List<CvsListBean>> {
        // Finds sessions of type Group matching the key, passing 2000 through to the API
        // unchanged.
        return QimSdk.sessionApi.searchSessionByKeyWithSessionType7Key(
            curSearchKey,
            2000,
            SessionType.Group
        ).map {
            val session = mutableListOf<CvsListBean>()
            it.forEach { sessionInfo ->
                session.add(CvsListBean(sessionInfo))
            }
            // Result order is kept. Highlighting uses the same key, and the ioToMainThread
            // transformer is composed after mapping and highlighting.
            session
        }.highlightKeywords(curSearchKey, R.color.common_3e59cc).compose(ioToMainThread())
    }

    override fun getSearchHistory(): Observable<List<SearchKeyItemBean>> {
        // The database query runs when this method is called, not on subscribe, because fromArray
        // receives its finished result. The one emitted list is mapped to keyword beans in stored
        // order, and no scheduler is applied here.
        return Observable.fromArray(
            SearchItemBeanDaoCRUD.getInstance(application)
                .searchHistory(
                    -2,
                    LoginProvider.provider.getIdentifier()
                )
        ).map { searchHistory ->
            searchHistory.map { SearchKeyItemBean(it.searchKey) }.toMutableList()
        }
    }
}
