package v4

import com.rallato.clientapp.common.common.PagingDataHelper

/**
 * Presenter side of the search pages (CommonSearchResultFragment's P): the page hands it over and
 * calls [detach] like any presenter, and asks it for the search panel's data. A presenter that
 * has no such data leaves a load as it is (nothing to load).
 */
interface BaseView : op.BaseMvpView {
    fun loadSearchKeyItems() {}
    fun loadSearchTips() {}
    fun loadHotService() {}
    fun loadRecommends() {}
    fun loadSearchHistory() {}
    fun resetSearch() {}
    fun loadPage(pagingDataHelper: PagingDataHelper) {}
}
