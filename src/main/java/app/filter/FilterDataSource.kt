/*
 * Supplies filter groups and selection-specific filter data as Rx streams, which FilterPresenter
 * subscribes to.
 */
package app.filter

import com.rallato.clientapp.common.widget.filterview.IFilterViewData
import filter.nav.FilterNavGroup
import io.reactivex.Observable
import op.BaseDataSource

interface FilterDataSource : BaseDataSource {

    //获取标题
    fun observeFilterGroups(): Observable<FilterNavGroup>

    //选中的筛选数据
    fun observeSelectedData(iFilterViewData: IFilterViewData): Observable<IFilterViewData> {
        TODO()
    }
}
