package search2

import com.rallato.clientapp.common.common.PagingDataHelper
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import io.reactivex.Observable
import com.rallato.clientapp.common.container.search.bean.SearchKeyItemBean
import com.rallato.greendao.history.SearchItem
import op.BaseDataSource

/**
 * 搜索数据源
 *
 */
interface SearchDataSource<ITEM_DATA : HolderMetaDataProvider> : BaseDataSource {

    /**
     * 搜索
     *
     * @param searchKey 关键词
     * @param enterpriseName 企业名称
     * @param pagingDataHelper 分页助手
     * @return List<ITEM_DATA>
     */
    fun searchItems(
        searchKey: String,
        enterpriseName: String?,
        pagingDataHelper: PagingDataHelper
    ): Observable<out List<ITEM_DATA>>

    /** Stores a searched keyword in this search's history; the stored entry, if any. */
    fun saveSearchKey(searchKey: String): SearchItem?

    /** The popular keywords of this search. */
    fun fetchHotSearchList(): Observable<List<SearchKeyItemBean>>

    /** This search's history, newest first. */
    fun observeSearchHistory(): Observable<List<SearchKeyItemBean>>

    fun clearSearchHistory()
}
