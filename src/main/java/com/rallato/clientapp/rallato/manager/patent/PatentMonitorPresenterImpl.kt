/*
 * Turns view requests into model calls and passes each through bindStateViewObservable with the
 * given StateView. On success it pushes the result to the view. Each subscription is added to
 * compositeDisposable, and view is called null-safely, so nothing is shown once it is null.
 */
package com.rallato.clientapp.rallato.manager.patent

import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.rallato.patent.search.bean.PatentInQueryBean
import com.rallato.clientapp.rallato.trademark.search.bean.TrademarkInQueryBean
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import app.signature.viewmodel.StateView
import app.util4.orDefault
import op.BasePresenter

class PatentMonitorPresenterImpl(view: PatentMonitorView, dataSource: PatentMonitorModel) :
    BasePresenter<PatentMonitorView, PatentMonitorModel>(view, dataSource),
    PatentMonitorPresenter {


    override fun loadPatentDetail(
        iStateView: StateView,
        bean: PatentInQueryBean
    ) {
        // The request sends bean.dataId, and on success the view gets back the same bean, not the
        // String the call emits.
        dataSource.fetchPatentDetail(bean.dataId).bindStateViewObservable(iStateView, view)
            .subscribe ({
                view?.showPatentDetail( bean)
            }, {

            }).addTo(compositeDisposable)
    }

    override fun loadMonitorList(
        iStateView: StateView,
        pagingDataHelper: PagingDataHelper,
        sourceType: String
    ) {
        // Only the exact string "TRADEMARK_MONITOR_TYPE" loads trademarks. Any other value, even
        // an empty one, is treated as a patent source type and passed to fetchPatentList.
        if(sourceType=="TRADEMARK_MONITOR_TYPE"){
            dataSource.fetchTrademarkList(pagingDataHelper).bindStateViewObservable(iStateView, view)
                .subscribe ({
                    // Both branches report records together with the server total, which the view
                    // needs for paging.
                    view?.showList(it.data.records,it.data.total)
                }, {

                }).addTo(compositeDisposable)
        }else{
            dataSource.fetchPatentList(pagingDataHelper,sourceType).bindStateViewObservable(iStateView, view)
                .subscribe ({
                    view?.showList(it.data.records,it.data.total)
                }, {

                }).addTo(compositeDisposable)
        }

    }

    override fun loadTrademarkDetail(iStateView: StateView, bean: TrademarkInQueryBean.TrademarkVo) {
        // A null trademark id becomes "" through orDefault; for example, an id of null sends "".
        dataSource.fetchTrademarkDetail(bean.getDataId(),bean.id.orDefault("")).bindStateViewObservable(iStateView, view)
            .subscribe ({
                view?.showTrademarkDetail(bean)
            }, {

            }).addTo(compositeDisposable)
    }




}
