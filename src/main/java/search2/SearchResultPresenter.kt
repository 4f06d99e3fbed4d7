/*
 * Runs a keyword search against the data source, highlights the keyword in the results with the
 * theme color and shows them on the view. It then saves the keyword through onSearchSuccess. A
 * code given earlier through setCurrentCode makes the first page of a VIP user's search also load
 * a visitor count. Each subscription is added to the presenter's disposables.
 */
package search2

import app.config.LoginProvider
import app.meta.AppMetaData
import app.search3.highlightResults
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.common.loadVisitorCount
import com.rallato.clientapp.rallato.common.searchresult.SearchResultView
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import android.graphics.Color
import op.ToastView
import io.reactivex.Observable
import app.signature.viewmodel.StateView
import op.BasePresenter

/**
 * 搜索结果presenter
 * 搜索并高亮关键词
 */
open class SearchResultPresenter<V : SearchResultView<*, *>, M : SearchDataSource<*>>(
    view: V,
    dataSource: M
) : BasePresenter<V, M>(view, dataSource), SearchContract {

    private val userInfo: LoginProvider by lazy { createUserInfo() }

    private fun createUserInfo(): LoginProvider {
        return LoginProvider.provider
    }

    /**
     * Null until setCurrentCode is called, and an empty code counts as unset.
     */
    private var currentCode: String? = null
    override fun performSearch(
        searchKey: String,
        enterpriseName: String?,
        pagingDataHelper: PagingDataHelper,
        iStateView: StateView?
    ) {
        // For example, with a code set, page 1 for a VIP user runs both requests, while page 2
        // runs only the search. A non-VIP user never loads the count.
        val searchDataObservable = if (userInfo.isVipUser() && !currentCode.isNullOrEmpty()
            && pagingDataHelper.isFirstPage()
        ) {
            // zip emits only when both sources have emitted, so the results wait for the count. An
            // error in either source goes to the error callback instead.
            val visitorCountObservable: Observable<Int> =
                loadVisitorCount(currentCode!!, pagingDataHelper)
            // 与计数请求合并，只保留搜索结果
            Observable.zip(
                visitorCountObservable,
                fetchResultsWithState(
                    searchKey,
                    enterpriseName,
                    pagingDataHelper,
                    iStateView
                ),
                { _, result ->
                    result
                }
            )
        } else {
            fetchResultsWithState(
                searchKey,
                enterpriseName,
                pagingDataHelper,
                iStateView
            )
        }
        // 订阅异步
        val disposable = searchDataObservable.subscribe(
            {
                // The results are shown before the keyword is saved, and subclasses that override
                // onSearchSuccess can skip or change the save.
                getView()?.showResults(it as List<HolderMetaDataProvider>)
                onSearchSuccess(searchKey)
            },
            {
                // 错误的处理
                it.toString()
            }
        )
        disposable.addTo(getDisposables())
    }
    /**
     * 搜索并高亮关键词，绑定状态视图
     * */
    private fun fetchResultsWithState(
        searchKey: String,
        enterpriseName: String?,
        pagingDataHelper: PagingDataHelper,
        iStateView: StateView?
    ): Observable<out List<HolderMetaDataProvider>> {
        // Color.parseColor throws IllegalArgumentException if the theme color string cannot be
        // parsed, and this happens while the chain is built, before it is subscribed.
        return (getDataSource() as SearchDataSource<*>)
            .searchItems(searchKey, enterpriseName, pagingDataHelper)
            .highlightResults(
                searchKey,
                Color.parseColor(AppMetaData.getThemeColor())
            )
            .bindStateViewObservable(
                iStateView,
                getView() as ToastView?
            )
    }


    /** Called when the result page is refreshed; the company-scoped pages skip it. */
    protected open fun onPageRefresh() {}

    /** After a search has shown its results, its keyword goes into the search history. */
    protected open fun onSearchSuccess(searchKey: String) {
        // The SearchItem that saveSearchKey returns is not used here.
        getDataSource().saveSearchKey(searchKey)
    }

    /**
     * 作为通用 code缓存值
     * */
    override fun setCurrentCode(code: String) {
        this.currentCode = code
    }
}
