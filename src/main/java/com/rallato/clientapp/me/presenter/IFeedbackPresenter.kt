/*
 * Declares the feedback operations a caller can request: submitting, loading one item's details,
 * paging through history and listing by scene type, each paired with a state view.
 */
package com.rallato.clientapp.me.presenter

import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.me.bean.FeedbackBean

import app.signature.viewmodel.StateView
import app.signature.viewmodel.StateViewImpl

import op.BaseMvpView

interface IFeedbackPresenter :BaseMvpView {

    fun submitFeedback(stateView: StateViewImpl, bean: FeedbackBean): Unit

    fun loadFeedbackDetails(stateView: StateViewImpl, feedbackId: Int)

    fun loadFeedbackHistory(iStateView: StateView?, pagingDataHelper: PagingDataHelper)

    fun loadSceneFeedbackList(stateView: StateView, sceneType: String?)

}
