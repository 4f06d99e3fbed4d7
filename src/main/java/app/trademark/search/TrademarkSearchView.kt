/*
 * Receives what TrademarkLibSearchPresenter produces, on top of the shared search result and toast
 * views.
 */
package app.trademark.search

import com.rallato.clientapp.rallato.common.searchresult.SearchResultView
import com.rallato.clientapp.rallato.trademark.search.bean.TrademarkInQueryBean
import com.rallato.clientapp.rallato.trademark.search.bean.TrademarkTypeBean
import filter.nav.FilterNavGroup
import op.ToastView
import v4.BaseSearchView

interface TrademarkSearchView<ITEM_DATA> : BaseSearchView<TrademarkSearchActions>, SearchResultView<TrademarkSearchActions, ITEM_DATA>,
    ToastView {
    /**
     * Both monitor callbacks get the same bean whose isMonitor flag the presenter has just set to
     * 1 or 0.
     */
    fun onMonitorEnabled(bean: TrademarkInQueryBean.TrademarkVo)
    fun onMonitorCanceled(bean: TrademarkInQueryBean.TrademarkVo)
    fun showFilterGroups(beans: List<FilterNavGroup>)
    fun showTrademarkTypes(beans: List<TrademarkTypeBean>)
}
