/*
 * Declares the data calls behind the patent manager screen, each returning an RxJava Observable:
 * the paged patent query, filter groups, a sale check by id, and the total-count text.
 */
package com.rallato.clientapp.rallato.patent.search.manager

import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.rallato.patent.search.bean.PatentInQueryBean
import filter.nav.FilterNavGroup
import io.reactivex.Observable
import op.BaseDataSource

interface PatentManagerDataSource:BaseDataSource {
    /**
     * pagingDataHelper supplies the page parameters for the request.
     */
    fun queryPatents(searchKey: String, enterpriseName: String?, fromTrade:Boolean, filterGroupTitleBean: FilterNavGroup, pagingDataHelper: PagingDataHelper):Observable<PatentInQueryBean.PatentInQueryWrapperBean>
    fun getFilterGroups(): Observable<FilterNavGroup?>
    ////判断是否允许上架的结果
    fun isSaleValid(id: String): Observable<Boolean>
    //获取总数文案信息
    fun getPatentTotal():Observable<StringBean>
}
