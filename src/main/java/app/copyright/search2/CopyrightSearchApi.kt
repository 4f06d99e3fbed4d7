/*
 * Declares the search data source: one call takes a name, a type, an optional eid and the paging
 * state, and returns an observable of the wrapped query result.
 */
package app.copyright.search2

import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.rallato.copyright.search.bean.CopyrightInQueryBean
import io.reactivex.Observable
import op.BaseDataSource

interface CopyrightSearchApi : BaseDataSource {
    fun searchCopyright(
        ename: String,
        type: String,
        eid: String?,
        pagingDataHelper: PagingDataHelper,
    ): Observable<CopyrightInQueryBean.CopyrightInQueryWrapperBean>
}
