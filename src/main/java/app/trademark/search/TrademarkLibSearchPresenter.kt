/*
 * Drives the trademark library search screen: it asks a TrademarkSearchSource for results, filter
 * groups, trademark types and monitor changes, and hands each outcome to a TrademarkSearchView.
 * Every request is an Observable bound to the caller's StateView, and its Disposable joins the
 * inherited composite disposable so it is cleared with the presenter. A search picks its
 * highlighting from the checked filter tab, merges a capital guide into the first page, and passes
 * the list to TrademarkSearchResultConsumer.
 */
package app.trademark.search

import android.graphics.Color
import app.meta.AppMetaData
import app.search3.highlightKeyword
import app.search3.highlightResults
import app.signature.viewmodel.StateView
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.common.widget.filterview.IFilterViewData
import com.rallato.clientapp.rallato.CapitalHolderFactories
import com.rallato.clientapp.rallato.trademark.search.TrademarkLibSearchFragment
import com.rallato.clientapp.rallato.trademark.search.bean.TrademarkInQueryBean
import com.rallato.clientapp.sensors.ScSearchReqEventParams
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import filter.nav.FilterNavGroup
import search2.SearchResultPresenter

/**
 * @description 商标库
 */
class TrademarkLibSearchPresenter(val fragment: TrademarkLibSearchFragment?, view: TrademarkSearchView<*>,usecase: TrademarkSearchSource<*>,private val resultType: String) :
    SearchResultPresenter<TrademarkSearchView<*>, TrademarkSearchSource<*>>(view, usecase), TrademarkSearchActions {

    /**
     * Flags the bean as monitored only after the request succeeds; the error handler is empty, so
     * on failure the bean and the view stay as they were.
     */
    override fun startMonitor(iStateView: StateView?, bean: TrademarkInQueryBean.TrademarkVo) {
        val subscribe = getDataSource().requestMonitor(bean)
            .bindStateViewObservable(iStateView, getView())
            .subscribe({
                bean.isMonitor = 1
                getView()?.onMonitorEnabled(bean)
            }, {

            })
        subscribe.addTo(getCompositeDisposable())
    }

    /**
     * Mirrors startMonitor: isMonitor drops to 0, and the view is told, only on success.
     */
    override fun stopMonitor(iStateView: StateView?, trademarkVo: TrademarkInQueryBean.TrademarkVo) {
        val subscribe = getDataSource().requestCancelMonitor(trademarkVo)
            .bindStateViewObservable(iStateView, getView())
            .subscribe({
                trademarkVo.isMonitor = 0
                getView()?.onMonitorCanceled(trademarkVo)
            }, {

            })
        subscribe.addTo(getCompositeDisposable())
    }

    override fun search(
        searchKey: String,
        enterpriseName: String?,
        eid: String?,
        filterNavGroupBean: FilterNavGroup,
        pagingDataHelper: PagingDataHelper,
        iStateView: StateView?
    ) {
        // Computed once, before the request, from the fragment's type; a null fragment counts as
        // type 0.
        val searchType = ScSearchReqEventParams().transformSearchType(fragment?.searchType ?: 0)
        val subscribe = getDataSource().fetchSearchResults(searchKey, enterpriseName, eid, pagingDataHelper)
            .run {
                // Approximate searches use highlightResults and every other type uses
                // highlightKeyword, both tinted with the theme colour.
                if (resolveSearchType(filterNavGroupBean) == "APPROXIMATE") highlightResults(searchKey, Color.parseColor(AppMetaData.getThemeColor()))
                else highlightKeyword(searchKey,Color.parseColor(AppMetaData.getThemeColor()))
            }
            .run {
                if (pagingDataHelper.isFirstPage()) {
                    // zipWith pairs emissions one for one, so on the first page the results reach
                    // the consumer only after the capital guide query also emits;
                    // TrademarkResultMerger then puts the guide ahead of them.
                    zipWith(CapitalHolderFactories.queryCapitalGuide("app_1009"), TrademarkResultMerger::invoke)
                } else {
                    this
                }
            }
            .bindStateViewObservable(iStateView, getView())
            .subscribe(TrademarkSearchResultConsumer(pagingDataHelper, this, searchKey, searchType)::invoke, { })
        subscribe.addTo(getCompositeDisposable())
    }

    // Searches inside a company do not refresh on page refresh
    override fun onPageRefresh() {
        // Any other resultType, including an empty one, falls through to the base refresh.
        if (resultType != "search_in_company_bu_input" && resultType != "search_in_company_by_title") {
            super.onPageRefresh()
        }
    }

    override fun loadFilterNavGroups(iStateView: StateView?) {
        val subscribe = getDataSource().fetchFilterNavGroups()
            .bindStateViewObservable(iStateView, getView())
            .subscribe({ filterNavGroups ->
                getView()?.showFilterGroups(filterNavGroups)
            }, {

            })
        subscribe.addTo(getCompositeDisposable())
    }

    override fun loadTrademarkTypes(iStateView: StateView?) {
        val subscribe = getDataSource().fetchTrademarkTypes()
            .bindStateViewObservable(iStateView, getView())
            .subscribe({ typeList ->
                getView()?.showTrademarkTypes(typeList)
            }, {

            })
        subscribe.addTo(getCompositeDisposable())
    }

    /**
     * Maps the checked tab to a search type; with no tab checked, a filtered second tab means approximate search.
     */
    private fun resolveSearchType(filterNavGroupBean: FilterNavGroup): String {
        // Takes the first nav whose first filter view is checked and maps that view's name to
        // ACCURATE, APPLICANT or APPROXIMATE; an unmatched name gives an empty string, and each
        // nav needs at least one filter view that is an IFilterViewData.
        val type: String = filterNavGroupBean.navList.firstOrNull { (it.filterViewList[0]as IFilterViewData).checked }?.run {
            when ((filterViewList[0]as IFilterViewData).name) {
                "精确查询" -> "ACCURATE"
                "申请人" -> "APPLICANT"
                "近似查询" -> "APPROXIMATE"
                else -> ""
            }
        } ?: run {
            // Reached only when no tab is checked; navList must hold at least two groups, and a
            // filtered second group yields APPROXIMATE, otherwise the type is empty and keyword
            // highlighting applies.
            if ((filterNavGroupBean.navList[1].filterViewList[0] as IFilterViewData).isFilter()) "APPROXIMATE"
            else ""
        }
        return type
    }

    companion object {
        /**
         * Gives TrademarkSearchResultConsumer the presenter's current view, which may be null.
         */
        @JvmStatic
        fun viewOf(presenter: TrademarkLibSearchPresenter): TrademarkSearchView<*>? = presenter.getView()
    }
}
