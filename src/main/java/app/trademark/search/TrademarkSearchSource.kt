/*
 * Declares the data calls behind the trademark search, each returning an RxJava Observable that
 * the presenter subscribes to and binds to a StateView.
 */
package app.trademark.search

import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.rallato.trademark.search.bean.TrademarkInQueryBean
import com.rallato.clientapp.rallato.trademark.search.bean.TrademarkTypeBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import filter.nav.FilterNavGroup
import io.reactivex.Observable
import search2.SearchDataSource
import op.BaseDataSource

interface TrademarkSearchSource<ITEM_DATA : HolderMetaDataProvider> : BaseDataSource, SearchDataSource<ITEM_DATA> {

    fun fetchTrademarkTypes(): Observable<List<TrademarkTypeBean>>

    fun fetchFilterNavGroups(): Observable<List<FilterNavGroup>>


    /**
     * The presenter does not read the emitted String; any successful emission marks the trademark
     * as monitored, and the same holds for cancelling.
     */
    fun requestMonitor(bean: TrademarkInQueryBean.TrademarkVo): Observable<String>

    fun requestCancelMonitor(trademarkVo: TrademarkInQueryBean.TrademarkVo): Observable<String>

    /**
     * The out projection lets implementations emit lists of a subtype of ITEM_DATA.
     */
    fun fetchSearchResults(
        searchKey: String,
        enterpriseName: String?,
        eid: String?,
        pagingDataHelper: PagingDataHelper
    ): Observable<out List<ITEM_DATA>>
}
