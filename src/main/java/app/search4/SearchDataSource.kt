package app.search4

import com.rallato.clientapp.common.container.search.bean.RecommendHotServiceBean
import com.rallato.clientapp.common.container.search.bean.SearchKeyItemBean
import com.rallato.greendao.history.SearchItem
import io.reactivex.Observable
import op.BaseDataSource

/**
 * Data operations used by the search screens: the history, hot services and hot keys that
 * SearchDataRepository serves.
 */
interface SearchDataSource : BaseDataSource {

    fun saveSearchHistory(searchKey: String): SearchItem

    fun fetchHotServices(): Observable<RecommendHotServiceBean>

    fun fetchSearchKeys(): Observable<List<SearchKeyItemBean>>

    fun fetchSearchHistory(): Observable<List<SearchKeyItemBean>>

    fun clearSearchHistory()
}
