/*
 * Search-history source for filtered searches. It rejects plain keyword search, so results come
 * only through searchWithFilter, which is left to subclasses.
 */
package search2

import android.app.Application
import com.rallato.clientapp.common.common.PagingDataHelper
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import io.reactivex.Observable

/**
 * 抽象筛选搜索数据源
 */
abstract class AbstractFilterSearch<ITEM_DATA : HolderMetaDataProvider>(
    application: Application,
    searchType: Int
) : AbstractSearchHistory<ITEM_DATA>(application, searchType), FilterSearchSource<ITEM_DATA> {

    override fun searchItems(
        searchKey: String,
        enterpriseName: String?,
        pagingDataHelper: PagingDataHelper
    ): Observable<out List<ITEM_DATA>> {
        // Always throws, so any caller of the unfiltered searchItems fails at once.
        throw RuntimeException("not use this")
    }
}
