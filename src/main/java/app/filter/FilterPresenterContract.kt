/*
 * Presenter operations for the filter UI; FilterBinder casts its presenter to this type to forward
 * selected data.
 */
package app.filter

import com.rallato.clientapp.common.widget.filterview.IFilterViewData
import filter.nav.FilterNavGroup

interface FilterPresenterContract {

    fun loadFilterGroups()

    fun subscribeFilterGroups(handle: (FilterNavGroup) -> Unit)

    fun showFilterData(iFilterViewData: IFilterViewData)
}
