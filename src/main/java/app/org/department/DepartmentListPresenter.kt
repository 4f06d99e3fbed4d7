/*
 * Passes a list request to the data source and sends the returned items to the view. The
 * repository's observable goes through bindStateViewObservable with the state view and the view,
 * then is subscribed. Each emitted list goes to showItems, and the subscription joins the
 * presenter's disposables.
 */
package app.org.department

import app.signature.viewmodel.StateView
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import op.BasePresenter
import ui.search.contract.SearchListDisplay
import ui.search.contract.SearchListPresenter
import ui.search.contract.SearchListView

class DepartmentListPresenter<V : SearchListDisplay<SearchListPresenter>, D : SearchListView<HolderMetaDataProvider>>(
    view: V, dataSource: D
) : BasePresenter<V, D>(view, dataSource), SearchListPresenter {

    override fun loadData(
        companyId: String?, departmentId: String?, searchKey: String?,
        pagingDataHelper: PagingDataHelper?, iStateView: StateView?,
        noSelectedList: List<String>?
    ) {
        // All inputs except iStateView go to the repository in the same order; iStateView is used
        // only for the binding below.
        getDataSource().loadSearchResults(
            companyId, departmentId, searchKey, pagingDataHelper, noSelectedList
        ).bindStateViewObservable(iStateView, getView())
            .subscribe({
                getView()?.showItems(it!!)
            }, {
                // errors are ignored
            }).addTo(getDisposables())
    }
}
