/*
 * Declares the callbacks a feedback screen exposes to its presenter: submit success, scene list,
 * history, detail and API errors, plus toast support.
 */
package com.rallato.clientapp.me.presenter

import com.rallato.clientapp.me.bean.FeedBackVO
import com.rallato.clientapp.me.bean.FeedbackHistoryBean
import op.Adapter
import op.ToastView
import net.ApiException

interface FeedBackView: Adapter<IFeedbackPresenter>, ToastView {
    fun onSubmitSuccess()

    fun showProblemScenes(data: List<FeedBackVO>)

    fun onError(errorException: ApiException)

    fun showFeedbackDetail(data: FeedbackHistoryBean?)

    fun showFeedbackHistory(data: List<FeedbackHistoryBean>?)
}
