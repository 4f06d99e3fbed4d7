package search2

import com.rallato.clientapp.common.common.PagingDataHelper
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import io.reactivex.Observable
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
}
