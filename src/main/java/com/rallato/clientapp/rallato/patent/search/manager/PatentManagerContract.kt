/*
 * Lists the presenter operations the patent manager screen can request; each one takes the
 * StateView that shows that request's loading and error state.
 */
package com.rallato.clientapp.rallato.patent.search.manager

import com.rallato.clientapp.common.common.PagingDataHelper
import app.signature.viewmodel.StateView
import filter.nav.FilterNavGroup
import op.BaseMvpView

interface PatentManagerContract: BaseMvpView {
    /**
     * Runs the same query as search, then also fetches the total-count text.
     */
    fun searchWithTotal(iStateView: StateView,searchKey: String, enterpriseName: String?, fromTrade:Boolean, filterGroupTitleBean: FilterNavGroup, pagingDataHelper: PagingDataHelper)
    fun loadFilterGroups(iStateView: StateView)
    fun checkSaleValid(iStateView: StateView,id:String)
    fun search(iStateView: StateView, searchKey: String, enterpriseName: String?, fromTrade:Boolean, filterGroupTitleBean: FilterNavGroup, pagingDataHelper: PagingDataHelper)
}
