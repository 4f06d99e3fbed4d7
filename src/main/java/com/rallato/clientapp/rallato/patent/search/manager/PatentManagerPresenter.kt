/*
 * Turns PatentManagerContract calls into data-source requests and pushes the results to the view.
 * Each request is bound to the given StateView through bindStateViewObservable, and its
 * subscription is collected in disposables(). Error handlers are empty, so a failed request
 * delivers nothing to the view. Calls on mView use safe calls, so nothing is shown while it is
 * null.
 */
package com.rallato.clientapp.rallato.patent.search.manager

import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import app.signature.viewmodel.StateView
import filter.nav.FilterNavGroup
import io.reactivex.Observable
import op.BasePresenter

class PatentManagerPresenter(view: PatentManagerView,dataSource:PatentManagerDataSource): BasePresenter<PatentManagerView,PatentManagerDataSource>(view,dataSource),
    PatentManagerContract {

    /**
     * The three-function flatMap maps each event kind. A page result shows the list and then loads
     * the total, a query error still loads the total, and completion emits the integer 1. A
     * successful query therefore yields the list, then the total text, then 1.
     */
    override fun searchWithTotal(
        iStateView: StateView,
        searchKey: String,
        enterpriseName: String?,
        fromTrade: Boolean,
        filterGroupTitleBean: FilterNavGroup,
        pagingDataHelper: PagingDataHelper
    ) {
        ////总数

        dataSource().queryPatents(
            searchKey = searchKey,
            enterpriseName = enterpriseName,
            fromTrade = fromTrade,
            filterGroupTitleBean = filterGroupTitleBean,
            pagingDataHelper = pagingDataHelper
        ).bindStateViewObservable(iStateView, mView).flatMap({
            mView?.showPatentList(it.data.records,it.data.total.toString())
            dataSource().getPatentTotal() },
            {
                dataSource().getPatentTotal()
            },{
                Observable.fromArray(1)
            }).subscribe({
                // The stream carries both StringBean and Int items, and this check drops the Int
                // emitted on completion.
                if(it is StringBean){
                mView?.showTotal(it.data)
            }},{

            }).addTo(disposables())
    }

    override fun loadFilterGroups(iStateView: StateView) {
        dataSource().getFilterGroups().bindStateViewObservable(iStateView, mView)
            .subscribe({
                mView?.showFilterGroups(it!!)
            },{

            }).addTo(disposables())
    }

    override fun checkSaleValid(iStateView: StateView, id: String) {
        dataSource().isSaleValid(id).bindStateViewObservable(iStateView, mView)
            .subscribe({
                mView?.showSaleValid(id,it)
            },{

            }).addTo(disposables())
    }

    override fun search(
        iStateView: StateView,
        searchKey: String,
        enterpriseName: String?,
        fromTrade: Boolean,
        filterGroupTitleBean: FilterNavGroup,
        pagingDataHelper: PagingDataHelper
    ) {
        ////分页
        dataSource().queryPatents(
            searchKey = searchKey,
            enterpriseName = enterpriseName,
            fromTrade = fromTrade,
            filterGroupTitleBean = filterGroupTitleBean,
            pagingDataHelper = pagingDataHelper
        ).bindStateViewObservable(iStateView, mView)
            .subscribe({
                mView?.showPatentList(it.data.records,it.data.total.toString())
            },{

            }).addTo(disposables())
    }
}
