/*
 * Declares what the search home screen asks of its presenter: load the industry tabs, and load one
 * page of trademarks filtered by up to three optional industry codes.
 */
package com.rallato.clientapp.rallato.trademark.search.home

import com.rallato.clientapp.common.common.PagingDataHelper
import op.BaseMvpView
import app.signature.viewmodel.StateView

/**
 * 商标查询结果
 *
 */
interface TrademarkSearchHomePresenter : BaseMvpView {

    /**
     * tradeName and tagKey only shape the two leading tabs.
     */
    fun loadTradeTypes(stateView: StateView,
                       tradeName: String?,
                       tagKey: String?)

    fun loadTrademarks(stateView: StateView, pagingDataHelper: PagingDataHelper,
                       industryCode: String?,
                       industryCode2: String?,
                       industryCode3: String?)
}
