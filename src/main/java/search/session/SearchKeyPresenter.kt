/*
 * Connects a SearchResultView to a SearchSessionDataSource. search subscribes to the session
 * search, bound to the optional state view, and registers the subscription with addDisposable.
 * Results or failures are then reported back to the view.
 */
package search.session

import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addDisposable
import op.BasePresenter

class SearchKeyPresenter(view: SearchResultView, dataSource: SearchSessionDataSource) :
    BasePresenter<SearchResultView, SearchSessionDataSource>(view, dataSource),
    SearchKeyContract {

    override fun search(curSearchKey: String, stateViewHolder: StateViewHolder?) {
        addDisposable(
            getDataSource().searchSessions(curSearchKey).bindStateViewObservable(
                stateViewHolder,
                getView()
            )
                .subscribe({
                    // getView() may return null, in which case the results are silently dropped.
                    getView()?.showResults(it)
                }, {
                    // Any error in the chain ends in error(), which receives no details.
                    getView()?.error()
                })
        )
    }

    override fun saveSearchKey(searchKey: String) {
        // The returned SearchItem is discarded.
        getDataSource().addSearchHistory(searchKey)
    }
}
