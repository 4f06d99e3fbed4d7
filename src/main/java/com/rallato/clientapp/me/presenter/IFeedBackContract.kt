/*
 * Groups the response wrapper types for feedback history: a single-item detail wrapper and a paged
 * list wrapper.
 */
package com.rallato.clientapp.me.presenter

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.ListBean
import com.rallato.clientapp.me.bean.FeedbackHistoryBean

interface IFeedBackContract {

    /**
     * Overrides data as a non-null property set from the constructor argument.
     */
    class FeedbackHistoryDetailsWrapperBean(data: FeedbackHistoryBean) : Bean<FeedbackHistoryBean>() {

        override var data: FeedbackHistoryBean = data
    }

    class FeedbackHistoryWrapperBean : ListBean<FeedbackHistoryBean>()
}
