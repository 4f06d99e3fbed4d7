/*
 * Callbacks that FilterPresenter invokes on its view for each emitted group or filter data.
 */
package app.filter

import com.rallato.clientapp.common.widget.filterview.IFilterViewData
import filter.nav.FilterNavGroup

interface FilterGroupView {
    //展示标题组件
    fun renderGroupTitle(filterGroupTitleBean: FilterNavGroup)
    //更新筛选数据
    fun renderFilterData(iFilterViewData: IFilterViewData)
}
