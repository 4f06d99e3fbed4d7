/*
 * Connects the data source to the view for the search home screen. Each load binds its stream to
 * the given StateView through bindStateViewObservable. It also adds the subscription to the
 * presenter's composite disposable, so the subscription is disposed with the presenter. Trade
 * types get two fixed tabs placed before the server list; trademark pages are passed through
 * unchanged.
 */
package com.rallato.clientapp.rallato.trademark.search.home

import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.rallato.trademark.search.bean.TradeTypeBean
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import op.BasePresenter
import app.signature.viewmodel.StateView

class TrademarkSearchHomePresenterImpl(view: TrademarkSearchHomeView, dataSource: TrademarkSearchHomeModel) :
    BasePresenter<TrademarkSearchHomeView, TrademarkSearchHomeModel>(view, dataSource), TrademarkSearchHomePresenter {

    override fun loadTradeTypes(stateView: StateView, tradeName: String?, tagKey: String?) {
        (
            getDataSource().fetchTradeTypes()
                .bindStateViewObservable(stateView, getView())
                .subscribe({
                    val tradeTypes = ArrayList<TradeTypeBean>()
                    val bean01 = TradeTypeBean()
                    // With no tradeName the first tab reads "为您推荐"; otherwise it reads "行业推荐".
                    bean01.industryName = if (tradeName.isNullOrEmpty()) "为您推荐" else "行业推荐"
                    bean01.industryCode = "key1"
                    // A null or empty tagKey selects this tab by default; "2" selects the next
                    // tab, and any other value selects neither of the two.
                    bean01.isSelect = tagKey == "1" || tagKey.isNullOrEmpty()
                    tradeTypes.add(bean01)

                    val bean02 = TradeTypeBean()
                    bean02.industryName = "电商优选"
                    bean02.industryCode = "key2"
                    bean02.isSelect = tagKey == "2"
                    tradeTypes.add(bean02)
                    // Server industries follow the two fixed tabs, starting at index 2, with their
                    // own selection flags unchanged.
                    tradeTypes.addAll(it)


                    getView()?.showTradeTypes(tradeTypes)
                }, {

                })
        ).addTo(getCompositeDisposable())
    }

    override fun loadTrademarks(
        stateView: StateView, pagingDataHelper: PagingDataHelper,
        industryCode: String?,
        industryCode2: String?,
        industryCode3: String?
    ) {
        (
            getDataSource().searchTrademarks(pagingDataHelper, industryCode, industryCode2, industryCode3)
                .bindStateViewObservable(stateView, getView())
                .subscribe({
                    // getView() is nullable, so a result that arrives with no view attached is
                    // dropped.
                    getView()?.showTrademarks(it)
                }, {

                })
        ).addTo(getCompositeDisposable())
    }
}
