/*
 * Declares the monitoring data source: paged trademark and patent lists driven by a
 * PagingDataHelper, and per-item calls keyed by apply code, all returned as RxJava Observables.
 */
package com.rallato.clientapp.rallato.manager.patent

import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.rallato.patent.search.bean.PatentInQueryBean
import com.rallato.clientapp.rallato.trademark.search.bean.TrademarkInQueryBean
import io.reactivex.Observable
import op.BaseDataSource

interface PatentMonitorModel : BaseDataSource {

    fun fetchTrademarkDetail(applyCode: String, tid: String): Observable<String>

    fun fetchPatentDetail(applyCode: String): Observable<String>

    fun fetchTrademarkList(pagingDataHelper: PagingDataHelper): Observable<TrademarkInQueryBean.TradeMarkVoWrapperBean>

    fun fetchPatentList(pagingDataHelper: PagingDataHelper, sourceType: String): Observable<PatentInQueryBean.PatentInQueryWrapperBean>
}
