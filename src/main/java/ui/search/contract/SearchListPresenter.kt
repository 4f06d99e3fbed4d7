/*
 * The presenter contract has a single loadData call. It takes company, department and search-key
 * filters, a PagingDataHelper, a StateView and noSelectedList, and every argument is nullable.
 */
package ui.search.contract

import com.rallato.clientapp.common.common.PagingDataHelper
import app.signature.viewmodel.StateView
import op.BaseMvpView

interface SearchListPresenter : BaseMvpView {

    fun loadData(
        companyId: String?,
        departmentId: String?,
        searchKey: String?,
        pagingDataHelper: PagingDataHelper?,
        iStateView: StateView?,
        noSelectedList: List<String>?,
    )
}
