/*
 * Receives each result list emitted by a search and applies it to the presenter's fragment and
 * view.
 */
package app.trademark.search

import com.rallato.clientapp.common.common.PagingDataHelper
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class TrademarkSearchResultConsumer(private val pagingDataHelper: PagingDataHelper, private val presenter: TrademarkLibSearchPresenter, private val searchKey: String, private val searchType: String) : Function1<List<HolderMetaDataProvider>,Unit>{

    /**
     * Tracking runs only for the first page; every page is shown, and the search key is stored as
     * the current code.
     */
    fun handleResults(list: List<HolderMetaDataProvider>) {
        if (pagingDataHelper.isFirstPage()) {
            presenter.fragment?.trackSearchResult(list, searchKey, searchType)
        }
        TrademarkLibSearchPresenter.viewOf(presenter)?.showResults(list)
        presenter.setCurrentCode(searchKey)
    }

    override fun invoke(p1: List<HolderMetaDataProvider>) {
        handleResults(p1)
    }
}
