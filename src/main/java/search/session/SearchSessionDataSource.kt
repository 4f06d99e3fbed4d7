package search.session

import com.rallato.clientapp.common.container.search.bean.SearchKeyItemBean
import com.rallato.clientapp.im.conversation.bean.CvsListBean
import com.rallato.greendao.history.SearchItem
import io.reactivex.Observable
import op.BaseDataSource

/**
 * The group session search and its keyword history.
 */
interface SearchSessionDataSource : BaseDataSource {

    /** Stores a searched keyword in this search's history. */
    fun addSearchHistory(searchKey: String): SearchItem

    fun getHotSearchKeys(): Observable<List<SearchKeyItemBean>>

    fun clearSearchHistory()

    fun getSearchHistory(): Observable<List<SearchKeyItemBean>>

    /**
     * 搜索群聊
     */
    fun searchSessions(curSearchKey: String): Observable<List<CvsListBean>>
}
