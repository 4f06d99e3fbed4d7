/*
 * The view's half of the contract: it receives the presenter's combined tab list and each loaded
 * page of trademark records, and can show toasts.
 */
package com.rallato.clientapp.rallato.trademark.search.home

import com.rallato.clientapp.rallato.trademark.search.bean.TradeTypeBean
import com.rallato.clientapp.rallato.trademark.search.bean.TrademarkInQueryBean
import op.Adapter
import op.ToastView

interface TrademarkSearchHomeView : Adapter<TrademarkSearchHomePresenter>, ToastView {
    fun showTradeTypes(tradeTypes: List<TradeTypeBean>)
    fun showTrademarks(data: List<TrademarkInQueryBean.TrademarkVo>)

}
