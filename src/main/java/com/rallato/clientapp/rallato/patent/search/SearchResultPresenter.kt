/*
 * Drives a filtered search screen on top of FilterSearchPresenter. Each new search cancels the one
 * still in flight, runs the data source query, highlights the keyword in the theme color and binds
 * the loading state. On success it shows the results and saves history. Two in-company result
 * types skip recommendation loading.
 */
package com.rallato.clientapp.rallato.patent.search

import android.graphics.Color
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.common.common.stopRefreshWithDefaults
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import filter.nav.FilterNavGroup
import app.filter.FilterViewContract
import app.search3.highlightSplitResults
import io.reactivex.disposables.Disposable
import app.meta.AppMetaData
import search2.FilterSearchPresenter
import search2.FilterSearchSource
import search2.FilterSearchResultView
import com.rallato.clientapp.rallato.common.searchresult.SearchResultView
import app.signature.viewmodel.StateView
import op.ToastView

class SearchResultPresenter(
    filterView: FilterViewContract<*>,
    view: FilterSearchResultView<*>,
    dataSource: FilterSearchSource<*>,
    private val resultType: String,
    isMarkSearhKeyColor: Boolean
) : FilterSearchPresenter(
    filterView,
    view,
    dataSource,
    true,
    isMarkSearhKeyColor
) {
    private var disposable: Disposable? = null

    // 企业内检索的结果类型不走父类的处理
    override fun loadRecommends() {
        // For these two result types recommendations are never loaded; every other type defers to
        // the parent.
        if (resultType == "search_in_company_bu_input" || resultType == "search_in_company_by_title") {
            // pass
        } else {
            super.loadRecommends()
        }
    }

    override fun performFilteredSearch(
        searchKey: String,
        enterpriseName: String?,
        eid: String?,
        filterNavGroupBean: FilterNavGroup,
        pagingDataHelper: PagingDataHelper,
        iStateView: StateView,
    ) {
        // A still-running search has its refresh stopped before disposal, since a disposed
        // subscription delivers neither its success nor its error callback.
        val currentDisposable = disposable // 中断上次请求
        if (currentDisposable != null && !currentDisposable.isDisposed) {
            stopRefreshWithDefaults(pagingDataHelper)
            currentDisposable.dispose()
        }

        val observable = (getDataSource() as FilterSearchSource<*>)
            .searchWithFilter(
                searchKey,
                enterpriseName,
                eid,
                filterNavGroupBean,
                pagingDataHelper
            )
            .highlightSplitResults(searchKey, Color.parseColor(AppMetaData.getThemeColor()))
            .bindStateViewObservable(iStateView, getView() as ToastView?)
        disposable = observable.subscribe({
            getResultView(this)?.showResults(it)
            if (saveHistory) onSearchSuccess(searchKey)
        }, {
            // This handler only restores the content view.
            handleError(iStateView, it)
        })
        // Also added to the composite, so the subscription is released together with the
        // presenter's other disposables.
        disposable?.let { it.addTo(getCompositeDisposable()) }
    }

    private fun getResultView(presenter: SearchResultPresenter): SearchResultView<*, *>? {
        return presenter.getView() as SearchResultView<*, *>?
    }

    private fun handleError(stateView: StateView?, error: Throwable) {
        stateView?.showContent()
    }
}
