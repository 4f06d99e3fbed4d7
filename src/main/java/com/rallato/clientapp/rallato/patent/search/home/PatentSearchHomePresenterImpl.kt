/*
 * Sits between the patent search home view and its data source. loadHomeFilter merges the industry
 * types and filter groups into one wrapper and puts two recommendation tabs in front. loadPatents
 * fetches a page of results. For VIP users on the first page with a code stored by
 * setIndustryCode, it also runs loadVisitorCount beside the search. Both request streams pass
 * through bindStateViewObservable with iStateView, and both subscriptions are added to
 * mCompositeDisposable.
 */
package com.rallato.clientapp.rallato.patent.search.home

import app.config.LoginProvider
import app.signature.viewmodel.StateView
import filter.nav.FilterNavGroup
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.common.loadVisitorCount
import com.rallato.clientapp.rallato.patent.search.bean.PatentInQueryBean
import com.rallato.clientapp.rallato.patent.search.bean.PatentSearchHomeFilterWrapBean
import com.rallato.clientapp.rallato.trademark.search.bean.TradeTypeBean
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addDisposable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import op.BasePresenter

/**
 * 专利首页
 */
class PatentSearchHomePresenterImpl(
        view: PatentSearchHomeView,
        dataSource: PatentSearchHomeDataSource
) : BasePresenter<PatentSearchHomeView, PatentSearchHomeDataSource>(view, dataSource), PatentSearchHomePresenter {

    override fun loadHomeFilter(iStateView: StateView, companyName: String?, selectedIndex: String?) {
        // zip emits only after both sources succeed; if either fails, the filter is never shown
        // and the error state is shown through iStateView.
        Observable.zip(mDataSource.loadTradeTypes(), mDataSource.loadFilterGroups(), BiFunction<List<TradeTypeBean>, FilterNavGroup, PatentSearchHomeFilterWrapBean> { list, filterNavGroup ->
            val wrap = PatentSearchHomeFilterWrapBean()
            wrap.navGroupBean = filterNavGroup

            // Tab "key1" is selected when selectedIndex is "1", null or empty, and tab "key2" only
            // when it is "2"; with selectedIndex "3" neither tab is selected.
            val industryTrade = TradeTypeBean().apply {
                this.industryName = if (companyName.isNullOrEmpty()) "为您推荐" else "行业推荐"
                this.industryCode = "key1"
                this.isSelect = selectedIndex == "1" || selectedIndex.isNullOrEmpty()
            }
            val learnGoodTrade = TradeTypeBean().apply {
                this.industryName = "学研优选"
                this.industryCode = "key2"
                this.isSelect = selectedIndex == "2"
            }
            // The two tabs are added first, so they sit at positions 0 and 1 and the fetched
            // industries start at position 2.
            wrap.listBean.add(industryTrade)
            wrap.listBean.add(learnGoodTrade)
            wrap.listBean.addAll(list)
            wrap
        }
        ).bindStateViewObservable(iStateView, mView).subscribe({
            mView?.showFilter(it)
        }, {
            it.printStackTrace()
        }).apply {
            addDisposable(this, mCompositeDisposable)
        }

    }

    /**
     * Only setIndustryCode writes it and loadPatents reads it; it stays null until the first set
     * call, and while it is null or empty no visitor count is loaded.
     */
    private var selectedCode: String? = null
    private fun buildPatentSource(iStateView: StateView, filterGroupTitleBean: FilterNavGroup, pagingDataHelper: PagingDataHelper, industryCode: String?,
                                  industry2: String?,
                                  industry3: String?): Observable<out List<PatentInQueryBean>> {
        return mDataSource.searchPatents(filterGroupTitleBean, pagingDataHelper, industryCode, industry2, industry3)
                .bindStateViewObservable(iStateView, mView)
    }


    override fun setIndustryCode(code: String) {
        selectedCode = code
    }

    override fun loadPatents(
            iStateView: StateView,
            filterGroupTitleBean: FilterNavGroup,
            pagingDataHelper: PagingDataHelper,
            industryCode: String?,
            industry2: String?,
            industry3: String?
    ) {
        // Copied to a local so the check and the call use the same value, because a mutable
        // property cannot be smart-cast after isNullOrEmpty.
        val temp = selectedCode
        val observable = if (LoginProvider.provider.isVipUser() && !temp.isNullOrEmpty() && pagingDataHelper.isFirstPage()) {
            // zipWith waits for both calls and drops the count; a failed count call does not
            // keep the patents from being shown.
            loadVisitorCount(temp, pagingDataHelper)
                    .onErrorReturnItem(0)
                    .zipWith(buildPatentSource(iStateView, filterGroupTitleBean, pagingDataHelper, industryCode, industry2, industry3), BiFunction { _: Int, list: List<PatentInQueryBean> ->
                        list
                    })
        } else {
            // For non-VIP users, for later pages, or when no code is stored, only the search runs.
            buildPatentSource(iStateView, filterGroupTitleBean, pagingDataHelper, industryCode, industry2, industry3)
        }
        observable.subscribe({ list ->
            mView?.showPatents(list)
        }, {

        }).apply {
            addDisposable(this, mCompositeDisposable)
        }
    }
}
