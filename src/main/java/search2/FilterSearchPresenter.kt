/*
 * Search-result presenter that adds filter handling. The filter calls required by
 * FilterPresenterContract are forwarded to a FilterPresenter built from the same filter view and
 * data source. The filtered search itself, performFilteredSearch, is left to subclasses.
 */
package search2

import com.rallato.clientapp.common.widget.filterview.IFilterViewData
import filter.nav.FilterNavGroup
import app.filter.FilterPresenter
import app.filter.FilterPresenterContract
import app.filter.FilterViewContract

abstract class FilterSearchPresenter(
    filterView: FilterViewContract<*>,
    view: FilterSearchResultView<*>,
    dataSource: FilterSearchSource<*>,
    //是否保存历史搜索
    saveHistory: Boolean,
    isMarkSearchKeyColor: Boolean
) : SearchResultPresenter<FilterSearchResultView<*>, FilterSearchSource<*>>(view, dataSource),
    FilterSearchContract, FilterPresenterContract {

    private val filterPresenter = FilterPresenter(filterView, dataSource)

    /**
     * Others can read it, but only this class can change it.
     */
    var saveHistory: Boolean = saveHistory
        private set

    private var isMarkSearchKeyColor: Boolean = isMarkSearchKeyColor

    override fun showFilterData(iFilterViewData: IFilterViewData) =
        filterPresenter.showFilterData(iFilterViewData)

    override fun loadFilterGroups() = filterPresenter.loadFilterGroups()

    override fun subscribeFilterGroups(handle: (FilterNavGroup) -> Unit) =
        filterPresenter.subscribeFilterGroups(handle)
}
