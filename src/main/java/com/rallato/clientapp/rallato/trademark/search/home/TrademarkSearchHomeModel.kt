/*
 * Declares the data source contract the presenter queries: one call loads the trade-type
 * categories and another returns a page of trademarks for a category and two industry codes.
 */
package com.rallato.clientapp.rallato.trademark.search.home

import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.rallato.trademark.search.bean.TradeTypeBean
import com.rallato.clientapp.rallato.trademark.search.bean.TrademarkInQueryBean
import io.reactivex.Observable
import op.BaseDataSource

interface TrademarkSearchHomeModel : BaseDataSource {

    fun searchTrademarks(
        pagingDataHelper: PagingDataHelper,
        industryCode: String?,
        industry2: String?,
        industry3: String?
    ): Observable<List<TrademarkInQueryBean.TrademarkVo>>

    fun fetchTradeTypes(): Observable<List<TradeTypeBean>>
}
