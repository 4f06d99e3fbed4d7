/*
 * Connects feedback screens to FeedbackDataSource through RxJava. Each of the four loaders runs
 * the same chain: request an Observable from the data source, bind it to a state view and the
 * current view, subscribe, and add the subscription to the presenter's disposables. Successes go
 * to a view show method; only ApiException failures reach onError.
 */
package com.rallato.clientapp.me.presenter

import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.me.bean.FeedbackBean
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import op.BasePresenter
import net.ApiException
import app.signature.viewmodel.StateView
import app.signature.viewmodel.StateViewImpl

class FeedbackPresenter<V : FeedBackView, M : FeedbackDataSource>(view: V, dataSource: M) : BasePresenter<V, M>(view, dataSource), IFeedbackPresenter {
    override fun loadFeedbackDetails(stateView: StateViewImpl, feedbackId: Int) {
        getDataSource().loadFeedbackDetails(feedbackId)
            .bindStateViewObservable(stateView, getView())
            .subscribe({
               // The wrapper's data field is handed to the view unchanged; the safe call skips
               // delivery when getView() returns null.
               getView()?.showFeedbackDetail(it.data)

            }, {
                // Errors that are not ApiException are consumed here without reaching the view.
                if (it is ApiException) {
                    getView()?.onError(it)
                }
            }).addTo(getDisposables())
    }

    // The state view is optional here, unlike the other loaders.
    override fun loadFeedbackHistory(iStateView: StateView?, pagingDataHelper: PagingDataHelper) {
        getDataSource().loadFeedbackHistory(pagingDataHelper)
            .bindStateViewObservable(iStateView, getView())
            .bindPaging(pagingDataHelper)
            .subscribe({
                // The history wrapper's data carries the page records; the same pagingDataHelper
                // given to the data source is also bound with bindPaging before this subscriber
                // runs.
                getView()?.showFeedbackHistory(it.data.records)
            }, {
                if (it is ApiException) {
                    getView()?.onError(it)
                }
            }).addTo(getDisposables())
    }

    override fun loadSceneFeedbackList(stateView: StateView, sceneType: String?) {
        getDataSource().loadSceneFeedbackList(sceneType)
            .bindStateViewObservable(stateView, getView())
            .subscribe({
                getView()?.showProblemScenes(it)
            }, {
                if (it is ApiException) {
                    getView()?.onError(it)
                }
            }).addTo(getDisposables())
    }

    override fun submitFeedback(stateView: StateViewImpl, bean: FeedbackBean) {
        getDataSource().submitFeedback(bean)
            .bindStateViewObservable(stateView, getView())
            .subscribe({
               // The String emitted by submitFeedback is ignored; only success is reported.
               getView()?.onSubmitSuccess()

            }, {
                if (it is ApiException) {
                    getView()?.onError(it)
                }
            }).addTo(getDisposables())

    }
}
