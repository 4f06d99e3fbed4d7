/*
 * The data source contract has loadSearchResults. It takes the same arguments as the presenter's
 * loadData except the StateView, and returns an Observable of a nullable ITEM_DATA list.
 */
package ui.search.contract

import com.rallato.clientapp.common.common.PagingDataHelper
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import io.reactivex.Observable
import op.BaseDataSource

interface SearchListView<ITEM_DATA : HolderMetaDataProvider> : BaseDataSource {

    fun loadSearchResults(
        companyId: String?,
        departmentId: String?,
        searchKey: String?,
        pagingDataHelper: PagingDataHelper?,
        noSelectedList: List<String>?,
    ): Observable<List<ITEM_DATA>?>
}
