/*
 * Declares the feedback presenter's data layer: Observable sources for paged history, scene
 * problem lists, submission and single-feedback details.
 */
package com.rallato.clientapp.me.presenter

import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.me.bean.FeedBackVO
import com.rallato.clientapp.me.bean.FeedbackBean
import io.reactivex.Observable
import op.BaseDataSource

interface FeedbackDataSource : BaseDataSource {
    /**
     * Takes the caller's PagingDataHelper, which the presenter also binds to the result.
     */
    fun loadFeedbackHistory(pagingDataHelper: PagingDataHelper): Observable<IFeedBackContract.FeedbackHistoryWrapperBean>

    fun loadSceneFeedbackList(sceneType: String?): Observable<List<FeedBackVO>>

    fun submitFeedback(bean: FeedbackBean): Observable<String?>

    fun loadFeedbackDetails(feedbackId: Int): Observable<IFeedBackContract.FeedbackHistoryDetailsWrapperBean>
}
