/*
 * Lists the calls a trademark search view makes on its presenter, which
 * TrademarkLibSearchPresenter implements; each takes the StateView whose loading state the request
 * drives.
 */
package app.trademark.search

import app.signature.viewmodel.StateView
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.rallato.trademark.search.bean.TrademarkInQueryBean
import filter.nav.FilterNavGroup
import search2.SearchContract
import v4.BaseView

interface TrademarkSearchActions : BaseView, SearchContract {
    fun startMonitor(iStateView: StateView?, bean: TrademarkInQueryBean.TrademarkVo)
    fun stopMonitor(iStateView: StateView?,trademarkVo: TrademarkInQueryBean.TrademarkVo)
    /**
     * filterNavGroupBean selects the highlighting mode, and pagingDataHelper decides whether the
     * capital guide is merged in.
     */
    fun search(
        searchKey: String,
        enterpriseName: String?,
        eid: String?,
        filterNavGroupBean: FilterNavGroup,
        pagingDataHelper: PagingDataHelper,
        iStateView: StateView?
    )
    fun loadFilterNavGroups(iStateView: StateView?)
    fun loadTrademarkTypes(iStateView: StateView?)
}
