/*
 * Declares the data the patent search home needs as RxJava Observables: industry types, the
 * default filter groups, and pages of patents that match a filter group, the paging state and
 * optional industry codes.
 */
package com.rallato.clientapp.rallato.patent.search.home

import filter.nav.FilterNavGroup
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.rallato.patent.search.bean.PatentInQueryBean
import com.rallato.clientapp.rallato.trademark.search.bean.TradeTypeBean
import io.reactivex.Observable
import op.BaseDataSource

/**
 * 专利首页数据源
 */
interface PatentSearchHomeDataSource : BaseDataSource {

    fun loadTradeTypes(): Observable<List<TradeTypeBean>>

    fun loadFilterGroups(): Observable<FilterNavGroup>

    /**
     * In the implementation, a null industry argument adds no field to the query.
     */
    fun searchPatents(
            filterGroupTitleBean: FilterNavGroup,
            pagingDataHelper: PagingDataHelper,
            industryCode: String?,
            industry2: String?,
            industry3: String?
    ): Observable<out List<PatentInQueryBean>>
}
