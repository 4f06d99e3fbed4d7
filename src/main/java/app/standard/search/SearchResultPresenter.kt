/*
 * Narrows the shared search presenter so recommendations load only when resultType, given at
 * construction, is neither of the two in-company values; for those two, loadRecommends does
 * nothing.
 */
package app.standard.search

import com.rallato.clientapp.rallato.common.searchresult.SearchResultView
import search2.SearchResultPresenter as BaseSearchResultPresenter
import search2.SearchDataSource

class SearchResultPresenter(
    view: SearchResultView<*, *>,
    dataSource: SearchDataSource<*>,
    //判断是否是搜索某个企业下的所有标准
    private val resultType: String
) : BaseSearchResultPresenter<SearchResultView<*, *>, SearchDataSource<*>>(view, dataSource) {

    override fun loadRecommends() {
        if (resultType != "search_in_company_bu_input" && resultType !=
            "search_in_company_by_title"
        ) {
            super.loadRecommends()
        }
    }
}
