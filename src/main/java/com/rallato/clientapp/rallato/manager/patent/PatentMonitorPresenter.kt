/*
 * Declares what the monitoring screen asks of its presenter: the paged list for a source type, and
 * the per-item request for one patent or trademark, each reported through a StateView.
 */
package com.rallato.clientapp.rallato.manager.patent

import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.rallato.patent.search.bean.PatentInQueryBean
import com.rallato.clientapp.rallato.trademark.search.bean.TrademarkInQueryBean
import app.signature.viewmodel.StateView
import op.BaseMvpView

interface PatentMonitorPresenter : BaseMvpView {

    // 请求专利详情
    fun loadPatentDetail(iStateView: StateView, bean: PatentInQueryBean)

    // 请求专利、商标监控列表
    fun loadMonitorList(iStateView: StateView, pagingDataHelper: PagingDataHelper, sourceType: String)

    // 请求商标详情
    fun loadTrademarkDetail(iStateView: StateView, bean: TrademarkInQueryBean.TrademarkVo)


}
