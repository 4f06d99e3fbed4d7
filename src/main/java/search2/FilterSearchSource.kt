package search2

import filter.nav.FilterNavGroup
import com.rallato.clientapp.common.common.PagingDataHelper
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import app.filter.FilterDataSource
import io.reactivex.Observable
import op.BaseDataSource

/**
 * 筛选搜索数据源接口
 *
 */
interface FilterSearchSource<ITEM_DATA : HolderMetaDataProvider> :
    BaseDataSource,
    SearchDataSource<ITEM_DATA>,
    FilterDataSource {

    /**
     * 使用筛选条件搜索
     *
     * @param searchKey 搜索关键字
     * @param enterpriseName 企业名称
     * @param eid
     * @param filterGroupTitleBean 筛选条件
     * @param pagingDataHelper 分页助手
     * @return List<ITEM_DATA>
     */
    fun searchWithFilter(
        searchKey: String,
        enterpriseName: String?,
        eid: String?,
        filterGroupTitleBean: FilterNavGroup,
        pagingDataHelper: PagingDataHelper
    ): Observable<out List<ITEM_DATA>>
}
