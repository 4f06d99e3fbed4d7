/*
 * Search data contract on top of BaseDataSource: a lookup by key, observable hot-key and history
 * lists, and clearing history.
 */
package app.search7

import com.rallato.clientapp.common.container.search.bean.SearchKeyItemBean
import com.rallato.greendao.history.SearchItem
import io.reactivex.Observable
import op.BaseDataSource

interface SearchDataSource:BaseDataSource {
    fun getSearchItem(searchKey: String): SearchItem
    fun getHotSearchKeys(): Observable<List<SearchKeyItemBean>>
    fun getSearchHistory(): Observable<List<SearchKeyItemBean>>
    fun clearSearchHistory()
}
