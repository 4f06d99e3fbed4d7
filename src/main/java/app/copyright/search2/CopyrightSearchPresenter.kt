package app.copyright.search2

import com.rallato.clientapp.common.common.PagingDataHelper
import op.BaseMvpView

interface CopyrightSearchPresenter : BaseMvpView {
    /**
     * A null eid means no enterprise filter is sent.
     */
    fun loadCopyrights(ename: String, type: String, eid: String?, pagingDataHelper: PagingDataHelper)
}
