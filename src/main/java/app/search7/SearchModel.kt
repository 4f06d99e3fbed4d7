/*
 * Implements SearchDataSource with fixed results. Each lookup returns a new empty SearchItem, and
 * both lists emit one empty list and then complete. Clearing history does nothing.
 */
package app.search7

import com.rallato.clientapp.common.container.search.bean.SearchKeyItemBean
import com.rallato.greendao.history.SearchItem
import io.reactivex.Observable
import op.BaseModel

class SearchModel: BaseModel(),SearchDataSource {
    override fun getSearchItem(searchKey: String): SearchItem {
        return SearchItem()
    }

    override fun getHotSearchKeys(): Observable<List<SearchKeyItemBean>> {
        return Observable.just(arrayListOf<SearchKeyItemBean>())
    }

    override fun getSearchHistory(): Observable<List<SearchKeyItemBean>> {
        return Observable.just(arrayListOf<SearchKeyItemBean>())
    }

    override fun clearSearchHistory() {

    }

}
